package com.cytevex.widget.setting.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * Stand-in for the maker's settings-row library (not served): the view of a TextRowDescriptor, one
 * centred grey text; a click calls the descriptor's listener.
 */
public class TextRowView extends BaseRowView<TextRowDescriptor> implements View.OnClickListener {
    protected TextView text;

    public TextRowView(Context context) {
        super(context);
    }

    @Override
    protected void initView() {
        applyDefaultStyle();
        setGravity(Gravity.CENTER);
        text = new TextView(context);
        text.setTextSize(14);
        text.setTextColor(Color.parseColor("#9E9E9E"));
        addView(text);
    }

    @Override
    public void bindData(TextRowDescriptor row) {
        text.setText(row == null ? null : row.text);
        setOnClickListener(this);
    }

    @Override
    public String getContent() {
        return String.valueOf(text.getText());
    }

    @Override
    public void onClick(View v) {
        if (descriptor != null && descriptor.clickListener != null) {
            descriptor.clickListener.onItemClick(descriptor);
        }
    }
}
