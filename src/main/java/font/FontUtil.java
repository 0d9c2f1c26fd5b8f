package font;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;

/**
 * The typeface of a text appearance style: its fontFamily (a family name such as "sans-serif-medium")
 * in its textStyle (bold, italic). The guide's option lists switch a row between two such styles
 * when it is picked.
 */
public final class FontUtil {

    private FontUtil() {
    }

    public static Typeface getFont(Context context, int styleRes) {
        TypedArray a = context.obtainStyledAttributes(styleRes,
                new int[]{android.R.attr.textStyle, android.R.attr.fontFamily});
        try {
            int style = a.getInt(0, Typeface.NORMAL);
            String family = a.getString(1);
            return family != null ? Typeface.create(family, style) : Typeface.defaultFromStyle(style);
        } finally {
            a.recycle();
        }
    }
}
