/*
 * Checks the language helpers: locale code strings, the language list loaded from assets, choosing
 * a language by index, and the English fallback mode. LocaleUtils keeps its list and mode in
 * static state. Each test therefore starts from an empty list and mode 0, and the mode is reset
 * afterwards. indexOf finds a code in the loaded list, so the tests do not depend on the list's
 * order.
 */
package app.language;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class LanguageRulesTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** The app registers its own list and the English fallback at start; these rules start from none. */
    @Before
    public void clear() {
        LocaleUtils.setSupportedLanguages(new java.util.ArrayList<>());
        LocaleUtils.setLanguageMode(0);
    }

    @After
    public void reset() {
        LocaleUtils.setLanguageMode(0);
    }

    @Test
    public void localeCodesMatchTheItemCodes() {
        // US English drops its region to give "en", Taiwan Chinese keeps "zh_TW", and Indonesian
        // and Hebrew give the older codes "in" and "iw".
        assertEquals("en", LocaleCodeKt.localeCode(Locale.US));
        assertEquals("zh_TW", LocaleCodeKt.localeCode(Locale.TAIWAN));
        assertEquals("in_ID", LocaleCodeKt.localeCode(new Locale("id", "ID")));
        assertEquals("iw", LocaleCodeKt.localeCode(new Locale("he")));
    }

    @Test
    public void listComesFromAssetsAndPickedIndexBecomesCurrentLocale() {
        LocaleUtils.loadLanguages(context);
        // English comes first in the loaded list.
        assertEquals("en", LocaleUtils.getSupportedLanguages().get(0).getCode());
        assertTrue(LayoutDirectionUtils.isSupportedLanguage("zh_CN"));
        assertFalse(LayoutDirectionUtils.isSupportedLanguage("nl"));

        int fr = indexOf("fr");
        // Choosing by index makes that language current, stores the index, and reports the
        // language by its own name.
        LayoutDirectionUtils.setLanguage(context, fr);
        assertEquals("fr", LocaleUtils.getCurrentLocale().getLanguage());
        assertEquals(fr, LanguageSettings.getLanguageIndex(context));
        assertEquals("Français", LayoutDirectionUtils.getLanguageName(context));

        // An index of -1 means the system locale, and the name shown is "Default".
        LayoutDirectionUtils.setLanguage(context, -1);
        assertEquals(LayoutDirectionUtils.getSystemLocale(), LocaleUtils.getCurrentLocale());
        assertEquals("Default", LayoutDirectionUtils.getLanguageName(context));
    }

    @Test
    public void unsupportedLocaleFallsBackToEnglishOnlyWhenModeAsks() {
        LocaleUtils.loadLanguages(context);
        Locale dutch = new Locale("nl");
        // In mode 0 an unsupported locale such as Dutch is kept as it was set.
        LocaleUtils.setCurrentLocale(dutch);
        assertEquals(dutch, LocaleUtils.getCurrentLocale());
        LocaleUtils.setLanguageMode(1);
        LocaleUtils.setCurrentLocale(dutch);
        // Mode 1 replaces an unsupported locale with English but keeps a supported one such as
        // Japanese.
        assertEquals(Locale.ENGLISH, LocaleUtils.getCurrentLocale());
        LocaleUtils.setCurrentLocale(Locale.JAPANESE);
        assertEquals(Locale.JAPANESE, LocaleUtils.getCurrentLocale());
    }

    private static int indexOf(String code) {
        for (int i = 0; i < LocaleUtils.getSupportedLanguages().size(); i++) {
            if (LocaleUtils.getSupportedLanguages().get(i).getCode().equals(code)) {
                return i;
            }
        }
        // An unknown code fails the test rather than returning -1, which setLanguage treats as the
        // system locale.
        throw new AssertionError(code);
    }
}
