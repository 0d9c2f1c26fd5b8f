// Stand-in for the maker's workout-helper library (com.zjlib.workouthelper), which is not served:
// where the workout screen left a workout day, kept in the preferences "workout_progress_sp".
package com.zjlib.workouthelper.utils;

import android.content.Context;
import android.content.SharedPreferences;

import appcontext.AppContextHolder;

public final class WorkoutProgressSp {
    private WorkoutProgressSp() {
    }

    private static SharedPreferences prefs() {
        return AppContextHolder.getContext().getSharedPreferences("workout_progress_sp", Context.MODE_PRIVATE);
    }

    /** The action to go on from: the one left at, or 0 when none was kept or the day was finished. */
    public static int getProgress(long workoutId, int day) {
        SharedPreferences prefs = prefs();
        int done = prefs.getInt(workoutId + "_" + day + "_done", 0);
        int total = prefs.getInt(workoutId + "_" + day + "_total", 0);
        return done >= total ? 0 : done;
    }

    /** Keeps how many of the day's total actions are behind. */
    public static void saveProgress(long workoutId, int day, int done, int total) {
        prefs().edit().putInt(workoutId + "_" + day + "_done", done).putInt(workoutId + "_" + day + "_total", total).apply();
    }
}
