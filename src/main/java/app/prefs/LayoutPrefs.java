package app.prefs;

import android.content.res.Resources;

/**
 * Whether cards should use their compact arrangement. Large system text (font scale 1.3 or more)
 * leaves no room for the full one, whatever the screen width.
 */
public class LayoutPrefs {

    private static final float LARGE_FONT_SCALE = 1.3f;

    public static boolean isCompactLayout() {
        return Resources.getSystem().getConfiguration().fontScale >= LARGE_FONT_SCALE;
    }
}
