package app.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PrefsHelpersTest {

    @Test
    public void md5IsLowerHexAndNullIsEmpty() {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", HashUtil.md5("abc"));
        assertEquals("", HashUtil.md5(null));
        assertEquals("0aff", HashUtil.bytesToHex(new byte[]{0x0a, (byte) 0xff}));
        String id = HashUtil.generateId();
        assertTrue(id.matches("[0-9a-f]{32}"));
        assertFalse(id.equals(HashUtil.generateId()));
    }

    @Test
    public void crashLogIsResetOnlyWhenOver1000Kb() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File log = CrashLogger.getLogFile(context);
        try (FileOutputStream out = new FileOutputStream(log)) {
            out.write(new byte[1000 * 1024]);
        }
        CrashLogger.prepareLogFile(context);
        assertEquals(1000 * 1024, log.length());

        try (FileOutputStream out = new FileOutputStream(log, true)) {
            out.write(new byte[1024]);
        }
        CrashLogger.prepareLogFile(context);
        assertTrue(log.exists());
        assertEquals(0, log.length());
    }
}
