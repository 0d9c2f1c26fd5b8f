/*
 * Calls the error reporter with a message, an exception and a null exception in release mode, then
 * with a message in debug mode. The test passes as long as none of these calls throws. The debug
 * flag is a static field, so it is reset after the test.
 */
package app.logging;

import org.robolectric.RuntimeEnvironment;

import android.content.Context;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import debug.DebugConfig;

/** A release build with no Firebase project set up must not crash when it reports an error. */
@RunWith(RobolectricTestRunner.class)
public class ErrorReporterTest {

    @After
    public void reset() {
        DebugConfig.isDebug = false;
    }

    @Test
    public void reportingWithoutFirebaseIsSwallowed() {
        Context context = RuntimeEnvironment.getApplication();
        DebugConfig.isDebug = false;
        ErrorReporter.getInstance().logMessage(context, "message");
        ErrorReporter.getInstance().logException(context, new IllegalStateException("boom"));
        ErrorReporter.getInstance().logException(context, null);
        DebugConfig.isDebug = true;
        ErrorReporter.getInstance().logMessage(context, "debug message");
    }
}
