/*
 * Filters the library's logging by a stored level, and log writes only the messages that level
 * allows.
 */
package testing;

import android.util.Log;

/** The workout library's log level: 0 none, 1 errors, 2 all. */
public final class LogLevelHelper {

  private static int level;

  private LogLevelHelper() {}

  public static void setLogLevel(int value) {
    level = value;
  }

  public static int getLogLevel() {
    return level;
  }

  public static void log(String tag, String message, boolean error) {
    // Level 1 passes only errors, 2 or above passes all, and 0 or below passes none.
    if (level >= 2 || (level == 1 && error)) {
      Log.println(error ? Log.ERROR : Log.DEBUG, tag, message);
    }
  }
}
