/*
 * Time helpers reached through the shared TimeUtils.helper. They convert day, hour and minute
 * counts to milliseconds, build a Calendar optionally in UTC, and find a day's start or compare
 * two instants by calendar day in the device's default time zone. The $default methods fill
 * omitted arguments from a bit mask before calling the real method.
 */
package com.evvavo.shap.for_.you.utils;

import java.util.Calendar;
import java.util.TimeZone;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class TimeUtils {
    public static final TimeHelper helper = new TimeHelper(null);

    public static final class TimeHelper {
        private TimeHelper() {
        }

        public TimeHelper(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public static long toMillis$default(TimeHelper timeHelper, int i, int i2, int i3, int i4, Object obj) {
            // Each set bit replaces one argument with 0: bit 1 for days, bit 2 for hours and bit 4
            // for minutes. A mask of 6 keeps days and zeroes hours and minutes.
            if ((i4 & 1) != 0) {
                i = 0;
            }
            if ((i4 & 2) != 0) {
                i2 = 0;
            }
            if ((i4 & 4) != 0) {
                i3 = 0;
            }
            return timeHelper.toMillis(i, i2, i3);
        }

        public static Calendar getCalendar$default(TimeHelper timeHelper, Long l, boolean z, int i, Object obj) {
            if ((i & 1) != 0) {
                // Bit 1 drops the time so the calendar stays at now, and bit 2 keeps the default
                // zone.
                l = (Long) null;
            }
            if ((i & 2) != 0) {
                z = false;
            }
            return timeHelper.getCalendar(l, z);
        }

        // Days, hours and minutes to milliseconds
        public final long toMillis(int i, int i2, int i3) {
            // Example: (1, 2, 30) gives 86,400,000 + 7,200,000 + 1,800,000 = 95,400,000. The long
            // literals keep the products from overflowing int.
            return i * 86400000L + i2 * 3600000L + i3 * 60000L;
        }

        public final Calendar getCalendar(Long l, boolean z) {
            Calendar calendar = Calendar.getInstance();
            if (z) {
                calendar.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
            }
            if (l != null) {
                calendar.setTimeInMillis(l.longValue());
            }
            Intrinsics.checkNotNullExpressionValue(calendar, "calendar");
            return calendar;
        }

        public final long now() {
            return System.currentTimeMillis();
        }

        public final long startOfDay(long j) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(j);
            // Fields 11 to 14 are HOUR_OF_DAY, MINUTE, SECOND and MILLISECOND, so the result is
            // local midnight of the given instant.
            calendar.set(11, 0);
            calendar.set(12, 0);
            calendar.set(13, 0);
            calendar.set(14, 0);
            return calendar.getTimeInMillis();
        }

        public final boolean isSameDay(long j, long j2) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(j);
            Calendar calendar2 = Calendar.getInstance();
            calendar2.setTimeInMillis(j2);
            // Fields 6, 2 and 1 are DAY_OF_YEAR, MONTH and YEAR. Both calendars use the default
            // zone, so two instants a few hours apart can fall on different days in one zone and
            // the same day in another.
            if (calendar.get(6) != calendar2.get(6)) {
                return false;
            }
            if (calendar.get(2) != calendar2.get(2)) {
                return false;
            }
            return calendar.get(1) == calendar2.get(1);
        }
    }
}
