package common;

import android.content.Context;

import app.language.LocaleUtils;
import app.language.LayoutDirectionUtils;

/**
 * The app language as the screens ask for it: its code (e.g. "fr") and whether it reads right to
 * left. The language itself is kept by app.language (LocaleUtils, LayoutDirectionUtils).
 */
public class LanguageManager {
    private static final LanguageManager INSTANCE = new LanguageManager();

    public static LanguageManager getInstance() {
        return INSTANCE;
    }

    /** The current app language code, lower case. */
    public String getLanguage(Context context) {
        return LocaleUtils.INSTANCE.getCurrentLocale().getLanguage().toLowerCase(java.util.Locale.ROOT);
    }

    public boolean isRtl(Context context) {
        return LayoutDirectionUtils.isRtlLanguage(context);
    }
}
