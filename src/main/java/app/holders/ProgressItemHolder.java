/*
 * Shows a workout-level card: a `TrainingCard` is built from fixed values plus the level position
 * read from preferences, and its fields fill the days-left text, progress bar, level name, cover
 * image and plan icon. `setupViews` runs `adjustLayout` before `bindContent`, so the binding step
 * can undo layout tweaks. A positive progress shows the progress bar again even where
 * `adjustLayout` hid it. A level name of at most two words resets the max lines from 3 to 2.
 * `createEnterAnimator` supplies a separate entrance animation that starts from a fully
 * transparent view.
 */
package app.holders;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.anim.AnimatorFactory;
import app.anim.InterpolatorFactory;
import app.home.ui.BaseViewHolder2;
import app.ids.ViewIds;
import app.plan.WorkoutUtils;
import app.prefs.LayoutPrefs;
import app.prefs.ThemeResources;
import app.prefs.ScreenUtils;
import kotlin.text.StringsKt;
import com.evvavo.shap.for_.you.R;
import com.evvavo.shap.for_.you.utils.AppUtils;
import com.evvavo.shap.for_.you.views.CornerImageView;
import training.model.TrainingCard;

public final class ProgressItemHolder extends BaseViewHolder2 {
    public ProgressItemHolder(View itemView) {
        super(itemView);
    }
    /**
     * The days-left text always receives "30" as its argument. Any exception yields null, and
     * `bindContent` then returns without touching the views.
     */
    private TrainingCard buildDaysLeftInfo() {
        try {
            int levelPos = app.prefs.WorkoutUtils.getLevelPos(this.context);
            String string = this.context.getString(R.string.xx_days_left,"30");
            return new TrainingCard(0, "0%",string, levelPos,null,0,48, null);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private void bindContent() {
        View itemView = this.itemView;
        TrainingCard data = buildDaysLeftInfo();
        if (data == null) {
            return;
        }
        AppUtils.setTextOrEmpty(itemView.findViewById(ViewIds.tvDaysLeft), data.getDaysLeft());
        // Visibility codes are Android's 0 visible, 4 invisible (space kept) and 8 gone. A zero or
        // negative progress hides the bar but keeps its slot in the layout.
        if (data.getProgress() > 0) {
            ((ProgressBar) itemView.findViewById(ViewIds.pbProgress)).setVisibility(0);
            ((ProgressBar) itemView.findViewById(ViewIds.pbProgress)).setProgress(data.getProgress());
        } else {
            ((ProgressBar) itemView.findViewById(ViewIds.pbProgress)).setVisibility(4);
        }
        ProgressBar progressBar = itemView.findViewById(ViewIds.pbProgress);
        // Runs on every bind, whatever visibility was chosen above, so a bar shown later already
        // has the themed drawable.
        progressBar.setProgressDrawable(ThemeResources.instance.getPlaceholderDrawable());
        String levelDescription = WorkoutUtils.getLevelDescription(itemView.getContext(), data.getLevel());
        // Splitting on single spaces with limit 0 returns every piece: "Level one" gives 2 pieces
        // and is capped at 2 lines. An empty description gives 1 piece. Longer names keep whatever
        // max lines was set before, such as 3 from `adjustLayout`.
        if (StringsKt.split(levelDescription, new String[]{" "}, false, 0).size() <= 2) {
            ((TextView) itemView.findViewById(ViewIds.tvLevelName)).setMaxLines(2);
        }
        AppUtils.setTextOrEmpty(itemView.findViewById(ViewIds.tvLevelName), levelDescription);
        ((CornerImageView) itemView.findViewById(ViewIds.ivLevelCover)).setImage(WorkoutUtils.getLevelIconRes(app.prefs.WorkoutUtils.isGenderMale(itemView.getContext()), data.getLevel()));
        ((CornerImageView) itemView.findViewById(ViewIds.ivLevelCover)).setRadius(itemView.getContext().getResources().getDimension(R.dimen.alaska));
        ((ImageView) itemView.findViewById(ViewIds.ivPlanIcon)).setImageResource(WorkoutUtils.getPlanIconRes(data.getLevel()));
        ((LinearLayout) itemView.findViewById(ViewIds.llAction)).setVisibility(8);
        ((LinearLayout) itemView.findViewById(ViewIds.llAction)).setBackgroundResource(ThemeResources.instance.getFabIcon());

    }

    @Override
    protected void setupViews() {
        adjustLayout();
        bindContent();
    }

    private void adjustLayout() {
        Context context = this.context;
        // Either a screen width of 640 dp or less, or the compact-layout preference, triggers the
        // narrower arrangement.
        if (ScreenUtils.getScreenWidthDp(context) <= 640 || LayoutPrefs.isCompactLayout()) {
            View view = this.itemView;
            ((TextView) view.findViewById(ViewIds.tvLevelName)).getLayoutParams().width = ScreenUtils.dp2px(view.getContext(), 160.0f);
            ((TextView) view.findViewById(ViewIds.tvLevelName)).setMaxLines(3);
            ((ProgressBar) view.findViewById(ViewIds.pbProgress)).setVisibility(8);
            ((TextView) view.findViewById(ViewIds.tvDaysLeft)).setVisibility(8);
        }
    }

    @Override
    protected void bindViews() {

    }


    public final Animator createEnterAnimator() {
        // Alpha is zeroed first so the view stays hidden until the set starts. Despite the
        // variable names, `fadeAnimator` holds the slide and `slideAnimator` holds the fade.
        getItemView().setAlpha(0.0f);
        Animator fadeAnimator = AnimatorFactory.slideForward(getItemView(), 320, false, null);
        Animator slideAnimator = AnimatorFactory.fade(getItemView(), false, null);
        AnimatorSet animator = new AnimatorSet();
        animator.playTogether(slideAnimator,fadeAnimator);
        // The set duration applies to both children, so slide and fade finish together after 480
        // ms.
        animator.setDuration(480L);
        animator.setInterpolator(InterpolatorFactory.create());
        return animator;
    }

}
