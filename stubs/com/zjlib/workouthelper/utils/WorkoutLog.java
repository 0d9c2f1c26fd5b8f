// Stand-in for the maker's workout-helper library (com.zjlib.workouthelper), which is not served:
// its log lines, written to the Android log.
package com.zjlib.workouthelper.utils;

import android.util.Log;

public final class WorkoutLog {
    private static final String TAG = "WorkoutHelper";

    private WorkoutLog() {
    }

    public static void logError(String message) {
        Log.e(TAG, String.valueOf(message));
    }

    public static void logWorkoutLoad(long id) {
        Log.d(TAG, "load workout " + id);
    }
}
