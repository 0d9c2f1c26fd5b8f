/*
 * Checks a collector before it is used. A ThrowingCollector makes its stored cause be thrown at
 * once; any other collector passes.
 */
package app.flow;

final class ThrowingCollectorKt {
    public static final void rethrowCollectorCause(FlowCollector<?> flowCollector) {
        if (flowCollector instanceof ThrowingCollector) {
            throw sneakyThrow(((ThrowingCollector) flowCollector).cause);
        }
    }

    // Throws a checked throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
