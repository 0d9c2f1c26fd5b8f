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
}
