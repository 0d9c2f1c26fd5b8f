package bugreport;

import android.util.Log;

import report.ReportListener;

/** Hands bug reports to the app's listener while enabled; in debug they are also logged. */
public final class BugReporter {

  private static boolean debug;
  private static boolean enabled;
  private static ReportListener listener;

  private BugReporter() {}

  public static void setDebug(boolean value) {
    debug = value;
  }

  public static void setListener(ReportListener value) {
    listener = value;
  }

  public static void setEnabled(boolean value) {
    enabled = value;
  }

  /** Sends a report: nothing while disabled or without a listener. */
  public static void report(String title, String detail) {
    if (debug) {
      Log.d("BugReporter", title + ": " + detail);
    }
    if (enabled && listener != null) {
      listener.onReport(title, detail);
    }
  }
}
