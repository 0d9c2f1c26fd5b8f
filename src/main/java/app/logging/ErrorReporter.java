/*
 * Process-wide reporter for messages and exceptions, obtained through getInstance(). In release
 * builds it forwards to Firebase Crashlytics unless reporting is turned off for the given context.
 * In debug builds it writes messages to Logcat instead. In either case it passes them on to a
 * listener if one is present. Both logging methods catch their own failures.
 */
package app.logging;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import debug.DebugConfig;

public class ErrorReporter {

    private static ErrorReporter instance;

    /**
     * Creates the single instance lazily on the first call; the private constructor keeps other
     * code from making more.
     */
    public static ErrorReporter getInstance() {
        if (instance == null) {
            instance = new ErrorReporter();
        }
        return instance;
    }

    public interface ErrorListener {
        void onMessage(String message);

        void onException(Throwable throwable);
    }

    private ErrorListener listener;

    public void logMessage(Context context, String message) {
        try {
            // TextUtils.isEmpty is true for null as well, so null and empty messages reach no sink
            // and no listener.
            if (!TextUtils.isEmpty(message)) {
                if (!DebugConfig.isDebug) {
                    if (!DebugConfig.isReportDisabled(context)) {
                        FirebaseCrashlytics.getInstance().log(message);
                    }
                } else {
                    Log.e("ad_log", message);
                }
                if (listener != null) {
                    listener.onMessage(message);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void logException(Context context, Throwable throwable) {

        try {
            // The stack trace is printed in every build, before the build and report checks.
            throwable.printStackTrace();
            // Unlike logMessage, debug builds send nothing to Logcat here apart from the printed
            // trace above.
            if (!DebugConfig.isDebug && !DebugConfig.isReportDisabled(context)) {
                FirebaseCrashlytics.getInstance().recordException(throwable);
            }
            if (listener != null) {
                listener.onException(throwable);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }



    private ErrorReporter() {

    }

}
