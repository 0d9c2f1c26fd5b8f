package theme;

import android.graphics.Color;

/** Colours of the current theme that views without a theme lookup of their own need. */
public final class ThemeHelper {
    private static final ThemeHelper INSTANCE = new ThemeHelper();

    /** Background of a card (white in the app's light theme). */
    public final int cardBackgroundColor = Color.WHITE;

    private ThemeHelper() {
    }

    public static ThemeHelper getInstance() {
        return INSTANCE;
    }
}
