/*
 * Wraps a list row holding a title and a value `TextView`, found in `bindViews`. The text setters
 * do nothing until that lookup has run. The holder also builds item animations: a single
 * fade-and-slide for one view, and paired swap transitions in which one holder's view enters while
 * another's leaves.
 */
package app.holders;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.anim.AnimatorFactory;
import app.home.ui.BaseViewHolder2;
import com.evvavo.shap.for_.you.R;

public class TextPairHolder extends BaseViewHolder2 {


    protected TextView titleView;
    protected TextView valueView;

    public TextPairHolder(@NonNull View itemView) {
        super(itemView);
    }

    @Override
    protected void bindViews() {
        titleView = itemView.findViewById(R.id.tv_title);
        valueView = itemView.findViewById(R.id.tv_value);
    }

    @Override
    protected void setupViews() {

    }

    public Animator createFadeInAnimator() {
        // Uses the same fade flag as the outgoing half of the swaps. Both children run together
        // for 480 ms, set on the whole set.
        Animator transAnimator = AnimatorFactory.fade(itemView, false, null);
        Animator fadeAnimator = AnimatorFactory.slideBackward(itemView, 320, false, null);
        AnimatorSet animator = new AnimatorSet();
        animator.playTogether(transAnimator,fadeAnimator);
        animator.setDuration(480L);
        return animator;
    }

    public void setValueResId(int resId) {
        // Skips the call if `bindViews` has not yet assigned the view, instead of throwing.
        if (valueView == null) {
            return;
        }
        valueView.setText(resId);
    }
    public void setValueText(String value){
        if (valueView == null) return;
        valueView.setText(value);
    }

    public void setTitleResId(int resId) {
        if (titleView == null) {
            return;
        }
        titleView.setText(resId);
    }

    public void setTitleText(String value){
        if (titleView == null) return;
        titleView.setText(value);
    }



    /**
     * The incoming view fades and slides forward immediately. The outgoing view slides backward
     * after a 120 ms delay. Each half lasts 480 ms, so the whole transition spans about 600 ms.
     */
    public static Animator buildSwapForward(TextPairHolder from, TextPairHolder to) {
        AnimatorSet inSet;
        {
            Animator trans = AnimatorFactory.fade(to.getItemView(), true, null);
            Animator fade = AnimatorFactory.slideForward(to.getItemView(), 320, true, null);
            inSet = new AnimatorSet();
            inSet.playTogether(trans, fade);
            inSet.setDuration(480L);
        }

        AnimatorSet outSet;
        {
            Animator trans = AnimatorFactory.fade(from.getItemView(), false, null);
            Animator fade = AnimatorFactory.slideBackward(from.getItemView(), 320, false, null);
            outSet = new AnimatorSet();
            outSet.playTogether(trans, fade);
            outSet.setDuration(480L);
            outSet.setStartDelay(120L);
        }
        AnimatorSet set = new AnimatorSet();
        set.playTogether(inSet, outSet);
        return set;
    }
    /**
     * Mirrors `buildSwapForward`: the incoming view slides backward and the outgoing one forward,
     * with the same 120 ms stagger and 480 ms durations.
     */
    public static Animator buildSwapBackward(TextPairHolder from, TextPairHolder to) {
        AnimatorSet inSet;
        {
            Animator trans = AnimatorFactory.fade(to.getItemView(), true, null);
            Animator fade = AnimatorFactory.slideBackward(to.getItemView(), 320, true, null);
            inSet = new AnimatorSet();
            inSet.playTogether(trans, fade);
            inSet.setDuration(480L);
        }

        AnimatorSet outSet;
        {
            Animator trans = AnimatorFactory.fade(from.getItemView(), false, null);
            Animator fade = AnimatorFactory.slideForward(from.getItemView(), 320, false, null);
            outSet = new AnimatorSet();
            outSet.playTogether(trans, fade);
            outSet.setDuration(480L);
            outSet.setStartDelay(120L);
        }
        AnimatorSet set = new AnimatorSet();
        set.playTogether(inSet, outSet);
        return set;
    }
}
