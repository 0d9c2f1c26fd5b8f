package appinit;

import android.content.Context;

import appcontext.AppContextHolder;

/** What must be ready before the Application's onCreate: the app context for early readers. */
public final class AppInitializer {

  private AppInitializer() {}

  public static void init(Context context) {
    AppContextHolder.init(context);
  }
}
