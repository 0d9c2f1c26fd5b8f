package crash;

import android.content.Context;
import android.content.SharedPreferences;

/** The user's crash-report choice (privacy), kept in the "privacy" preferences; on by default. */
public final class CrashConfig {

  private static final String PREFS = "privacy";
  private static final String KEY_DISABLED = "crash_report_disabled";

  private CrashConfig() {}

  /** Makes sure the choice is stored, so later reads and sync see a value. */
  public static void init(Context context) {
    SharedPreferences prefs = prefs(context);
    if (!prefs.contains(KEY_DISABLED)) {
      prefs.edit().putBoolean(KEY_DISABLED, false).apply();
    }
  }

  public static boolean isCrashReportingDisabled(Context context) {
    return prefs(context).getBoolean(KEY_DISABLED, false);
  }

  public static void setCrashReportingDisabled(Context context, boolean disabled) {
    prefs(context).edit().putBoolean(KEY_DISABLED, disabled).apply();
  }

  private static SharedPreferences prefs(Context context) {
    return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
  }
}
