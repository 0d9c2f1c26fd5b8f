package com.cytevex.widget.setting.view;

import android.content.Context;
import android.util.AttributeSet;

import java.util.List;

/**
 * Stand-in for the maker's settings-row library (not served): the settings list as the settings
 * and debug screens' layouts name it; a SettingView, with the member names those callers use
 * (their short names are the library's obfuscated ones).
 */
public class ContainerView extends SettingView {
    public ContainerView(Context context) {
        super(context);
    }

    public ContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** findRowView */
    public BaseRowView<?> a(int id) {
        return findRowView(id);
    }

    /** getRow */
    public RowDescriptor b(int id) {
        return getRow(id);
    }

    /** bind */
    public void c(List<SettingGroup> groups, BaseRowView.OnRowChangedListener listener) {
        bind(groups, listener);
    }

    /** render */
    public void e() {
        render();
    }

    /** updateRow */
    public void f(int id, RowDescriptor descriptor) {
        updateRow(id, descriptor);
    }

    public RowDescriptor findRowDescriptor(int id) {
        return getRow(id);
    }

    public void setRow(int id, RowDescriptor descriptor) {
        updateRow(id, descriptor);
    }

    public void updateRowDescriptor(int id, RowDescriptor descriptor) {
        updateRow(id, descriptor);
    }
}
