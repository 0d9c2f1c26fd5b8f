package app.theme;

import android.content.Context;

/** Screen measures for the workout pages' animations. */
public final class LayoutUtils {
    private LayoutUtils() {
    }

    /** The screen height in pixels. */
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
