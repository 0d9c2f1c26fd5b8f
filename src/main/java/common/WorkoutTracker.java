package common;

import android.content.Context;

import analytics.EventLogger;

/**
 * The workout intro screen's analytics: when a workout is shown, started, downloaded, unlocked or
 * left. Each call logs one event whose value names the workout id.
 */
public final class WorkoutTracker {

    private WorkoutTracker() {
    }

    public static void trackShow(Context context, long workoutId) {
        EventLogger.logEvent(context, "workout_intro_show", String.valueOf(workoutId));
    }

    public static void trackCategory(Context context, int category) {
        EventLogger.logEvent(context, "workout_intro_category", String.valueOf(category));
    }

    public static void trackStart(Context context, long workoutId) {
        EventLogger.logEvent(context, "workout_intro_start", String.valueOf(workoutId));
    }

    public static void trackDownload(Context context, long workoutId) {
        EventLogger.logEvent(context, "workout_intro_download", String.valueOf(workoutId));
    }

    /** Time the download took, in whole seconds. */
    public static void trackDownloadTime(Context context, long millis) {
        EventLogger.logEvent(context, "workout_intro_download_time", String.valueOf(millis / 1000));
    }

    public static void trackUnlockClick(Context context, long workoutId) {
        EventLogger.logEvent(context, "workout_intro_unlock", String.valueOf(workoutId));
    }

    /** exitType: 1 left before any download, 4 left after a download began. */
    public static void trackExit(Context context, long workoutId, int exitType) {
        EventLogger.logEvent(context, "workout_intro_exit", workoutId + "_" + exitType);
    }
}
