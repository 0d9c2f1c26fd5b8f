/*
 * Builds the settings tab's "Go Premium" row. initView lays out a padded, vertically centred bold
 * title and registers the whole row as its own click listener. onClick then passes each tap to the
 * listener stored on the bound CourseItem descriptor.
 */
package premium;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.cytevex.widget.setting.view.BaseRowView;
import com.cytevex.widget.setting.view.SizeUtils;
import com.evvavo.shap.for_.you.R;

/** The "Go Premium" row of the settings tab: a bold title; a tap runs the row's click. */
public class PremiumItemView extends BaseRowView<CourseItem> implements View.OnClickListener {
    private TextView titleView;

    public PremiumItemView(Context context) {
        super(context);
    }

    @Override
    protected void initView() {
        setGravity(Gravity.CENTER_VERTICAL);
        int pad = SizeUtils.dpToPx(context, 20F);
        setPadding(pad, pad, pad, pad);
        titleView = new TextView(context);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setText(R.string.go_premium);
        addView(titleView);
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A tap before a descriptor is bound, or on a row whose descriptor has no click listener,
        // does nothing.
        if (descriptor != null && descriptor.clickListener != null) {
            descriptor.clickListener.onItemClick(descriptor);
        }
    }
}
