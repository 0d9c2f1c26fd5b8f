package com.cytevex.widget.setting.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

/**
 * Stand-in for the maker's settings-row library (not served): the view of a NormalRowDescriptor:
 * icon, title with subtitle under it, summary (with its icon and colour), value text and arrow at
 * the end; each part shows only when given. A click calls the descriptor's listener.
 */
public class NormalRowView extends BaseRowView<NormalRowDescriptor> implements View.OnClickListener {
    protected ImageView icon;
    protected TextView title;
    protected TextView subtitle;
    protected TextView summary;
    protected TextView rightText;
    protected TextView arrow;
    /** Colour resource of the value text, set by the list; 0 keeps grey. */
    public int rightTextColorRes;

    public NormalRowView(Context context) {
        super(context);
    }

    @Override
    protected void initView() {
        applyDefaultStyle();
        int pad = SizeUtils.dpToPx(context, 16F);
        icon = new ImageView(context);
        LayoutParams iconParams = new LayoutParams(SizeUtils.dpToPx(context, 24F), SizeUtils.dpToPx(context, 24F));
        iconParams.setMarginEnd(pad);
        addView(icon, iconParams);
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        title = text(16, Color.parseColor("#212121"));
        subtitle = text(12, Color.parseColor("#757575"));
        texts.addView(title);
        texts.addView(subtitle);
        addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1F));
        summary = text(14, Color.parseColor("#757575"));
        summary.setCompoundDrawablePadding(SizeUtils.dpToPx(context, 4F));
        addView(summary);
        rightText = text(14, Color.parseColor("#757575"));
        rightText.setPadding(pad / 2, 0, 0, 0);
        addView(rightText);
        arrow = text(16, Color.parseColor("#9E9E9E"));
        arrow.setText(">");
        arrow.setPadding(pad / 2, 0, 0, 0);
        addView(arrow);
    }

    private TextView text(float sp, int color) {
        TextView view = new TextView(context);
        view.setTextSize(sp);
        view.setTextColor(color);
        view.setGravity(Gravity.CENTER_VERTICAL);
        return view;
    }

    private static void showText(TextView view, CharSequence text) {
        view.setText(text);
        view.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }

    @Override
    public void bindData(NormalRowDescriptor row) {
        if (row == null) {
            setVisibility(GONE);
            return;
        }
        if (row.iconRes > 0) {
            icon.setImageResource(row.iconRes);
            icon.setVisibility(VISIBLE);
        } else {
            icon.setVisibility(GONE);
        }
        title.setText(row.title);
        if (row.titleColor >= 0) {
            title.setTextColor(ContextCompat.getColor(context, row.titleColor));
        }
        showText(subtitle, row.subtitle);
        showText(summary, row.summary);
        summary.setCompoundDrawablesRelativeWithIntrinsicBounds(row.summaryIconRes, 0, 0, 0);
        if (row.summaryColorRes != 0) {
            summary.setTextColor(ContextCompat.getColor(context, row.summaryColorRes));
        }
        showText(rightText, row.rightText);
        if (rightTextColorRes != 0) {
            rightText.setTextColor(ContextCompat.getColor(context, rightTextColorRes));
        }
        arrow.setVisibility(row.showArrow ? VISIBLE : GONE);
        setOnClickListener(this);
    }

    @Override
    public String getContent() {
        NormalRowDescriptor row = (NormalRowDescriptor) descriptor;
        return row == null || row.rightText == null ? "" : row.rightText.toString();
    }

    @Override
    public void onClick(View v) {
        if (descriptor != null && descriptor.clickListener != null) {
            descriptor.clickListener.onItemClick(descriptor);
        }
    }
}
