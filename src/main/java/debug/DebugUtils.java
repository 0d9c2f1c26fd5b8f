package debug;

import android.content.Context;

import app.prefs.UserPrefs;

/**
 * The debug mode switch of the debug settings page: off until that page turns it on, kept in the
 * user preferences under "sp_debug_mode".
 */
public final class DebugUtils {
    private static final String KEY_DEBUG_MODE = "sp_debug_mode";

    private DebugUtils() {
    }

    public static boolean isDebug(Context context) {
        return context != null && UserPrefs.getBoolean2(context, KEY_DEBUG_MODE, false);
    }

    public static void setDebugMode(Context context, boolean on) {
        UserPrefs.saveBoolean(context, KEY_DEBUG_MODE, on);
    }
}
