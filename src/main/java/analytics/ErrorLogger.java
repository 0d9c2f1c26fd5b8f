package analytics;

import android.content.Context;
import android.util.Log;

/**
 * Records caught exceptions: the stack trace goes to the log and the exception class and message
 * become an "app_exception" event.
 */
public class ErrorLogger {

    private static final String TAG = "ErrorLogger";

    public static void logException(Context context, Throwable throwable) {
        if (throwable == null) {
            return;
        }
        Log.e(TAG, "caught exception", throwable);
        EventLogger.logEvent(context, "app_exception",
                throwable.getClass().getName() + ": " + throwable.getMessage());
    }
}
