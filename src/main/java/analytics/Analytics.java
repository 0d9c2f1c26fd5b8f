package analytics;

import android.content.Context;

/**
 * User properties and workout events, sent through {@link EventLogger} (which only logs in this
 * build).
 */
public class Analytics {

    public static void setUserGender(Context context, String gender) {
        EventLogger.logEvent(context, "user_gender", gender);
    }

    public static void setUserHeight(Context context, String heightCm) {
        EventLogger.logEvent(context, "user_height", heightCm);
    }

    public static void logEvent(Context context, String name) {
        EventLogger.logEvent(context, name);
    }

    public static void logEvent(Context context, String name, String value) {
        EventLogger.logEvent(context, name, value);
    }

    public static void logRestTimeAdded(Context context, String actionName, int index) {
        EventLogger.logEvent(context, "rest_time_added", actionName + "_" + index);
    }

    public static void logWorkoutStart(Context context, String workout) {
        EventLogger.logEvent(context, "workout_start", workout);
    }

    public static void logCompletion(Context context, String workout, int completedCount) {
        EventLogger.logEvent(context, "workout_completion", workout + "_" + completedCount);
    }

    /** The workout screen was left: the workout and the action it was left at (0-based). */
    public static void logQuitExercise(Context context, String workoutId, int index) {
        EventLogger.logEvent(context, "exe_quit", workoutId + "->" + (index + 1));
    }

    public static void recordWorkout(Context context, long workoutId) {
        EventLogger.logEvent(context, "workout_record", String.valueOf(workoutId));
    }

    /** The home screen's tabs: each shown tab is logged once per showing. */
    public static void logHomeTabShow(Context context) {
        EventLogger.logEvent(context, "home_tab_show", "");
    }

    public static void logSettingTabShow(Context context) {
        EventLogger.logEvent(context, "setting_tab_show", "");
    }

    public static void logReportTabShow(Context context) {
        EventLogger.logEvent(context, "report_tab_show", "");
    }

    /** The search page: a category chip tapped (its workout or list id). */
    public static void logSearchItemClick(Context context, long id) {
        EventLogger.logEvent(context, "search_item_click", String.valueOf(id));
    }

    /** A workout list shown, and one of its workouts tapped. */
    public static void logWorkoutListShow(Context context, int listId) {
        EventLogger.logEvent(context, "workout_list_show", String.valueOf(listId));
    }

    public static void logWorkoutClick(Context context, int listId, long workoutId) {
        EventLogger.logEvent(context, "workout_list_click", listId + "_" + workoutId);
    }
}
