package app.res;

import com.evvavo.shap.for_.you.R;

/** The texts of the workout pages (string resources named player_*). */
public final class StringRes {
    private StringRes() {
    }

    public static final int unit = R.string.player_unit;
    public static final int per_side = R.string.player_per_side;
    public static final int info_start = R.string.player_info_start;
    public static final int info_pause = R.string.player_info_pause;
    public static final int pause_progress = R.string.player_pause_progress;
}
