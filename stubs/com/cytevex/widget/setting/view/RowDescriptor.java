package com.cytevex.widget.setting.view;

import android.content.Context;
import android.graphics.Typeface;

/**
 * Stand-in for the maker's settings-row library (not served): the description of one row of a
 * settings list, written from the row views that read it (SettingItemView) and the presenters that
 * build rows with its fluent calls (icon, title, onClick). A title given as a resource is turned
 * into text by the list (resolve) before the row is shown. Sizes are in dp/sp
 * (px when SizeConfig.usePx()); 0 or less keeps the row view's default. Colours are resource ids;
 * a negative one keeps the layout's colour.
 */
public class RowDescriptor {
    /** Told when a row is clicked. */
    public interface OnItemClickListener {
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
    public int titleRes;
    public OnItemClickListener clickListener;

    public RowDescriptor(int id) {
        this.id = id;
    }

    public RowDescriptor icon(int iconRes) {
        this.iconRes = iconRes;
        return this;
    }

    public RowDescriptor title(int titleRes) {
        this.titleRes = titleRes;
        return this;
    }

    public RowDescriptor onClick(OnItemClickListener listener) {
        this.clickListener = listener;
        return this;
    }

    /** Whether the list draws a divider under this row (when its group has dividers). */
    protected boolean hasDivider() {
        return true;
    }

    /** Turns the resources the row was given into text; called by the list before showing it. */
    protected void resolve(Context context) {
        if (titleRes != 0) {
            title = context.getText(titleRes);
        }
    }
}
