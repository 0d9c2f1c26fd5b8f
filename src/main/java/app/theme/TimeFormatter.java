package app.theme;

public final class TimeFormatter {
    /**
     * Zero or negative gives 00:00. Minutes are not capped, e.g. 3725 gives 62:05.
     */
    public static final String formatSeconds(final int seconds) {
        if (seconds <= 0) return "00:00";

        final int mm = seconds / 60;
        final int ss = seconds % 60;
        return padTwoDigits(mm) + ":" + padTwoDigits(ss);
    }

    private static final String padTwoDigits(final int value) {
        return ((0 <= value && 9 >= value) ? "0" : "") + value;
    }

    /**
     * Clock text of a duration given in milliseconds, e.g. 30000 gives 00:30 and 95000 gives 01:35
     * (whole seconds).
     */
    public static String format(long millis) {
        return formatSeconds((int) (millis / 1000));
    }
}
