/*
 * Formats a stored hour and minute as clock text in the context's locale, either in 24-hour form
 * or in 12-hour form with a localized AM/PM marker. formatTime picks the form from its argument,
 * not from the use24Hour field. The 12-hour path converts the hour and puts the marker before the
 * time for Chinese and after it for any other language.
 */
package training.model;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class TimeFormatter {

    public boolean use24Hour;
    public int hour;
    public int minute;

    public TimeFormatter(int hour, int minute, boolean use24Hour) {
        this.use24Hour = false;
        this.hour = hour;
        this.minute = minute;
        this.use24Hour = use24Hour;
    }

    private String formatTwelveHour(Context context, int hour, int minute) {
        boolean isPm = false;
        // Hour 0 becomes 12 AM, 11 stays 11 AM, 12 stays 12 PM and 13 becomes 1 PM.
        if (hour >= 12) {
            if (hour != 12) {
                hour -= 12;
            }
            isPm = true;
        } else if (hour == 0) {
            hour = 12;
        }
        StringBuilder sb = new StringBuilder();
        sb.append(String.format(getLocale(context), "%d", new Object[]{Integer.valueOf(hour)}));
        sb.append(":");
        // Only the minutes are zero-padded, so 7 and 5 give "7:05".
        sb.append(String.format(getLocale(context), "%02d", new Object[]{Integer.valueOf(minute)}));
        if (usesChineseLanguage(context)) {
            sb.insert(0, " ");
            sb.insert(0, getAmPmLabel(context, isPm));
        } else {
            sb.append(" ");
            sb.append(getAmPmLabel(context, isPm));
        }
        return sb.toString();
    }

    private String getAmPmLabel(Context context, boolean isPm) {
        // Takes the locale's own markers by formatting pattern "a" at 6:00 and at 22:00 (field 11
        // is HOUR_OF_DAY), so no labels are hard-coded.
        Calendar instance = Calendar.getInstance();
        instance.set(11, 6);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("a", getLocale(context));
        String amLabel = simpleDateFormat.format(instance.getTime());
        instance.set(11, 22);
        String pmLabel = simpleDateFormat.format(instance.getTime());
        return isPm ? pmLabel : amLabel;
    }

    private boolean usesChineseLanguage(Context context) {
        return getLocale(context).getLanguage().toLowerCase().equals("zh");
    }

    public Locale getLocale(Context context) {
        // Falls back to English when the context, its resources or its configuration is null.
        return (context == null || context.getResources() == null || context.getResources().getConfiguration() == null) ? Locale.ENGLISH : context.getResources().getConfiguration().locale;
    }

    public String formatTime(Context context, boolean twentyFourHour) {
        // Hour 9 and minute 5 give "9:05" in 24-hour form and, in an English locale, "9:05 AM" in
        // 12-hour form.
        return twentyFourHour ? String.format(getLocale(context), "%d", new Object[]{Integer.valueOf(this.hour)}) + ":" + String.format(getLocale(context), "%02d", new Object[]{Integer.valueOf(this.minute)}) : formatTwelveHour(context, this.hour, this.minute);
    }
}
