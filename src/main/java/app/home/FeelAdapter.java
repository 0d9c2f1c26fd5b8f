/*
 * Binds each feedback item, whose integer value marks one of three choices, to a row with three
 * icon buttons and submit and skip links. The adapter only inflates rows and hands each holder the
 * shared callback. The holder keeps the selection in the model, using 0, 1 and 2 for the three
 * icons and -1 for none. It shows that selection through icon images, label colours and a short
 * bounce, and a per-holder flag drops taps while a bounce runs. Submit sends the model to the
 * callback, and skip asks it to dismiss.
 */
package app.home;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.ids.ViewIds;

import com.drakeet.multitype.ItemViewBinder;
import com.evvavo.shap.for_.you.R;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import kotlin.jvm.internal.Intrinsics;

/**
 * Typed row binder for the multitype list library, pairing IntStore items with FeelViewHolder
 * rows.
 */
public final class FeelAdapter extends ItemViewBinder<IntStore, FeelAdapter.FeelViewHolder> {

    /**
     * Shared by every row: bind passes it to each holder, which calls onChanged on submit and
     * onDismiss on skip.
     */
    private final ReminderCallback listener;

    public FeelAdapter(ReminderCallback listener) {
        super();
        Intrinsics.checkNotNullParameter(listener, "listener");
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(FeelViewHolder viewHolder, IntStore model) {
        Intrinsics.checkNotNullParameter(viewHolder, "viewHolder");
        Intrinsics.checkNotNullParameter(model, "model");

        // Everything visible is set in bind, including fresh click listeners, so a recycled holder
        // never keeps the previous item's model.
        viewHolder.bind(model, listener);
    }

    @Override
    public FeelViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        Intrinsics.checkNotNullParameter(parent, "parent");
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is still
        // passed so the layout's root parameters are resolved against it.
        View view = inflater.inflate(R.layout.result_feel, parent, false);
        Intrinsics.checkNotNullExpressionValue(view, "inflater.inflate(R.layou…sult_feel, parent, false)");
        return new FeelViewHolder(view);
    }

    /**
     * Holds one row and does all state handling; the click handlers are static and receive the
     * holder, model and row view explicitly.
     */
    public static final class FeelViewHolder extends RecyclerView.ViewHolder {

        /**
         * True while a bounce runs; each click handler returns early while it is set, and the
         * animator's end listener clears it.
         */
        private boolean animating;

        public FeelViewHolder(View view) {
            super(view);
            Intrinsics.checkNotNullParameter(view, "view");
        }

        /**
         * Lets the animator's anonymous end listener clear the flag on its owning holder.
         */
        public static final void setAnimating(FeelViewHolder holder, boolean animating) {
            holder.animating = animating;
        }

        /**
         * Toggles the first icon. If the model already holds 0, the icon reverts to its unselected
         * image and colour and the model goes to -1. Otherwise the model becomes 0, the other
         * icons are reset and this one gets its selected image and colour. Both paths bounce the
         * icon and set the busy flag.
         */
        private static final void onHardClicked(FeelViewHolder holder, IntStore model, View view, View v) {
            Intrinsics.checkNotNullParameter(holder, "this$0");
            Intrinsics.checkNotNullParameter(model, "$model");
            Intrinsics.checkNotNullParameter(view, "$this_with");
            if (!holder.animating) {
                if (model.getValue() == 0) {
                    ((ImageView) view.findViewById(ViewIds.iv_feel_hard)).setImageResource(2131231423);
                    ((AppCompatTextView) view.findViewById(ViewIds.tv_feel_hard)).setTextColor(ContextCompat.getColor(view.getContext(), 2131099950));
                    ImageView icon = (ImageView) view.findViewById(ViewIds.iv_feel_hard);
                    Intrinsics.checkNotNullExpressionValue(icon, "iv_feel_hard");
                    holder.createBounceAnimator(icon).start();
                    holder.animating = true;
                    model.setValue(-1);
                } else {
                    // The model is written before the redraw; resetIcons clears every icon first,
                    // so only this one ends up highlighted.
                    model.setValue(0);
                    holder.resetIcons();
                    ((ImageView) view.findViewById(ViewIds.iv_feel_hard)).setImageResource(2131231424);
                    ImageView icon = (ImageView) view.findViewById(ViewIds.iv_feel_hard);
                    Intrinsics.checkNotNullExpressionValue(icon, "iv_feel_hard");
                    holder.createBounceAnimator(icon).start();
                    holder.animating = true;
                    ((AppCompatTextView) view.findViewById(ViewIds.tv_feel_hard)).setTextColor(ContextCompat.getColor(view.getContext(), 2131099707));
                }
            }

        }

