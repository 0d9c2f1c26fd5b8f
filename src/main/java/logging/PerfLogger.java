package logging;

/**
 * Timing and progress notes (download steps, animation lengths); written to the debug log under
 * the "Perf" tag.
 */
public final class PerfLogger {
    private PerfLogger() {
    }

    public static void log(String message) {
        Logger.tag("Perf").log(message);
    }
}
