package com.cytevex.widget.setting.view;

import android.graphics.Typeface;

/**
 * Stand-in for the maker's settings-row library (not served): a row with a switch, an optional
 * subtitle (a string resource, 0 for none) and its checked state.
 */
public class ToggleRowDescriptor extends RowDescriptor {
    public int subtitleRes;
    public float subtitleSize;
    public int subtitleColor = -1;
    public Typeface subtitleTypeface;
    public boolean checked;

    public ToggleRowDescriptor(int id) {
        super(id);
    }
}
