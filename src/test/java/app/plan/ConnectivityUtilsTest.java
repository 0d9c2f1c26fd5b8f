/*
 * Checks that shouldShowRate reads a JSON config saved in the app's shared preferences. It hides
 * the rate entry only when show_rate is a number other than 1, as 0 and 2 show. No stored config,
 * a missing key, unparsable text and a non-number value all leave it shown.
 */
package app.plan;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import config.ConfigBase;

@RunWith(RobolectricTestRunner.class)
public class ConnectivityUtilsTest {

    /**
     * The JSON is written with commit, which is synchronous, so the value is stored before
     * shouldShowRate reads it back; each call overwrites the previous config.
     */
    private static boolean showRateWith(Context context, String json) {
        context.getSharedPreferences(ConfigBase.PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString(ConfigBase.KEY_CONFIG_JSON, json).commit();
        return ConnectivityUtils.shouldShowRate(context);
    }

    @Test
    public void rateIsHiddenOnlyWhenTheConfigSaysSo() {
        Context context = RuntimeEnvironment.getApplication();
        // Runs before anything is saved, so with no stored config the answer must be true.
        assertTrue(ConnectivityUtils.shouldShowRate(context));
        assertTrue(showRateWith(context, "{\"other\":0}"));
        assertTrue(showRateWith(context, "{\"show_rate\":1}"));
        assertFalse(showRateWith(context, "{\"show_rate\":0}"));
        assertFalse(showRateWith(context, "{\"show_rate\":2}"));
        assertTrue(showRateWith(context, "not json"));
        assertTrue(showRateWith(context, "{\"show_rate\":\"yes\"}"));
    }
}
