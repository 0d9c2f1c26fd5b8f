/*
 * Base page holder with an illustration and two number pickers, supplying the animations that move
 * pages in and out. Each enter, exit, collapse and expand transition pairs a 480 ms slide-and-fade
 * of the whole item view with a 480 ms rotate-and-fade of the illustration. The static helpers
 * combine the transitions of two pages into one set that plays as a single step. syncUnitWithPrefs
 * is an empty hook for subclasses to override.
 */
package app.holders;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.view.View;
import android.widget.ImageView;

import cn.carbswang.android.numberpickerview.library.NumberPickerView;

import app.R;
import app.anim.AnimatorFactory;
import app.anim.InterpolatorFactory;
import app.home.ui.BaseViewHolder2;
import app.prefs.FontProvider;
import app.prefs.ScreenUtils;

/**
 * Base holder for ViewPager pages with number picker.
 */
public class PickerPageHolder extends BaseViewHolder2 {
    
    protected ImageView illustration;
    protected NumberPickerView yearPicker;
    protected NumberPickerView unitPicker;
    
    public PickerPageHolder(View itemView) {
        super(itemView);
    }
    
    @Override
    protected void bindViews(){
        illustration = itemView.findViewById(R.id.illustration);
        yearPicker = itemView.findViewById(R.id.picker_year);
        unitPicker = itemView.findViewById(R.id.picker_units);
        // The year picker uses the picker typeface and the unit picker uses the default one.
        yearPicker.setContentTextTypeface(FontProvider.getInstance().getPickerTypeface(context));
        unitPicker.setContentTextTypeface(FontProvider.getInstance().getDefaultTypeface(context));
    }

    @Override
    protected void setupViews() {
        // Starts the illustration fully transparent, so the first enter fade begins from
        // invisible. The pivot at the left edge, 300 dp down, is the point the rotate animations
        // turn around.
        illustration.setAlpha(0f);
        illustration.setPivotX(0f);
        illustration.setPivotY(ScreenUtils.dpToPx(context, 300f));
    }

    public View getIllustration() {
        return illustration;
    }

    public NumberPickerView getYearPicker() {
        return yearPicker;
    }

    public Animator createIllustrationEnter() {
        Animator as1 =  AnimatorFactory.rotate(getIllustration(), false, null);
        Animator as2 = AnimatorFactory.fade(getIllustration(), false, null);
        AnimatorSet as3 = new AnimatorSet();
        as3.playTogether(as1, as2);
        as3.setDuration(480);
        return as3;
    }
    public Animator createIllustrationExit() {
        Animator as1 = AnimatorFactory.rotate(getIllustration(), true, null);
        Animator as2 = AnimatorFactory.fade(getIllustration(), true, null);
        AnimatorSet as3 = new AnimatorSet();
        as3.playTogether(as2, as1);
        as3.setDuration(480);
        return as3;
    }


    /**
     * Sets the item view's alpha to 0 before building the fade, so the page starts hidden even if
     * it was visible. The default interpolator is applied to the combined set.
     */
    public Animator createEnterTransition() {

            getItemView().setAlpha(0f);
            Animator as1 = AnimatorFactory.slide(getItemView(), 120, false, null);
            Animator as2 = AnimatorFactory.fade(getItemView(),false, null);
            AnimatorSet as3 = new AnimatorSet();
            as3.playTogether(as2, as1);
            as3.setDuration(480);

            AnimatorSet as4 = new AnimatorSet();
            as4.playTogether(as3, createIllustrationEnter());
            as4.setInterpolator(InterpolatorFactory.getDefault());
            return as4;
    }

    public Animator createExitTransition(){
        Animator as1 = AnimatorFactory.slide(getItemView(), 120, true, null);
        Animator as2 = AnimatorFactory.fade(getItemView(), true, null);
        AnimatorSet as3 = new AnimatorSet();
        as3.playTogether(as2, as1);
        as3.setDuration(480);
        AnimatorSet as4 = new AnimatorSet();
        as4.playTogether(as3, createIllustrationExit());
        as4.setInterpolator(InterpolatorFactory.getDefault());
        return as4;
    }
    protected void syncUnitWithPrefs() {}

    /**
     * Same shape as createExitTransition, but it slides with slideOpposite and leaves the
     * interpolator of the combined set unset; createExpandTransition matches it on the enter side.
     */
    public Animator createCollapseTransition() {
        Animator as1 = AnimatorFactory.slideOpposite(getItemView(), 120, true, null);
        Animator as2 = AnimatorFactory.fade(getItemView(), true, null);
        AnimatorSet as3 = new AnimatorSet();
        as3.playTogether(as2, as1);
        as3.setDuration(480);
        AnimatorSet as4 = new AnimatorSet();
        as4.playTogether(as3, createIllustrationExit());
        return as4;
    }

    public Animator createExpandTransition() {
        Animator as1 = AnimatorFactory.slideOpposite(getItemView(), 120, false, null);
        Animator as2 = AnimatorFactory.fade(getItemView(), false, null);
        AnimatorSet as3 = new AnimatorSet();
        as3.playTogether(as2, as1);
        as3.setDuration(480);
        AnimatorSet as4 = new AnimatorSet();
        as4.playTogether(as3, createIllustrationEnter());
        return as4;
    }


    /**
     * Plays the enter of current and the collapse of next together; both pages must already have
     * bound views.
     */
    public static Animator createForwardTransition(PickerPageHolder current, PickerPageHolder next) {
        AnimatorSet as = new AnimatorSet();
        as.playTogether(current.createEnterTransition(), next.createCollapseTransition());
        return as;
    }

    /**
     * Plays the exit of next and the expand of current together, the counterpart of
     * createForwardTransition.
     */
    public static Animator createReverseTransition(PickerPageHolder current, PickerPageHolder next) {
        AnimatorSet as = new AnimatorSet();
        as.playTogether(next.createExitTransition(), current.createExpandTransition());
        return as;
    }


}
