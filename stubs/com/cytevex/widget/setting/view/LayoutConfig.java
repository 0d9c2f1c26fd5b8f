package com.cytevex.widget.setting.view;

import android.content.Context;

/** Stand-in for the maker's settings-row library (not served): which row layouts to use. */
public final class LayoutConfig {
    private LayoutConfig() {
    }

    /** The app ships one switch-row layout, so the alternative one is never chosen. */
    public static boolean useAltLayout(Context context) {
        return false;
    }
}
