package time;

import java.util.Calendar;

/** Starts of the local day, yesterday, week and year that a time is compared with. */
public final class TimeFormatUtil {
    private TimeFormatUtil() {
    }

    private static Calendar dayStart(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    public static long startOfToday(long now) {
        return dayStart(now).getTimeInMillis();
    }

    public static long startOfYesterday(long now) {
        Calendar c = dayStart(now);
        c.add(Calendar.DAY_OF_YEAR, -1);
        return c.getTimeInMillis();
    }

    /** The start of the week holding now, by the locale's first day of the week. */
    public static long startOfWeek(long now) {
        Calendar c = dayStart(now);
        int back = (c.get(Calendar.DAY_OF_WEEK) - c.getFirstDayOfWeek() + 7) % 7;
        c.add(Calendar.DAY_OF_YEAR, -back);
        return c.getTimeInMillis();
    }

    public static long startOfYear(long now) {
        Calendar c = dayStart(now);
        c.set(Calendar.DAY_OF_YEAR, 1);
        return c.getTimeInMillis();
    }
}
