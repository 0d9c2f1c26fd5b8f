package lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/** Follows the app's activities: how many are started (in the foreground) and which was last resumed. */
public final class ActivityCallbacks implements Application.ActivityLifecycleCallbacks {

  private static int startedCount;
  private static WeakReference<Activity> resumed = new WeakReference<>(null);

  public static boolean isAppInForeground() {
    return startedCount > 0;
  }

  /** The last resumed activity while it is not paused, else null. */
  public static Activity getResumedActivity() {
    return resumed.get();
  }

  @Override
  public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}

  @Override
  public void onActivityStarted(Activity activity) {
    startedCount++;
  }

  @Override
  public void onActivityResumed(Activity activity) {
    resumed = new WeakReference<>(activity);
  }

  @Override
  public void onActivityPaused(Activity activity) {
    if (resumed.get() == activity) {
      resumed = new WeakReference<>(null);
    }
  }

  @Override
  public void onActivityStopped(Activity activity) {
    if (startedCount > 0) {
      startedCount--;
    }
  }

  @Override
  public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

  @Override
  public void onActivityDestroyed(Activity activity) {}
}
