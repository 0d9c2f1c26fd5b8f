/*
 * Checks that ThemeResources picks its drawables, dialog style and data file from the saved
 * gender, with the men variants only for gender 1. It reads the preference on each call, so a
 * newly saved value takes effect on the same shared instance without rebuilding it.
 */
package app.prefs;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import appcontext.AppContextHolder;

@RunWith(RobolectricTestRunner.class)
public class ThemeResourcesTest {

    @Test
    public void onlyGender1GetsTheMenVariantAndAChangeShowsAtOnce() {
        Application context = RuntimeEnvironment.getApplication();
        // The shared context holder is initialised before the context-free getters of
        // ThemeResources are called.
        AppContextHolder.init(context);
        ThemeResources theme = ThemeResources.instance;
        // Nothing saved reads as female.
        assertEquals(app.R.drawable.ic_start_red, theme.getStartIcon());
        // Saving 1 switches every getter to its men variant at once.
        UserPrefs.saveGender(context, 1);
        assertEquals(app.R.drawable.ic_start_red_men, theme.getStartIcon());
        assertEquals(app.R.style.DialogThemeMen, theme.getDialogTheme());
        assertEquals("wcb.json", theme.getDataFileName());
        // Any other value, here 3, gets the plain variant again.
        UserPrefs.saveGender(context, 3);
        assertEquals(app.R.drawable.bg_unit_tab_selected, theme.getSelectedTabBackground());
    }
}