        /**
         * Same toggle as onHardClicked for the second icon, using value 1; with the model at 0, a
         * tap here sets 1, clears the first icon and highlights this one.
         */
        private static final void onRightClicked(FeelViewHolder holder, IntStore model, View view, View v) {
            Intrinsics.checkNotNullParameter(holder, "this$0");
            Intrinsics.checkNotNullParameter(model, "$model");
            Intrinsics.checkNotNullParameter(view, "$this_with");
            if (!holder.animating) {
                if (model.getValue() == 1) {
                    ((ImageView) view.findViewById(ViewIds.iv_feel_right)).setImageResource(2131231425);
                    ((TextView) view.findViewById(ViewIds.tv_feel_right)).setTextColor(ContextCompat.getColor(view.getContext(), 2131099950));
                    ImageView icon = (ImageView) view.findViewById(ViewIds.iv_feel_right);
                    Intrinsics.checkNotNullExpressionValue(icon, "iv_feel_right");
                    holder.createBounceAnimator(icon).start();
                    holder.animating = true;
                    model.setValue(-1);
                } else {
                    model.setValue(1);
                    holder.resetIcons();
                    ((ImageView) view.findViewById(ViewIds.iv_feel_right)).setImageResource(2131231426);
                    ImageView icon = (ImageView) view.findViewById(ViewIds.iv_feel_right);
                    Intrinsics.checkNotNullExpressionValue(icon, "iv_feel_right");
                    holder.createBounceAnimator(icon).start();
                    holder.animating = true;
                    ((TextView) view.findViewById(ViewIds.tv_feel_right)).setTextColor(ContextCompat.getColor(view.getContext(), 2131099707));
                }
            }

        }

        /**
         * Same toggle for the third icon, using value 2; a second tap while the model holds 2
         * returns it to -1.
         */
        private static final void onEasyClicked(FeelViewHolder holder, IntStore model, View view, View v) {
            Intrinsics.checkNotNullParameter(holder, "this$0");
            Intrinsics.checkNotNullParameter(model, "$model");
            Intrinsics.checkNotNullParameter(view, "$this_with");
            if (!holder.animating) {
                if (model.getValue() == 2) {
                    ((ImageView) view.findViewById(ViewIds.iv_feel_easy)).setImageResource(2131231427);
                    ((TextView) view.findViewById(ViewIds.tv_feel_easy)).setTextColor(ContextCompat.getColor(view.getContext(), 2131099950));
                    ImageView icon = (ImageView) view.findViewById(ViewIds.iv_feel_easy);
                    Intrinsics.checkNotNullExpressionValue(icon, "iv_feel_easy");
                    holder.createBounceAnimator(icon).start();
                    holder.animating = true;
                    model.setValue(-1);
                } else {
                    model.setValue(2);
                    holder.resetIcons();
                    ((ImageView) view.findViewById(ViewIds.iv_feel_easy)).setImageResource(2131231428);
                    ImageView icon = (ImageView) view.findViewById(ViewIds.iv_feel_easy);
                    Intrinsics.checkNotNullExpressionValue(icon, "iv_feel_easy");
                    holder.createBounceAnimator(icon).start();
                    holder.animating = true;
                    ((TextView) view.findViewById(ViewIds.tv_feel_easy)).setTextColor(ContextCompat.getColor(view.getContext(), 2131099707));
                }
            }

        }

        /**
         * Submit handler: passes the model as it stands, so the callback receives -1 when nothing
         * is selected. A null callback is skipped.
         */
        private static final void notifyItemClick(ReminderCallback listener, IntStore model, View it) {
            Intrinsics.checkNotNullParameter(model, "$model");
            if (listener != null) {
                listener.onChanged(model);
            }

        }

        /**
         * Skip handler: only signals dismissal and does not pass the model.
         */
        private static final void notifyDetailClick(ReminderCallback listener, View view) {
            if (listener != null) {
                listener.onDismiss();
            }

        }

