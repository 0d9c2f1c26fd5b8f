package app.res;

import com.evvavo.shap.for_.you.R;

/** The layouts of the workout pages, each the layout resource of the same name. */
public final class LayoutResources {
    private LayoutResources() {
    }

    public static final int fragment_ready = R.layout.fragment_ready;
    public static final int fragment_action = R.layout.fragment_action;
    public static final int fragment_pause = R.layout.fragment_pause;
    public static final int fragment_info = R.layout.fragment_info;
}
