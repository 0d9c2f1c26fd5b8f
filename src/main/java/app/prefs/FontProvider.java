package app.prefs;

import android.content.Context;
import android.graphics.Typeface;

/**
 * Typefaces for picker wheels and value labels. The app ships no font files, so the faces come
 * from the system families: numbers in bold condensed, units and labels in the regular face.
 */
public class FontProvider {

    private static FontProvider instance;

    private Typeface numberTypeface;
    private Typeface textTypeface;

    public static synchronized FontProvider getInstance() {
        if (instance == null) {
            instance = new FontProvider();
        }
        return instance;
    }

    /** The face for numbers in pickers and values. */
    public Typeface getTypeface() {
        if (numberTypeface == null) {
            numberTypeface = Typeface.create("sans-serif-condensed", Typeface.BOLD);
        }
        return numberTypeface;
    }

    public Typeface getTypeface(Context context) {
        return getTypeface();
    }

    public Typeface getPickerTypeface(Context context) {
        return getTypeface();
    }

    public Typeface getValueTypeface(Context context) {
        return getTypeface();
    }

    /** The face for unit names and other text. */
    public Typeface getDefaultTypeface(Context context) {
        if (textTypeface == null) {
            textTypeface = Typeface.create("sans-serif", Typeface.NORMAL);
        }
        return textTypeface;
    }

    public Typeface getUnitTypeface(Context context) {
        return getDefaultTypeface(context);
    }

    public Typeface getAltTypeface(Context context) {
        return getDefaultTypeface(context);
    }
}
