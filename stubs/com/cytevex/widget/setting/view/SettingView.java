package com.cytevex.widget.setting.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the maker's settings-row library (not served): a settings list, a vertical layout
 * showing groups of rows built from their descriptors. bind keeps the groups, render builds the
 * views: per group an optional header title, the group's background, one row view per descriptor
 * (the group's factory's view, else the kind's own: switch, plain or text row), carrying the row's
 * id, with dividers, and an optional footer space. getRow finds a descriptor by row id; updateRow
 * puts a changed descriptor in its place and shows it again in the row's view.
 */
public class SettingView extends LinearLayout {
    private final List<SettingGroup> groups = new ArrayList<>();
    private BaseRowView.OnRowChangedListener changeListener;
    private int headerColorRes;
    private int dividerColorRes;
    private int rightTextColorRes;

    public SettingView(Context context) {
        this(context, null);
    }

    public SettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /** Keeps the groups (shown by render) and the listener told of row value changes. */
    public void bind(List<SettingGroup> groups, BaseRowView.OnRowChangedListener listener) {
        this.groups.clear();
        this.groups.addAll(groups);
        this.changeListener = listener;
    }

    public void bind(SettingGroup group, BaseRowView.OnRowChangedListener listener) {
        bind(Collections.singletonList(group), listener);
    }

    public void setHeaderColor(int colorRes) {
        this.headerColorRes = colorRes;
    }

    public void setDividerColor(int colorRes) {
        this.dividerColorRes = colorRes;
    }

    public void setRightTextColor(int colorRes) {
        this.rightTextColorRes = colorRes;
    }

    /** Builds the views of the kept groups, in place of any shown before. */
    public void render() {
        removeAllViews();
        Context context = getContext();
        for (SettingGroup group : groups) {
            if (group.showHeader && group.title != null) {
                TextView header = new TextView(context);
                header.setText(group.title);
                header.setTextSize(13);
                header.setTextColor(color(headerColorRes, Color.parseColor("#757575")));
                int pad = SizeUtils.dpToPx(context, 20F);
                header.setPadding(pad, pad / 2, pad, SizeUtils.dpToPx(context, 6F));
                addView(header);
            }
            LinearLayout box = new LinearLayout(context);
            box.setOrientation(VERTICAL);
            if (group.backgroundRes != 0) {
                box.setBackgroundColor(ContextCompat.getColor(context, group.backgroundRes));
            }
            if (group.dividerTop) {
                box.addView(divider());
            }
            for (int i = 0; i < group.rows.size(); i++) {
                RowDescriptor row = group.rows.get(i);
                BaseRowView<?> view = group.rowViewFactory == null ? null : group.rowViewFactory.create(row);
                if (view == null) {
                    view = defaultView(context, row);
                }
                view.setId(row.id);
                view.setOnRowChangedListener(changeListener);
                show(view, row);
                box.addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                boolean last = i == group.rows.size() - 1;
                if (group.hasDivider && row.hasDivider() && !last) {
                    box.addView(divider());
                }
            }
            if (group.dividerBottom) {
                box.addView(divider());
            }
            addView(box, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            if (group.showFooter) {
                addView(new View(context), new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        SizeUtils.dpToPx(context, 16F)));
            }
        }
    }

    private static BaseRowView<?> defaultView(Context context, RowDescriptor row) {
        if (row instanceof ToggleRowDescriptor) {
            return new SettingItemView(context);
        } else if (row instanceof NormalRowDescriptor) {
            return new NormalRowView(context);
        } else if (row instanceof TextRowDescriptor) {
            return new TextRowView(context);
        }
        throw new IllegalStateException("No row view for " + row.getClass().getName() + " (give the group a rowViewFactory)");
    }

    private void show(BaseRowView<?> view, RowDescriptor row) {
        row.resolve(getContext());
        if (view instanceof NormalRowView) {
            ((NormalRowView) view).rightTextColorRes = rightTextColorRes;
        }
        view.show(row);
    }

    private View divider() {
        View line = new View(getContext());
        line.setBackgroundColor(color(dividerColorRes, Color.parseColor("#1F000000")));
        line.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        return line;
    }

    private int color(int colorRes, int fallback) {
        return colorRes == 0 ? fallback : ContextCompat.getColor(getContext(), colorRes);
    }

    /** The descriptor of the row with this id, or null. */
    public RowDescriptor getRow(int id) {
        for (SettingGroup group : groups) {
            for (RowDescriptor row : group.rows) {
                if (row.id == id) {
                    return row;
                }
            }
        }
        return null;
    }

    /** The shown view of the row with this id, or null. */
    public BaseRowView<?> findRowView(int id) {
        View view = findViewById(id);
        return view instanceof BaseRowView ? (BaseRowView<?>) view : null;
    }

    /** Puts the descriptor in the place of the row with this id and shows it in that row's view. */
    public void updateRow(int id, RowDescriptor descriptor) {
        for (SettingGroup group : groups) {
            for (int i = 0; i < group.rows.size(); i++) {
                if (group.rows.get(i).id == id) {
                    group.rows.set(i, descriptor);
                }
            }
        }
        BaseRowView<?> view = findRowView(id);
        if (view != null) {
            show(view, descriptor);
        }
    }
}
