package com.cytevex.widget.setting.view;

import android.content.Context;

/**
 * Stand-in for the maker's settings-row library (not served): a plain row (NormalRowView): icon,
 * title, an optional subtitle under it, an optional summary (text with a small icon and colour)
 * and value text at the end, and an optional arrow. "enabled" is the divider under the row: every
 * caller turns it off on its group's last row and still gives that row a click action.
 */
public class NormalRowDescriptor extends RowDescriptor {
    public CharSequence subtitle;
    public CharSequence rightText;
    public CharSequence summary;
    public int summaryIconRes;
    public int summaryColorRes;
    public boolean showArrow;
    public boolean divider = true;

    public NormalRowDescriptor(int id) {
        super(id);
    }

    @Override
    public NormalRowDescriptor icon(int iconRes) {
        super.icon(iconRes);
        return this;
    }

    @Override
    public NormalRowDescriptor title(int titleRes) {
        super.title(titleRes);
        return this;
    }

    @Override
    public NormalRowDescriptor onClick(OnItemClickListener listener) {
        super.onClick(listener);
        return this;
    }

    /** The same as onClick (the form UnitActivity calls). */
    public NormalRowDescriptor setOnClick(OnItemClickListener listener) {
        return onClick(listener);
    }

    public NormalRowDescriptor setTitleRes(int titleRes) {
        return title(titleRes);
    }

    public NormalRowDescriptor setTitle(CharSequence title) {
        this.titleRes = 0;
        this.title = title;
        return this;
    }

    public CharSequence getTitleText() {
        return title;
    }

    public void setTitleText(CharSequence title) {
        setTitle(title);
    }

    public NormalRowDescriptor subtitle(CharSequence subtitle) {
        this.subtitle = subtitle;
        return this;
    }

    public NormalRowDescriptor setSubtitle(CharSequence subtitle) {
        return subtitle(subtitle);
    }

    public CharSequence getSubtitleText() {
        return subtitle;
    }

    public void setSubtitleText(CharSequence subtitle) {
        this.subtitle = subtitle;
    }

    /** The value shown at the row's end. */
    public NormalRowDescriptor rightText(CharSequence text) {
        this.rightText = text;
        return this;
    }

    /** The same as rightText (the form UnitActivity calls). */
    public NormalRowDescriptor setValue(CharSequence text) {
        return rightText(text);
    }

    public NormalRowDescriptor summary(CharSequence summary) {
        this.summary = summary;
        return this;
    }

    public NormalRowDescriptor summaryIcon(int iconRes) {
        this.summaryIconRes = iconRes;
        return this;
    }

    public NormalRowDescriptor summaryColor(int colorRes) {
        this.summaryColorRes = colorRes;
        return this;
    }

    public NormalRowDescriptor showArrow(boolean showArrow) {
        this.showArrow = showArrow;
        return this;
    }

    /** Whether a divider is drawn under the row. */
    public NormalRowDescriptor enabled(boolean divider) {
        this.divider = divider;
        return this;
    }

    public NormalRowDescriptor setEnabled(boolean divider) {
        return enabled(divider);
    }

    @Override
    protected boolean hasDivider() {
        return divider;
    }
}
