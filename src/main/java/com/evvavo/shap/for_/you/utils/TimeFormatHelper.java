/*
 * Turns a millisecond time into hour and minute text that follows the device's 24-hour setting,
 * and gives the locale's morning or evening marker. formatTime gets its Calendar from TimeUtils,
 * passing the time zone flag through, then builds the text itself.
 */
package com.evvavo.shap.for_.you.utils;

import android.content.Context;
import android.text.format.DateFormat;

import com.evvavo.shap.for_.you.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Helper class to format time given a preference for 24 or 12 hour time.
 */
public final class TimeFormatHelper {
    public static final TimeFormatCompanion companion = new TimeFormatCompanion(null);

    public static final class TimeFormatCompanion {
        private TimeFormatCompanion() {
        }

        public TimeFormatCompanion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final String getAmPmMarker(Locale locale, boolean pm) {
            Calendar calendar = Calendar.getInstance();
            // Field 11 is HOUR_OF_DAY, so formatting 06:00 and 22:00 with pattern a yields the
            // locale's two markers.
            calendar.set(11, 6);
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("a", locale);
            String amMarker = simpleDateFormat.format(calendar.getTime());
            calendar.set(11, 22);
            String pmMarker = simpleDateFormat.format(calendar.getTime());
            if (pm) {
                return pmMarker;
            }
            return amMarker;
        }

        public final String formatTime(Context context, long timeInMillis, boolean showTimeZoneInfo) {
            String str;
            Calendar calendar;
            boolean is24HourFormat = DateFormat.is24HourFormat(context);
            if (showTimeZoneInfo) {
                calendar = TimeUtils.helper.getCalendar(timeInMillis, true);
            } else {
                // Mask 2 leaves the second argument at the helper's default.
                calendar = TimeUtils.TimeHelper.getCalendar$default(TimeUtils.helper, timeInMillis, false, 2, null);
            }
            // Fields 11 and 12 are HOUR_OF_DAY and MINUTE, so the hour runs from 0 to 23.
            int hour = calendar.get(11);
            int minute = calendar.get(12);
            if (is24HourFormat) {
                StringBuilder sb = new StringBuilder();
                // Both parts are zero-padded, so 9:05 prints as 09:05.
                sb.append(hour < 10 ? "0" + hour : String.valueOf(hour));
                sb.append(':');
                sb.append(minute < 10 ? "0" + minute : String.valueOf(minute));
                str = sb.toString();
            } else {
                String minuteText = minute < 10 ? "0" + minute : String.valueOf(minute);
                // The midnight hour shows as 12 with the tr_start_time string, so 0:07 gives
                // 12:07.
                if (hour == 0) {
                    str = context.getString(R.string.tr_start_time, "12:" + minuteText);
                } else {
                    String hourText = String.valueOf(hour > 12 ? hour - 12 : hour);
                    // Hours 12 to 23 use tr_remaining_time: 13:05 becomes 1:05 while 12:30 keeps
                    // 12. Hours 1 to 11 use tr_start_time.
                    if (hour >= 12) {
                        str = context.getString(R.string.tr_remaining_time, hourText + ":" + minuteText);
                    } else {
                        str = context.getString(R.string.tr_start_time, hourText + ":" + minuteText);
                    }
                }
            }
            return str;
        }
    }
}
