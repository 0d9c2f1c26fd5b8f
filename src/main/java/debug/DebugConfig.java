package debug;

import android.content.Context;

/**
 * Build-wide debug switches. isDebug marks a debug build: errors then go to logcat instead of the
 * crash reporter. reportDisabled turns crash reporting off in a release build (set from the debug
 * settings), e.g. on a test device.
 */
public final class DebugConfig {
    public static boolean isDebug = false;
    public static boolean reportDisabled = false;
    /** True while the workout screen is in the foreground (set by WorkoutActivity). */
    public static boolean isActive = false;
    /** The debug page's exercise test mode switch (kept in memory). */
    public static boolean exerciseTestMode = false;

    private DebugConfig() {
    }

    public static boolean isReportDisabled(Context context) {
        return reportDisabled;
    }
}
