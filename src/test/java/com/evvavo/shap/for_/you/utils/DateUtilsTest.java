/*
 * Pins the year-month-day key format with a zero-based month, shared by DateUtils.formatDate and
 * CalendarDay. Also checks how addDays rolls across months and years, and that the malformed keys
 * shown come back unchanged.
 */
package com.evvavo.shap.for_.you.utils;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import training.model.CalendarDay;

@RunWith(RobolectricTestRunner.class)
public class DateUtilsTest {

    @Test
    public void dateKeysUseZeroBasedMonthsAndRollOver() {
        Calendar c = Calendar.getInstance();
        c.set(2024, Calendar.MARCH, 5, 13, 0);
        // March is Calendar month 2, so 5 March 2024 gives "2024-2-5".
        assertEquals("2024-2-5", DateUtils.formatDate(c.getTimeInMillis()));
        CalendarDay day = new CalendarDay(c.getTimeInMillis());
        assertEquals(day.year + "-" + day.month + "-" + day.day, day.dateKey);

        assertEquals("2024-1-1", DateUtils.addDays("2024-0-31", 1));
        assertEquals("2025-0-1", DateUtils.addDays("2024-11-31", 1));
        // One day before 1 March 2024 is 29 February, because 2024 is a leap year.
        assertEquals("2024-1-29", DateUtils.addDays("2024-2-1", -1));
    }

    @Test
    public void malformedKeysComeBackUnchanged() {
        assertEquals("", DateUtils.addDays("", 3));
        assertEquals("20240105", DateUtils.addDays("20240105", 3));
        assertEquals("2024-1", DateUtils.addDays("2024-1", 3));
    }
}
