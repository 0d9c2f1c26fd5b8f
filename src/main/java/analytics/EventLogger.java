/*
 * Every public method here funnels into the private track and differs only in the event name it
 * fixes and in which of value and detail it fills. Callers across the analytics classes
 * (Analytics, Analytics2, ErrorLogger, EventReporter) end up in logEvent. The Context argument is
 * accepted everywhere but never read.
 */
package analytics;

import android.content.Context;
import android.util.Log;

/**
 * The app's event tracking. No analytics service is linked into this build, so each event is
 * written to the log under the tag "EventLogger" and handed to {@link #listener} when one is set
 * (debug builds set it to print tracked events). An event is three fields: name, value and an
 * optional detail.
 */
public class EventLogger {

    private static final String TAG = "EventLogger";

    public interface Listener {
        /**
         * Gets the value and detail already normalised, so neither is ever null and each is ""
         * when absent.
         */
        void onEvent(String name, String value, String detail);
    }

    /**
     * Null means no listener. track reads it once per event, so a replacement takes effect from
     * the next event on.
     */
    public static Listener listener;

    private static void track(Context context, String name, String value, String detail) {
        // An event without a name is dropped before logging, so neither the log nor the listener
        // sees it; logEvent(context, null) does nothing.
        if (name == null || name.isEmpty()) {
            return;
        }
        // A null value or detail becomes "", so each log line has three tab-separated fields; name
        // "workout_start" with a null value logs "workout_start\t\t".
        String v = value == null ? "" : value;
        String d = detail == null ? "" : detail;
        Log.i(TAG, name + "\t" + v + "\t" + d);
        // Reading the field once keeps the null check and the call on the same listener even if
        // the field is reassigned between them.
        Listener l = listener;
        if (l != null) {
            l.onEvent(name, v, d);
        }
    }

    public static void logEvent(Context context, String name) {
        track(context, name, "", "");
    }

    public static void logEvent(Context context, String name, String value) {
        track(context, name, value, "");
    }

    public static void log(Context context, String name) {
        track(context, name, "", "");
    }

    public static void log(Context context, String name, String value) {
        track(context, name, value, "");
    }

    public static void logAction(Context context, String name, String action) {
        track(context, name, action, "");
    }

    public static void logEventParam(Context context, String name, String value) {
        track(context, name, value, "");
    }

    public static void logEventWithParam(Context context, String name, String value) {
        track(context, name, value, "");
    }

    public static void logEventWithValue(Context context, String name, String value) {
        track(context, name, value, "");
    }

    /**
     * The fixed-name helpers put their argument into the value field, so "screen_view" with screen
     * "home" logs "screen_view\thome\t".
     */
    public static void logScreen(Context context, String screen) {
        track(context, "screen_view", screen, "");
    }

    public static void logScreenStart(Context context, String screen) {
        track(context, "screen_start", screen, "");
    }

    public static void logOpenFromOther(Context context) {
        track(context, "open_from_other", "", "");
    }

    public static void logNotificationClick(Context context) {
        track(context, "notification_click", "", "");
    }

    public static void logReminderShown(Context context) {
        track(context, "reminder_show", "", "");
    }

    public static void logReminderLater(Context context) {
        track(context, "reminder_later", "", "");
    }

    /**
     * This is the only method that fills the detail field; all the others pass "".
     */
    public static void logTtsReport(Context context, String event, String detail) {
        track(context, "tts_report", event, detail);
    }

    public static void logExerciseQuit(Context context, String workout) {
        track(context, "exercise_quit", workout, "");
    }

    public static void logExerciseFinish(Context context, String workout) {
        track(context, "exercise_finish", workout, "");
    }

    public static void logWorkoutComplete(Context context, String workout) {
        track(context, "workout_complete", workout, "");
    }
}
