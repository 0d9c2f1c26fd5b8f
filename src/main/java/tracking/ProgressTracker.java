package tracking;

import android.content.Context;

/** Where a workout outside the plans was left: the one-based index of the action quit at, per workout. */
public final class ProgressTracker {
    private ProgressTracker() {
    }

    public static void recordExitIndex(Context context, long workoutId, int index) {
        context.getSharedPreferences("workout_exit_index", Context.MODE_PRIVATE).edit()
                .putInt(String.valueOf(workoutId), index).apply();
    }
}
