package app.theme;

import android.content.Context;

/**
 * How many times the rest has been lengthened in the running workout ("+20s" on the rest page).
 * WorkoutActivity sets it to 0 when a workout starts; the rest page caps it.
 */
public final class ActionCountStore {
    private static final String PREFS = "workout_action_count";
    private static final String KEY = "add_rest_count";

    private ActionCountStore() {
    }

    public static int getCount(Context context) {
        if (context == null) {
            return 0;
        }
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt(KEY, 0);
    }

    public static void saveCount(Context context, int count) {
        if (context == null) {
            return;
        }
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putInt(KEY, count).apply();
    }
}
