package musicres;

import com.evvavo.shap.for_.you.R;

/** Colours of the music list. */
public final class ColorIds {
    public static final int textSecondary = R.color.music_text_secondary;

    private ColorIds() {
    }
}
