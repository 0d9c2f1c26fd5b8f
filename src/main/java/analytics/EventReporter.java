package analytics;

import android.content.Context;

/**
 * Reports a component's state line, for example an ad placement's result, as an event named by
 * the component.
 */
public class EventReporter {

    public static void report(Context context, String component, String message) {
        EventLogger.logEvent(context, component, message);
    }
}
