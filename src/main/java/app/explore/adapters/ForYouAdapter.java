/*
 * Lays out PlanItem cards for a MultiType RecyclerView and supplies a flip animation for such
 * cards. onCreateViewHolder sizes each card from the screen dimensions. ForYouHolder.bind sets
 * only the cover image and its corner radius, with no click handling, since onBindViewHolder
 * passes a null listener. FlipAnimations is a stateless singleton that builds an AnimatorSet which
 * turns a mask view away and then turns an icon view in to replace it.
 */
package app.explore.adapters;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import androidx.recyclerview.widget.RecyclerView;

import app.ids.ViewIds;
import app.prefs.ScreenUtils;

import com.evvavo.shap.for_.you.data.PlanItem;

import com.zjlib.explore.view.CoverView;

import listeners.ItemClickListener;

import com.drakeet.multitype.ItemViewBinder;
import com.evvavo.shap.for_.you.R;

public final class ForYouAdapter extends ItemViewBinder<PlanItem, ForYouAdapter.ForYouHolder> {
    /**
     * Used only to read the screen size and dimension resources when sizing new cards.
     */
    private final Context context;

    public ForYouAdapter(Context context) {
        this.context = context;
    }

    @Override
    public void onBindViewHolder(ForYouHolder forYouHolder, PlanItem planItem) {
        forYouHolder.bind(planItem, null);
    }

    @Override
    public ForYouHolder onCreateViewHolder(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        // width fits 2.8 items between the side margins, height is a third of 66% of the screen
        float screenWidth = (ScreenUtils.getScreenWidth(this.context) - (this.context.getResources().getDimension(2131165958) * 2.0f)) / 2.8f;
        View inflate = layoutInflater.inflate(
            2131558662, viewGroup, false
        );
        // Example: a 1080 px wide screen with a 16 px margin dimension gives (1080 - 32) / 2.8 ≈
        // 374.3, truncated to 374 px.
        inflate.getLayoutParams().width = (int) screenWidth;
        // Example: a 1920 px tall screen with a 100 px dimension gives (1267.2 - 100) / 3 ≈
        // 389.07, truncated to 389 px.
        inflate.getLayoutParams().height = (int) (((ScreenUtils.getScreenHeight(this.context) * 0.66d) - this.context.getResources().getDimension(2131165751)) / 3.0f);
        return new ForYouHolder(inflate);
    }

    public static final class ForYouHolder extends RecyclerView.ViewHolder {
        public ForYouHolder(View view) {
            super(view);
        }

        public final void bind(PlanItem planItem, ItemClickListener<PlanItem> itemClickListener) {
            View view = this.itemView;
            // TextUtils.isEmpty is true for null as well as empty, and in that case the recycled
            // view keeps whatever image it showed before.
            if (!TextUtils.isEmpty(planItem.getCoverUrl())) {
                ((CoverView) view.findViewById(ViewIds.coverImage)).setImage(planItem.getCoverUrl());
            }
            ((CoverView) view.findViewById(ViewIds.coverImage)).setRadius(view.getContext().getResources().getDimensionPixelOffset(2131165745));
        }
    }

    public static final class FlipAnimations {
        /**
         * The only instance, since the constructor is private; it holds no fields, so one instance
         * serves every caller.
         */
        public static final FlipAnimations instance = new FlipAnimations();

        private FlipAnimations() {
        }

        /**
         * Returns the set without starting it, so the caller must call start. The given view must
         * contain maskView and img children.
         */
        public final Animator createFlipAnimator(View view) {
            final View maskView = view.findViewById(R.id.maskView);
            final View iconView = view.findViewById(R.id.img);
            // Starts the icon edge-on, so it cannot be seen until its own turn begins.
            iconView.setRotationY(-90.0f);
            // A large camera distance, scaled by screen density, flattens the perspective so the
            // views do not appear stretched during the 3D turn.
            float f = 16000.0f * view.getContext().getResources().getDisplayMetrics().density;
            maskView.setCameraDistance(f);
            iconView.setCameraDistance(f);
            ObjectAnimator maskObjectAnimator = ObjectAnimator.ofFloat(maskView, "rotationY", 0.0f, 90.0f);
            maskObjectAnimator.setDuration(500L);
            maskObjectAnimator.setInterpolator(new AccelerateInterpolator());
            ObjectAnimator iconObjectAnimator = ObjectAnimator.ofFloat(iconView, "rotationY", -90.0f, 0.0f);
            iconObjectAnimator.setDuration(500L);
            iconObjectAnimator.setInterpolator(new DecelerateInterpolator());
            // once the mask has turned away, swap it for the icon
            maskObjectAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animator) {
                    // GONE takes the mask out of layout and VISIBLE shows the icon at the moment
                    // the delayed icon turn starts.
                    maskView.setVisibility(8);
                    iconView.setVisibility(0);
                }
            });
            // The 500 ms delay equals the mask's duration, so although played together the turns
            // run back to back: the mask goes from 0 to 90 degrees over 0 to 500 ms, then the icon
            // goes from -90 to 0 degrees over 500 to 1000 ms.
            iconObjectAnimator.setStartDelay(500L);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(maskObjectAnimator, iconObjectAnimator);
            return animatorSet;
        }
    }
}
