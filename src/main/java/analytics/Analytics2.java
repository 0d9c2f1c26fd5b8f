package analytics;

import android.content.Context;

import java.util.concurrent.Callable;

/**
 * Named events with one value or with key/value pairs, sent through {@link EventLogger}. The app
 * hands in, once at start, whether collection is allowed (runDeferred); it is asked on the first
 * event, and while it answers false no event is sent.
 */
public class Analytics2 {

    private static Callable<Boolean> collectionCheck;
    private static Boolean collectionEnabled;

    public static synchronized void runDeferred(Callable<Boolean> check) {
        collectionCheck = check;
        collectionEnabled = null;
    }

    private static synchronized boolean enabled() {
        if (collectionEnabled == null) {
            try {
                collectionEnabled = collectionCheck == null || Boolean.TRUE.equals(collectionCheck.call());
            } catch (Exception e) {
                collectionEnabled = false;
            }
        }
        return collectionEnabled;
    }

    public static void logEvent(Context context, String name, String value) {
        if (enabled()) {
            EventLogger.logEvent(context, name, value);
        }
    }

    /** Pairs keys[i] with values[i] as "key=value", joined by commas; extra keys are dropped. */
    public static void logEvent(Context context, String name, String[] keys, Object[] values) {
        StringBuilder sb = new StringBuilder();
        int n = Math.min(keys.length, values.length);
        for (int i = 0; i < n; i++) {
            if (i > 0) {
                sb.append(',');
            }
            sb.append(keys[i]).append('=').append(values[i]);
        }
        logEvent(context, name, sb.toString());
    }

    public static void logEventWithKeysValues(Context context, String name, String[] keys, Object[] values) {
        logEvent(context, name, keys, values);
    }

    public static void sendEvents(Context context, String name, String[] keys, Object[] values) {
        logEvent(context, name, keys, values);
    }

    public static void sendEvent(Context context, String name, String value) {
        logEvent(context, name, value);
    }

    public static void track(Context context, String name, String value) {
        logEvent(context, name, value);
    }
}
