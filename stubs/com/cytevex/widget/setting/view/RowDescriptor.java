package com.cytevex.widget.setting.view;

import android.graphics.Typeface;

/**
 * Stand-in for the maker's settings-row library (not served): the description of one row of a
 * settings list, written from the row views that read it (SettingItemView). Sizes are in dp/sp
 * (px when SizeConfig.usePx()); 0 or less keeps the row view's default. Colours are resource ids;
 * a negative one keeps the layout's colour.
 */
public class RowDescriptor {
    /** Told when a row is clicked. */
    public interface RowClickListener {
        void onItemClick(RowDescriptor descriptor);
    }

    public final int id;
    public boolean useGlobalStyle;
    public int itemHeight;
    public int paddingTop;
    public int paddingBottom;
    public int paddingHorizontal;
    public int iconRes;
    public CharSequence title;
    public float titleSize;
    public int titleColor = -1;
    public Typeface titleTypeface;
    public RowClickListener clickListener;

    public RowDescriptor(int id) {
        this.id = id;
    }
}
