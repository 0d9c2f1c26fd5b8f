package app.theme;

/**
 * Clock text of a duration given in milliseconds, e.g. 30000 gives 00:30 and 95000 gives 01:35
 * (whole seconds; see TimeFormatter).
 */
public final class TimeFormatter2 {
    private TimeFormatter2() {
    }

    public static String format(long millis) {
        return TimeFormatter.formatSeconds((int) (millis / 1000));
    }
}
