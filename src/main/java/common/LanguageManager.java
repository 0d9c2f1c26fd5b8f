package common;

import android.content.Context;

import app.language.LanguageSettings;
import app.language.LayoutDirectionUtils;
import app.language.LocaleCodeKt;
import app.language.LocaleUtils;

/**
 * The app's language as a code ("en", "fa", "zh_CN", "zh_TW", "in_ID"): the language picked in
 * the settings, or the system's when none is picked; and whether it reads right to left.
 */
public final class LanguageManager {
    private static final LanguageManager INSTANCE = new LanguageManager();

    private LanguageManager() {
    }

    public static LanguageManager getInstance() {
        return INSTANCE;
    }

    public String getLanguage(Context context) {
        // Reading the index makes the picked language the current locale.
        LanguageSettings.getLanguageIndex(context);
        return LocaleCodeKt.localeCode(LocaleUtils.INSTANCE.getCurrentLocale());
    }

    public boolean isRtl(Context context) {
        return LayoutDirectionUtils.isRtlLanguage(context);
    }
}
