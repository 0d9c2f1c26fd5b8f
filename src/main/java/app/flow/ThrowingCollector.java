/*
 * Collector that rejects every value: emit throws the stored cause without declaring it. If cause
 * is still null, throwing it raises NullPointerException instead.
 */
package app.flow;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

public final class ThrowingCollector implements FlowCollector<Object> {
    public Throwable cause;

    @Override
    public Object emit(Object obj, Continuation<? super Unit> continuation) {
        throw sneakyThrow(cause);
    }

    // Throws a checked throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
