package com.cytevex.widget.setting.view;

import android.graphics.Typeface;

/**
 * Stand-in for the maker's settings-row library (not served): a row with a switch, an optional
 * subtitle (a string resource, 0 for none) and its checked state. The switch shows `checked`; a
 * click does not flip it: the row's click listener stores the new state and updates the row.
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

    @Override
    public ToggleRowDescriptor icon(int iconRes) {
        super.icon(iconRes);
        return this;
    }

    @Override
    public ToggleRowDescriptor title(int titleRes) {
        super.title(titleRes);
        return this;
    }

    /** The same as title(int) (the form the debug rows call). */
    public ToggleRowDescriptor setTitleRes(int titleRes) {
        return title(titleRes);
    }

    public ToggleRowDescriptor checked(boolean checked) {
        this.checked = checked;
        return this;
    }

    /** The same as checked(boolean) (the form the debug rows call). */
    public ToggleRowDescriptor setChecked(boolean checked) {
        return checked(checked);
    }

    public boolean getCheckedState() {
        return checked;
    }

    public void setCheckedState(boolean checked) {
        this.checked = checked;
    }
}
