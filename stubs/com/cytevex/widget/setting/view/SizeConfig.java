package com.cytevex.widget.setting.view;

/** Stand-in for the maker's settings-row library (not served): the unit of descriptor sizes. */
public final class SizeConfig {
    private SizeConfig() {
    }

    /** Descriptor sizes are dp (text sp), not pixels. */
    public static boolean usePx() {
        return false;
    }
}
