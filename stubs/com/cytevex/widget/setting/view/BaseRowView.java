package com.cytevex.widget.setting.view;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * Stand-in for the maker's settings-row library (not served): the view of one settings row. The
 * constructor builds the view (initView); bindData shows a descriptor; a click reports the row's
 * id and value to the change listener.
 */
public abstract class BaseRowView<T extends RowDescriptor> extends LinearLayout {
    /** Told when a row's value is changed by the user. */
    public interface OnRowChangedListener {
        void onChanged(int id, Object value);
    }

    protected final Context context;
    protected RowDescriptor descriptor;
    protected OnRowChangedListener changeListener;

    public BaseRowView(Context context) {
        super(context);
        this.context = context;
        setOrientation(HORIZONTAL);
        initView();
    }

    protected abstract void initView();

    public abstract void bindData(T descriptor);

    /** The row's value as text. */
    public abstract String getContent();

    /** The list-wide look: the row's own sizes and colours are used, so nothing changes here. */
    protected void applyGlobalStyle() {
    }

    public void setOnRowChangedListener(OnRowChangedListener listener) {
        this.changeListener = listener;
    }
}
