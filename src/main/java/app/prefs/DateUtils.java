package app.prefs;

import android.content.Context;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;

/**
 * Day and month arithmetic in the device's time zone, on epoch milliseconds.
 */
public class DateUtils {

    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;
    private static final Random RANDOM = new Random();

    /** Midnight at the start of the local day holding millis. */
    public static long getDayStart(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    public static long toDateMillis(long millis) {
        return getDayStart(millis);
    }

    public static long todayStart(long millis) {
        return getDayStart(millis);
    }

    public static long dayStart(long millis) {
        return getDayStart(millis);
    }

    public static long startOfDay(long millis) {
        return getDayStart(millis);
    }

    public static long toStartOfDay(long millis) {
        return getDayStart(millis);
    }

    /** A stored time as the start of its day, for date-only display. */
    public static long convertTime(long millis) {
        return getDayStart(millis);
    }

    public static long now() {
        return System.currentTimeMillis();
    }

    /** The device zone's offset from UTC now, in milliseconds. */
    public static long getTimeZoneOffset() {
        return TimeZone.getDefault().getOffset(System.currentTimeMillis());
    }

    /** Midnight on the first day of the month holding millis. */
    public static long getMonthStartMillis(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(getDayStart(millis));
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        return calendar.getTimeInMillis();
    }

    /** month is 0-based (Calendar.JANUARY = 0): February 2024 has 29 days. */
    public static int getDaysInMonth(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * Whole calendar days from the day of start to the day of end, so 23:59 to 00:01 the next day
     * is 1. Negative when end is the earlier day.
     */
    public static int daysBetween(long start, long end) {
        // Rounding absorbs the 23- and 25-hour days of daylight-saving changes.
        return (int) Math.round((getDayStart(end) - getDayStart(start)) / (double) DAY_MILLIS);
    }

    public static boolean isSameDay(Date a, Date b) {
        return getDayStart(a.getTime()) == getDayStart(b.getTime());
    }

    public static boolean isThisYear(long millis) {
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(millis);
        return then.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR);
    }

    /** 0 up to bound - 1. */
    public static int randomInt(int bound) {
        return RANDOM.nextInt(bound);
    }

    /** The locale's medium date pattern, for example "MMM d, y" in English. */
    public static SimpleDateFormat getDateFormat(Locale locale) {
        DateFormat format = DateFormat.getDateInstance(DateFormat.MEDIUM, locale);
        return format instanceof SimpleDateFormat ? (SimpleDateFormat) format
                : new SimpleDateFormat("MMM d, yyyy", locale);
    }

    /** The locale's date pattern without the year, for example "MMM d" in English. */
    public static String getMonthDayPattern(Locale locale) {
        return android.text.format.DateFormat.getBestDateTimePattern(locale, "MMMd");
    }

    /** The short month name of millis, for example "Mar". */
    public static String formatMonthLabel(Context context, long millis, Locale locale) {
        return new SimpleDateFormat("MMM", locale).format(new Date(millis));
    }
}
