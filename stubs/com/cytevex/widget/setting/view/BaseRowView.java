package com.cytevex.widget.setting.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

/**
 * Stand-in for the maker's settings-row library (not served): the view of one settings row. The
 * constructor builds the view (initView); the list hands it a descriptor through show, which keeps
 * it (getDescriptor) and calls bind, by default bindData; a click reports the row's id and value to
 * the change listener.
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
        this(context, null, 0);
    }

    public BaseRowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        setOrientation(HORIZONTAL);
        initView();
    }

    protected abstract void initView();

    /** Keeps the descriptor and shows it. */
    @SuppressWarnings("unchecked")
    public final void show(RowDescriptor descriptor) {
        this.descriptor = descriptor;
        bind((T) descriptor);
    }

    public void bind(T descriptor) {
        bindData(descriptor);
    }

    public void bindData(T descriptor) {
    }

    public RowDescriptor getDescriptor() {
        return descriptor;
    }

    /** The row's value as text. */
    public String getContent() {
        return "";
    }

    /** The list-wide look: the row's own sizes and colours are used, so nothing changes here. */
    protected void applyGlobalStyle() {
    }

    /** The rows' default look: at least 64dp high, 20dp side padding, content centred. */
    protected void applyDefaultStyle() {
        setMinimumHeight(SizeUtils.dpToPx(context, 64F));
        setPadding(SizeUtils.dpToPx(context, 20F), 0, SizeUtils.dpToPx(context, 20F), 0);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    public void setOnRowChangedListener(OnRowChangedListener listener) {
        this.changeListener = listener;
    }
}