        /**
         * Puts all three icons back to their unselected images, full scale and the shared default
         * label colour, without touching the model.
         */
        private final void resetIcons() {
            ((ImageView) this.itemView.findViewById(ViewIds.iv_feel_hard)).setImageResource(2131231423);
            ((ImageView) this.itemView.findViewById(ViewIds.iv_feel_right)).setImageResource(2131231425);
            ((ImageView) this.itemView.findViewById(ViewIds.iv_feel_easy)).setImageResource(2131231427);
            ((ImageView) this.itemView.findViewById(ViewIds.iv_feel_hard)).setScaleX(1.0F);
            ((ImageView) this.itemView.findViewById(ViewIds.iv_feel_hard)).setScaleY(1.0F);
            ((ImageView) this.itemView.findViewById(ViewIds.iv_feel_right)).setScaleX(1.0F);
            ((ImageView) this.itemView.findViewById(ViewIds.iv_feel_right)).setScaleY(1.0F);
            ((ImageView) this.itemView.findViewById(ViewIds.iv_feel_easy)).setScaleX(1.0F);
            ((ImageView) this.itemView.findViewById(ViewIds.iv_feel_easy)).setScaleY(1.0F);
            // The same colour the deselect branches give a single label.
            int defaultColor = ContextCompat.getColor(this.itemView.getContext(), 2131099950);
            ((AppCompatTextView) this.itemView.findViewById(ViewIds.tv_feel_hard)).setTextColor(defaultColor);
            ((TextView) this.itemView.findViewById(ViewIds.tv_feel_right)).setTextColor(defaultColor);
            ((TextView) this.itemView.findViewById(ViewIds.tv_feel_easy)).setTextColor(defaultColor);
        }

        /**
         * Builds, but does not start, a 200 ms pulse of both scale axes from 1.0 to 1.2 and back.
         */
        private final ObjectAnimator createBounceAnimator(View view) {
            ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(
                    view,
                    PropertyValuesHolder.ofFloat("scaleX", new float[]{1.0F, 1.2F, 1.0F}), PropertyValuesHolder.ofFloat("scaleY", new float[]{1.0F, 1.2F, 1.0F}));
            Intrinsics.checkNotNullExpressionValue(animator, "ofPropertyValuesHolder(v\u2026uesHolder, yValuesHolder)");
            animator.setDuration(200L);
            animator.setInterpolator(new FastOutSlowInInterpolator());
            animator.addListener(new AnimatorListenerAdapter() {
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // Re-enables taps once the pulse finishes; any icon tapped mid-pulse is
                    // ignored.
                    FeelViewHolder.setAnimating(FeelViewHolder.this, false);
                }
            });
            return animator;
        }

        /**
         * Reconnects the three icon listeners and clears the busy flag and the icons. It then
         * replays the stored choice through the matching click handler, so the choice is drawn by
         * the same path as a user tap.
         */
        public final void bind(IntStore model, ReminderCallback listener) {
            Intrinsics.checkNotNullParameter(model, "model");
            final View view = this.itemView;
            final FeelViewHolder holder = this;
            ((ImageView) this.itemView.findViewById(ViewIds.iv_feel_hard)).setOnClickListener(v -> {
                onHardClicked(holder, model, view, v);
            });
            ((ImageView) this.itemView.findViewById(ViewIds.iv_feel_right)).setOnClickListener(v -> {
                onRightClicked(holder, model, view, v);
            });
            ((ImageView) this.itemView.findViewById(ViewIds.iv_feel_easy)).setOnClickListener(v -> {
                onEasyClicked(holder, model, view, v);
            });
            // Cleared before the replay below; a flag left set from a previous item would make the
            // replayed click a no-op.
            this.animating = false;
            resetIcons();
            // Example: model value 1. It is first set to -1, so onRightClicked sees a value other
            // than 1, takes the select branch, writes 1 back and highlights and bounces the icon.
            // Any value outside 0 to 2 leaves every icon unselected.
            switch (model.getValue()) {
                case 0:
                    // Setting -1 first is required: if the stored value stayed in place, the
                    // handler would treat the replay as a deselect.
                    model.setValue(-1);
                    ((ImageView) this.itemView.findViewById(ViewIds.iv_feel_hard)).callOnClick();
                    break;
                case 1:
                    model.setValue(-1);
                    ((ImageView) this.itemView.findViewById(ViewIds.iv_feel_right)).callOnClick();
                    break;
                case 2:
                    model.setValue(-1);
                    ((ImageView) this.itemView.findViewById(ViewIds.iv_feel_easy)).callOnClick();
            }

            ((TextView) this.itemView.findViewById(ViewIds.tv_feel_submit)).setOnClickListener(v -> {
                notifyItemClick(listener, model, v);
            });
            ((TextView) this.itemView.findViewById(ViewIds.tv_feel_skip)).setOnClickListener(v -> {
                notifyDetailClick(listener, v);
            });
            // Underline the skip link
            TextPaint paint = ((TextView) this.itemView.findViewById(ViewIds.tv_feel_skip)).getPaint();
            paint.setFlags(8);
            paint.setAntiAlias(true);
        }
    }
}
