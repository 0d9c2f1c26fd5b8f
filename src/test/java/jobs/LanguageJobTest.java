/*
 * Follows a language pick from the home screen's settings tab through the language list, then
 * checks it in three places: the locale helper, the application's resource configuration, and the
 * layout direction of a rebuilt home screen. It then imitates a new process by resetting the
 * locale to the system one and running the application's onCreate again, which must restore the
 * pick. The locale that was current before the test is captured when the instance is made and put
 * back afterwards, so later tests in the same sandbox do not start in Arabic.
 */
package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.evvavo.shap.for_.you.LWIndexActivity;
import com.evvavo.shap.for_.you.R;
import com.evvavo.shap.for_.you.activity.LanguageSetActivity;
import com.evvavo.shap.for_.you.base.MyBaseApp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

import app.language.LayoutDirectionUtils;
import app.language.LocaleUtils;

/** Job 18: a language picked from the settings tab becomes the app's locale (a right-to-left one turns the screens) and is kept over a restart. */
@RunWith(RobolectricTestRunner.class)
public class LanguageJobTest {
    /**
     * Captured when JUnit creates the test instance, before the test method changes anything.
     */
    private final Locale before = LocaleUtils.getCurrentLocale();

    @After
    public void localeBack() {
        // Runs after the test even when an assertion failed, so the captured locale always comes
        // back.
        LocaleUtils.setCurrentLocale(before);
    }

    @Test
    public void pickedLanguageIsAppliedAndKeptAfterRestart() {
        MyBaseApp app = (MyBaseApp) RuntimeEnvironment.getApplication();
        LWIndexActivity index = Robolectric.buildActivity(LWIndexActivity.class).setup().get();
        // Drains posted main-thread work so the tab views are ready before they are clicked.
        shadowOf(Looper.getMainLooper()).idle();
        index.findViewById(R.id.home_tab_setting).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        index.findViewById(R.id.setting_row_language).performClick();
        Intent open = shadowOf(index).getNextStartedActivity();

        LanguageSetActivity languages = Robolectric.buildActivity(LanguageSetActivity.class, open).setup().get();
        ListView list = languages.findViewById(R.id.language_list);
        int ar = -1;
        // Scans every item and keeps the last index whose item equals the Arabic label; if none
        // matches, -1 remains and the next assert rejects it.
        for (int i = 0; i < list.getCount(); i++) {
            if ("العربية".equals(list.getItemAtPosition(i))) ar = i;
        }
        assertTrue(ar >= 0);
        // getChildAt takes a visible-child index, not an adapter position, so it refers to item ar
        // only while the list's first visible row is item 0.
        list.performItemClick(list.getChildAt(ar), ar, ar);
        // Picking a language finishes this screen, and its shadow then holds the home intent read
        // below.
        assertTrue(languages.isFinishing());
        assertEquals("ar", LocaleUtils.getCurrentLocale().getLanguage());
        assertEquals("ar", app.getResources().getConfiguration().getLocales().get(0).getLanguage());
        // The home opens again on its settings tab, turned right-to-left.
        Intent home = shadowOf(languages).getNextStartedActivity();
        LWIndexActivity turned = Robolectric.buildActivity(LWIndexActivity.class, home).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.LAYOUT_DIRECTION_RTL, turned.getWindow().getDecorView().getLayoutDirection());
        assertTrue(turned.findViewById(R.id.setting_row_language).isShown());

        // A new process starts on the system locale; the Application's setup brings the pick back.
        LocaleUtils.setCurrentLocale(LayoutDirectionUtils.getSystemLocale());
        // onCreate is called directly on the existing application object; no new application is
        // built.
        app.onCreate();
        assertEquals("ar", LocaleUtils.getCurrentLocale().getLanguage());
        LWIndexActivity again = Robolectric.buildActivity(LWIndexActivity.class).setup().get();
        assertEquals("ar", again.getResources().getConfiguration().getLocales().get(0).getLanguage());
        // The language name is checked against the same label that was picked from the list.
        assertEquals("العربية", LayoutDirectionUtils.getLanguageName(again));
        assertEquals(View.LAYOUT_DIRECTION_RTL, again.getWindow().getDecorView().getLayoutDirection());
    }
}
