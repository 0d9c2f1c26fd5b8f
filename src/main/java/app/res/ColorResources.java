package app.res;

import com.evvavo.shap.for_.you.R;

/** The colours of the workout pages. */
public final class ColorResources {
    private ColorResources() {
    }

    /** The accent of the exercise page's counts. */
    public static final int accent = R.color.player_accent;
}
