/*
 * Covers three small helpers: which IntervalFactors values are taken from constructor arguments
 * under a mask, the Kotlin word-capitalising functions, and TimeFormatHelper's clock strings under
 * the system 12- or 24-hour setting.
 */
package com.evvavo.shap.for_.you.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.provider.Settings;

import org.robolectric.RuntimeEnvironment;

import com.zaldadex.workout.lanredor.data.IntervalFactors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LeafRulesTest {

    @Test
    public void intervalFactorMaskReplacesOnlyItsBits() {
        IntervalFactors defaults = new IntervalFactors();
        assertEquals(0.45, defaults.getDrinkProtectRate(), 0);
        assertEquals(8, defaults.getDrinkTargetCount());
        assertEquals(2000, defaults.getDrinkTargetCapacity());
        // With mask 0x10 the target count stays at its default of 8 even though counts are passed,
        // while the alert maximum and today's capacity take the passed 4 and 9.
        IntervalFactors one = new IntervalFactors(0.1, 0.2, 0.3, 4, 5, 6, 7, 9, 0x10, null);
        assertEquals(8, one.getDrinkTargetCount());
        assertEquals(4, one.getDrinkAlertMaxCount());
        assertEquals(9, one.getTodayDrinkCapacity());
    }

    @Test
    public void wordsAreCapitalised() {
        // Each word gets an upper-case first letter and a lower-case rest, and runs of spaces are
        // kept, as "a  b" shows. capitalizeFirstLetter changes only the first letter and leaves an
        // empty string as is.
        assertEquals("Hello World", StringUtilsKt.capitalizeWords("hELLO wORLD"));
        assertEquals("A  B", StringUtilsKt.capitalizeWords("a  b"));
        assertEquals("ABC", StringUtilsKt.capitalizeFirstLetter("aBC"));
        assertEquals("", StringUtilsKt.capitalizeFirstLetter(""));
    }

    @Test
    public void clockTimesFollowThe12Or24HourSetting() {
        Context context = RuntimeEnvironment.getApplication();
        TimeFormatHelper.TimeFormatCompanion helper = TimeFormatHelper.companion;
        long minute = 60_000L, hour = 60 * minute;
        // In 12-hour mode, hour 0 shows as 12 AM and hour 12 as 12 PM, with no leading zero. After
        // switching to 24-hour mode, the hour is padded to two digits, as in "07:05".
        Settings.System.putString(context.getContentResolver(), Settings.System.TIME_12_24, "12");
        assertEquals("12:05 AM", helper.formatTime(context, 5 * minute, true));
        assertEquals("9:30 AM", helper.formatTime(context, 9 * hour + 30 * minute, true));
        assertEquals("12:00 PM", helper.formatTime(context, 12 * hour, true));
        assertEquals("1:05 PM", helper.formatTime(context, 13 * hour + 5 * minute, true));
        Settings.System.putString(context.getContentResolver(), Settings.System.TIME_12_24, "24");
        assertEquals("07:05", helper.formatTime(context, 7 * hour + 5 * minute, true));
    }
}
