package com.cytevex.widget.setting.view;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the maker's settings-row library (not served): one group of a settings list: its
 * rows in the order added, an optional header title, a background colour, dividers between the rows
 * and lines above/below the group, a footer space, and a factory for rows of the caller's own
 * kinds. The several add/set names are the forms its callers use.
 */
public class SettingGroup {
    /** Makes the view of a row of the caller's own kind; null lets the list choose. */
    public interface RowViewFactory {
        BaseRowView<?> create(RowDescriptor model);
    }

    public final List<RowDescriptor> rows = new ArrayList<>();
    public CharSequence title;
    public boolean showHeader = true;
    public boolean showFooter;
    public boolean hasDivider = true;
    public boolean dividerTop = true;
    public boolean dividerBottom = true;
    /** A colour resource for the group's background, 0 for none. */
    public int backgroundRes;
    public RowViewFactory rowViewFactory;

    public SettingGroup addRow(RowDescriptor row) {
        rows.add(row);
        return this;
    }

    public SettingGroup addRowDescriptor(RowDescriptor row) {
        return addRow(row);
    }

    public SettingGroup addDescriptor(RowDescriptor row) {
        return addRow(row);
    }

    public SettingGroup addItem(RowDescriptor row) {
        return addRow(row);
    }

    public SettingGroup title(CharSequence title) {
        this.title = title;
        return this;
    }

    public SettingGroup setShowHeader(boolean showHeader) {
        this.showHeader = showHeader;
        return this;
    }

    public SettingGroup setHasDivider(boolean hasDivider) {
        this.hasDivider = hasDivider;
        return this;
    }

    public SettingGroup dividerTop(boolean show) {
        this.dividerTop = show;
        return this;
    }

    public SettingGroup dividerBottom(boolean show) {
        this.dividerBottom = show;
        return this;
    }

    public SettingGroup bgColor(int colorRes) {
        this.backgroundRes = colorRes;
        return this;
    }

    public SettingGroup setBackgroundRes(int colorRes) {
        return bgColor(colorRes);
    }

    public SettingGroup rowViewFactory(RowViewFactory factory) {
        this.rowViewFactory = factory;
        return this;
    }
}
