package analytics;

import android.content.Context;

/**
 * Conversion events for the second tracking channel, sent through {@link EventLogger}.
 */
public class AnalyticsTracker {

    public static void trackWorkoutComplete(Context context, String workout) {
        EventLogger.logEvent(context, "track_workout_complete", workout);
    }
}
