/*
 * Converts between epoch millis and year-month-day strings and finds the start of a week, all with
 * Calendar.getInstance in the default time zone.
 */
package com.evvavo.shap.for_.you.utils;

import android.text.TextUtils;

import java.util.Calendar;

public class DateUtils {

    public static String formatDate(long date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(date);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int month = calendar.get(Calendar.MONTH);
        int year = calendar.get(Calendar.YEAR);

        // The month is Calendar's zero-based value, so January prints as 0, and addDays reads it
        // back the same way.
        return year + "-" + month + "-" + day;
    }

    public static String addDays(String date, int days) {
        if (TextUtils.isEmpty(date) || !date.contains("-")) {
            return date;
        }
        String[] ss = date.split("-");
        if (ss == null || ss.length != 3) {
            return date;
        }
        int year = Integer.parseInt(ss[0]);
        int month = Integer.parseInt(ss[1]);
        int day = Integer.parseInt(ss[2]);

        Calendar calendar = Calendar.getInstance();
        // The time of day keeps the current clock and only the date is replaced; add then rolls
        // the month and year over, so day 31 plus 1 moves into the next month.
        calendar.set(year, month, day);
        calendar.add(Calendar.DAY_OF_MONTH, days);

        int addDay = calendar.get(Calendar.DAY_OF_MONTH);
        int addMonth = calendar.get(Calendar.MONTH);
        int addYear = calendar.get(Calendar.YEAR);

        return addYear + "-" + addMonth + "-" + addDay;
    }

    public static long getWeekStartMillis(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);

        int day = c.get(Calendar.DAY_OF_WEEK);
        // DAY_OF_WEEK counts Sunday as 1, so this always steps back to Sunday; Wednesday (4) moves
        // 1 - 4 = -3 days.
        c.add(Calendar.DATE, 1 - day);
        return c.getTimeInMillis();
    }
}
