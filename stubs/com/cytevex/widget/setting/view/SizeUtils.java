package com.cytevex.widget.setting.view;

import android.content.Context;
import android.util.TypedValue;

/** Stand-in for the maker's settings-row library (not served): dp to pixel conversions. */
public final class SizeUtils {
    private SizeUtils() {
    }

    public static int dpToPx(Context context, float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }

    /** value as pixels: taken as they are when usePx, else as dp. */
    public static int toPx(Context context, float value, boolean usePx) {
        return usePx ? Math.round(value) : dpToPx(context, value);
    }
}
