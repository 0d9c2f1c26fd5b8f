/*
 * Binds NewGuideItem entries into selectable option rows. bind styles the row from the item's
 * selected flag (background, title color and typeface, checkbox, icon selection), sets the icon
 * and title, and aligns the title to the reading direction. It also posts a step that fits the
 * title's text size once the view is measured. Clicks go through HelperClickListener to the
 * optional listener; the row never toggles selection itself, so the caller must update the item
 * and rebind before a change shows.
 */
package app.explore.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ids.ViewIds;

import app.prefs.WorkoutUtils;

import b.b.fg.core.R;

import com.evvavo.shap.for_.you.data.NewGuideItem;

import com.evvavo.shap.for_.you.utils.TextSizeFitter;

import font.FontUtil;

import listeners.ItemClickListener;

import com.drakeet.multitype.ItemViewBinder;

import kotlin.jvm.internal.Intrinsics;


public final class HelperAdapter extends ItemViewBinder<NewGuideItem, HelperAdapter.HelperViewHolder> {
    /**
     * Nullable; HelperClickListener skips the call when it is null.
     */
    private final ItemClickListener<NewGuideItem> clickListener;

    public HelperAdapter(ItemClickListener<NewGuideItem> itemClickListener) {
        this.clickListener = itemClickListener;
    }

    @Override
    public void onBindViewHolder(HelperViewHolder helperViewHolder, NewGuideItem newGuideItem) {
        Intrinsics.checkNotNullParameter(helperViewHolder, "viewHolder");
        Intrinsics.checkNotNullParameter(newGuideItem, "item");
        helperViewHolder.bind(newGuideItem, this.clickListener);
    }

    @Override
    public HelperViewHolder onCreateViewHolder(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        Intrinsics.checkNotNullParameter(layoutInflater, "inflater");
        Intrinsics.checkNotNullParameter(viewGroup, "parent");
        View inflate = layoutInflater.inflate(2131558654, viewGroup, false);
        Intrinsics.checkNotNullExpressionValue(inflate, "inflater.inflate(R.layou…de_helper, parent, false)");
        return new HelperViewHolder(inflate);
    }

    public static final class HelperViewHolder extends RecyclerView.ViewHolder {
        public HelperViewHolder(View view) {
            super(view);
            Intrinsics.checkNotNullParameter(view, "view");
        }

        /**
         * Runs after layout, when the TextView has its measured size; setTextSize unit 0 is
         * TypedValue.COMPLEX_UNIT_PX, so the fitted result is applied in pixels.
         */
        private static final void scaleTitle(NewGuideItem newGuideItem, View view) {
            Intrinsics.checkNotNullParameter(newGuideItem, "$item");
            Intrinsics.checkNotNullParameter(view, "$this_with");
            TextSizeFitter.Companion companion = TextSizeFitter.companion;
            String title = newGuideItem.getTitle();
            TextView textView = (TextView) view.findViewById(ViewIds.tv_item_helper_title);
            Intrinsics.checkNotNullExpressionValue(textView, "tv_item_helper_title");
            ((TextView) view.findViewById(ViewIds.tv_item_helper_title)).setTextSize(0, TextSizeFitter.Companion.fitTextSize$default(companion, title, textView, 0, 4, null));
        }

        public final void bind(NewGuideItem newGuideItem, ItemClickListener<NewGuideItem> itemClickListener) {
            Intrinsics.checkNotNullParameter(newGuideItem, "item");
            View view = this.itemView;
            // Both branches set the background, checkbox, typeface and title color, so a recycled
            // row never keeps the other state's styling.
            if (newGuideItem.isSelected()) {
                View rootView = this.itemView;
                int backgroundRes = 2131230912;
                // The selected background depends on the stored gender: one drawable when
                // isGenderMale is true, the other otherwise.
                if (!WorkoutUtils.isGenderMale(view.getContext())) {
                    backgroundRes = 2131230911;
                }
                rootView.setBackgroundResource(backgroundRes);
                ((TextView) view.findViewById(ViewIds.tv_item_helper_title)).setTextColor(view.getResources().getColor(2131099728));
                ((TextView) view.findViewById(ViewIds.tv_item_helper_title)).setTypeface(FontUtil.getFont(view.getContext(), R.style.TextAppearance_Compat_Notification_Line2));
                ((CheckBox) view.findViewById(ViewIds.cb_selected)).setChecked(true);
            } else {
                // Unselected rows use one background whatever the gender.
                this.itemView.setBackgroundResource(2131230910);
                ((CheckBox) view.findViewById(ViewIds.cb_selected)).setChecked(false);
                ((TextView) view.findViewById(ViewIds.tv_item_helper_title)).setTypeface(FontUtil.getFont(view.getContext(), R.style.TextAppearance_Compat_Notification_Title));
                ((TextView) view.findViewById(ViewIds.tv_item_helper_title)).setTextColor(view.getResources().getColor(2131099719));
            }
            ((ImageView) view.findViewById(ViewIds.iv_icon)).setImageResource(newGuideItem.getImgRes());
            ((ImageView) view.findViewById(ViewIds.iv_icon)).setSelected(newGuideItem.isSelected());
            ((TextView) view.findViewById(ViewIds.tv_item_helper_title)).setText(newGuideItem.getTitle());
            Context context = view.getContext();
            Intrinsics.checkNotNullExpressionValue(context, "context");
            // Sets Gravity.END in a right-to-left locale and Gravity.START otherwise, again on
            // every bind because rows are recycled.
            if (app.theme.LocaleUtils.isRtl(context)) {
                ((TextView) view.findViewById(ViewIds.tv_item_helper_title)).setGravity(8388613);
            } else {
                ((TextView) view.findViewById(ViewIds.tv_item_helper_title)).setGravity(8388611);
            }
            // fit the title size once the text view has been laid out
            ((TextView) view.findViewById(ViewIds.tv_item_helper_title)).post(() -> scaleTitle(newGuideItem, view));
            // A new listener on each bind captures this bind's item, so a click reports what the
            // row now shows.
            view.setOnClickListener(new HelperClickListener(itemClickListener, newGuideItem, this));
        }
    }
}
