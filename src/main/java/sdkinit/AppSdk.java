/*
 * Holds one process-wide instance that carries the application context. initialize creates it on
 * its first call and ignores later calls; getInstance throws until then.
 */
package sdkinit;

import android.content.Context;

/** The app's SDK setup, done once: getInstance fails until initialize has run. */
public final class AppSdk {

  private static AppSdk instance;
  private final Context context;

  private AppSdk(Context context) {
    this.context = context;
  }

  public static synchronized AppSdk getInstance() {
    if (instance == null) {
      throw new IllegalStateException("AppSdk is not initialized");
    }
    return instance;
  }

  public static synchronized void initialize(Context context) {
    if (instance == null) {
      // Storing the application context means a passed activity is not held.
      instance = new AppSdk(context.getApplicationContext());
    }
  }

  public Context getContext() {
    return context;
  }
}
