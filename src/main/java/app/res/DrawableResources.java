package app.res;

import com.evvavo.shap.for_.you.R;

/** The art of the workout pages, each the drawable resource of the same name. */
public final class DrawableResources {
    private DrawableResources() {
    }

    public static final int bg_pause = R.drawable.bg_pause;
    public static final int bg_info_start = R.drawable.bg_info_start;
    public static final int bg_info_pause = R.drawable.bg_info_pause;
    public static final int ic_info_start = R.drawable.ic_info_start;
    public static final int ic_info_pause = R.drawable.ic_info_pause;
    public static final int ic_ready_playing = R.drawable.ic_ready_playing;
    public static final int ic_ready_paused = R.drawable.ic_ready_paused;
}
