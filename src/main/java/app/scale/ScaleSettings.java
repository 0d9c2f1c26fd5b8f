package app.scale;

import android.content.Context;

import appcontext.AppContextHolder;

/**
 * The display scale picked in the debug scale dialog (0.5 to 1.0), kept in preferences. 1.0, the
 * full size, until one is picked.
 */
public final class ScaleSettings {
    private static final String PREFS = "scale_settings";
    private static final String KEY_SCALE = "scale";

    private ScaleSettings() {
    }

    public static float getScale() {
        Context context = AppContextHolder.getContext();
        if (context == null) {
            return 1f;
        }
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getFloat(KEY_SCALE, 1f);
    }

    public static void setScale(Context context, float scale) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putFloat(KEY_SCALE, scale).apply();
    }
}
