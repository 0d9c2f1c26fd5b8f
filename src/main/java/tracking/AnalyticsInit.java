package tracking;

import android.content.Context;

import analytics.EventLogger;

/** Starts analytics for users the feature gate lets in: logs that tracking began, once a process. */
public final class AnalyticsInit {

  private static boolean started;

  private AnalyticsInit() {}

  public static synchronized void init(Context context) {
    if (started) {
      return;
    }
    started = true;
    EventLogger.logEvent(context, "analytics_init", "");
  }

  public static boolean isStarted() {
    return started;
  }
}
