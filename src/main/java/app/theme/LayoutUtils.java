package app.theme;

import android.content.Context;

/** Screen measures for the workout pages' animations. */
public final class LayoutUtils {
    private LayoutUtils() {
    }

    /** The screen height in pixels. */
    public static float getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** dp in pixels, rounded. */
    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /** Where a sliding ad starts: just below the screen. */
    public static int getAdOffset(Context context) {
        return (int) getScreenHeight(context);
    }
}
