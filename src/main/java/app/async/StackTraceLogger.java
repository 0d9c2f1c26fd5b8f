/*
 * A shared one-argument Kotlin function that casts its argument to Throwable and prints its stack
 * trace. It returns Unit, so it fits wherever a Throwable-to-Unit error callback is expected.
 */
package app.async;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class StackTraceLogger extends Lambda implements Function1 {
    public static final StackTraceLogger INSTANCE = new StackTraceLogger();

    StackTraceLogger() {
        // The 1 passed up is the arity of this function, matching the single argument invoke
        // takes.
        super(1);
    }

    public final void logThrowable(Throwable throwable) {
        Intrinsics.checkParameterIsNotNull(throwable, "throwable");
        throwable.printStackTrace();
    }

    @Override
    public Object invoke(Object p1) {
        // An argument that is not a Throwable fails here with a ClassCastException before anything
        // is printed.
        logThrowable((Throwable) p1);
        return Unit.INSTANCE;
    }
}
