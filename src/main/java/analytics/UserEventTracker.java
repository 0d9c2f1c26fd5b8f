package analytics;

import android.content.Context;

/**
 * User lifecycle events (such as "NewUser") with optional key/value pairs.
 */
public class UserEventTracker {

    public static void track(Context context, String name, String[] keys, Object[] values) {
        Analytics2.logEvent(context, name, keys, values);
    }
}
