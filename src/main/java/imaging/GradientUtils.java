package imaging;

import android.graphics.drawable.GradientDrawable;

/** Builds the colour overlays laid over card images. */
public final class GradientUtils {
    private GradientUtils() {
    }

    /**
     * A top-to-bottom gradient through the given colours; one colour gives a flat fill, and no
     * colours give null.
     */
    public static GradientDrawable createGradient(int[] colors) {
        if (colors == null || colors.length == 0) {
            return null;
        }
        if (colors.length == 1) {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(colors[0]);
            return drawable;
        }
        return new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
    }
}
