/*
 * Checks TimeFormatter output under English and Simplified Chinese, with the locale set through
 * Robolectric qualifiers.
 */
package training.model;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class TimeFormatterTest {

    @Test
    @Config(qualifiers = "en")
    public void formatsTwelveAndTwentyFourHourClocks() {
        Context context = RuntimeEnvironment.getApplication();
        // On the 12-hour clock hour 13 becomes 1 PM, 12 stays 12 PM and 0 becomes 12 AM. The hour
        // has no leading zero, while minutes keep two digits.
        assertEquals("1:05 PM", new TimeFormatter(13, 5, false).formatTime(context, false));
        assertEquals("12:30 PM", new TimeFormatter(12, 30, false).formatTime(context, false));
        assertEquals("9:07 AM", new TimeFormatter(9, 7, false).formatTime(context, false));
        assertEquals("12:15 AM", new TimeFormatter(0, 15, false).formatTime(context, false));
        // With both flags true the hour stays 13 and no day-period marker appears.
        assertEquals("13:05", new TimeFormatter(13, 5, true).formatTime(context, true));
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void chinesePutsTheMarkerFirst() {
        String text = new TimeFormatter(13, 5, false).formatTime(RuntimeEnvironment.getApplication(), false);
        // In zh-rCN the day-period marker comes before the time, so the text ends with " 1:05".
        assertEquals(true, text.endsWith(" 1:05"));
    }
}
