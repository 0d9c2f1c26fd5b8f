/*
 * Covers four helpers. HashUtil's MD5 hex encoding and random ids, CrashLogger's size limit on its
 * log file, DateUtils' calendar arithmetic, and FeatureGate's reading of locale and night mode.
 * The tests are independent of each other. The crash-log test writes to the file that
 * CrashLogger.getLogFile returns. The feature test runs under a French, night-mode configuration.
 */
package app.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PrefsHelpersTest {

    @Test
    public void md5IsLowerHexAndNullIsEmpty() {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", HashUtil.md5("abc"));
        assertEquals("", HashUtil.md5(null));
        // bytesToHex pads a small byte with a leading zero and treats 0xff as unsigned, giving
        // 0aff rather than a negative value.
        assertEquals("0aff", HashUtil.bytesToHex(new byte[]{0x0a, (byte) 0xff}));
        String id = HashUtil.generateId();
        // A generated id is 32 lowercase hex characters, the length of an MD5 digest, and two
        // successive calls differ.
        assertTrue(id.matches("[0-9a-f]{32}"));
        assertFalse(id.equals(HashUtil.generateId()));
    }

    @Test
    public void crashLogIsResetOnlyWhenOver1000Kb() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File log = CrashLogger.getLogFile(context);
        try (FileOutputStream out = new FileOutputStream(log)) {
            // Exactly 1000 KiB is the boundary: prepareLogFile must leave a file of that size
            // untouched.
            out.write(new byte[1000 * 1024]);
        }
        CrashLogger.prepareLogFile(context);
        assertEquals(1000 * 1024, log.length());

        // Appending 1 KiB takes the file past the limit, so the next prepareLogFile empties it but
        // keeps the file in place.
        try (FileOutputStream out = new FileOutputStream(log, true)) {
            out.write(new byte[1024]);
        }
        CrashLogger.prepareLogFile(context);
        assertTrue(log.exists());
        assertEquals(0, log.length());
    }

    private static long at(int year, int month, int day, int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        // clear() also zeroes seconds and milliseconds, so equal fields give equal millis; months
        // are zero-based, so 2 is March and 4 is May.
        calendar.clear();
        calendar.set(year, month, day, hour, minute);
        return calendar.getTimeInMillis();
    }

    @Test
    public void dateUtilsCountsCalendarDaysNotHours() {
        // Two minutes apart across midnight counts as one day, and almost 24 hours within March 31
        // counts as none. Going back from April 1 to March 1 gives -31.
        assertEquals(1, DateUtils.daysBetween(at(2024, 2, 30, 23, 59), at(2024, 2, 31, 0, 1)));
        assertEquals(0, DateUtils.daysBetween(at(2024, 2, 31, 0, 1), at(2024, 2, 31, 23, 59)));
        assertEquals(-31, DateUtils.daysBetween(at(2024, 3, 1, 8, 0), at(2024, 2, 1, 8, 0)));
        assertEquals(29, DateUtils.getDaysInMonth(2024, Calendar.FEBRUARY));
        assertEquals(28, DateUtils.getDaysInMonth(2023, Calendar.FEBRUARY));
        // For May 17 at 13:05 the month start is midnight on May 1.
        assertEquals(at(2024, 4, 1, 0, 0), DateUtils.getMonthStartMillis(at(2024, 4, 17, 13, 5)));
        assertTrue(DateUtils.isSameDay(new Date(at(2024, 4, 17, 0, 0)), new Date(at(2024, 4, 17, 23, 59))));
        assertFalse(DateUtils.isSameDay(new Date(at(2024, 4, 17, 23, 59)), new Date(at(2024, 4, 18, 0, 0))));
    }

    @Test
    @Config(qualifiers = "fr-night")
    public void featureGateReadsDeviceSettingsAndKeepsExitAdOffByDefault() {
        Context context = RuntimeEnvironment.getApplication();
        // Under the fr-night qualifiers, neither light mode nor English is reported, and the exit
        // ad stays off with nothing enabling it; isEnabled(null) returns true.
        assertFalse(FeatureGate.INSTANCE.isLightMode(context));
        assertFalse(FeatureGate.INSTANCE.isEnglish(context));
        assertFalse(FeatureGate.INSTANCE.isExitAdEnabled(context));
        assertTrue(FeatureGate.INSTANCE.isEnabled(null));
    }
}
