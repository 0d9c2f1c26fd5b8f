/*
 * Shows five toggleable goal cards, each with a boolean field mirrored in its own preference key.
 * bindViews finds the cards and sends all clicks to onCardClick. setupViews loads the five flags
 * and calls bindCards, which gives each card a title and a two-state icon. styleCard then sets
 * colors and the confirm icon, and flips the icon's selected state, which picks between the two
 * drawables. A click flips one flag, saves it, restyles that card and notifies the listener;
 * showAnimator and hideAnimator animate all five cards at once.
 */
package app.holders;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import app.R;
import app.anim.AnimatorFactory;
import app.home.ui.BaseViewHolder2;
import app.prefs.ThemeResources;
import app.prefs.UserPrefs;

/**
 * Holder for goal selection cards
 * Manages 5 goal cards: weight loss, better sleep, pain relief, body relax, posture
 */
public class GoalCardsHolder extends BaseViewHolder2 {
    
    // SharedPrefs keys for goals
    private static final String KEY_GOAL_WEIGHT_LOSS = "weight_loss";
    /**
     * onCardClick writes these keys and setupViews reads them; renaming one loses the stored
     * choice for that goal.
     */
    private static final String KEY_GOAL_BETTER_SLEEP = "better_sleep";
    private static final String KEY_GOAL_PAIN_RELIEF = "pain_relief";
    private static final String KEY_GOAL_BODY_RELAX = "body_relax";
    private static final String KEY_GOAL_POSTURE_CORRECTION = "posture_correction";
    
    // Card references
    CardView weightLossCard;
    CardView betterSleepCard;
    CardView painReliefCard;
    CardView bodyRelaxCard;
    CardView postureCard;
    
    // Selection state
    public boolean weightLossSelected;
    /**
     * Public so callers can read the current picks. Within this class they change only in
     * setupViews and onCardClick.
     */
    public boolean betterSleepSelected;
    public boolean painReliefSelected;
    public boolean bodyRelaxSelected;
    public boolean postureSelected;
    
    /**
     * May stay null; updateCardAndNotify checks for that before calling it.
     */
    private OnSelectionListener listener;
    
    public GoalCardsHolder(View itemView) {
        super(itemView);
    }
    
    @Override
    protected void bindViews() {
        weightLossCard = itemView.findViewById(R.id.btn_goal_lost_weight);
        betterSleepCard = itemView.findViewById(R.id.btn_goal_better_sleep);
        painReliefCard = itemView.findViewById(R.id.btn_goal_decrease_pain);
        bodyRelaxCard = itemView.findViewById(R.id.btn_goal_relax_body);
        postureCard = itemView.findViewById(R.id.btn_goal_get_healthy_posture);
        
        // One shared handler for all five cards; onCardClick tells them apart by view id.
        weightLossCard.setOnClickListener(this::onCardClick);
        betterSleepCard.setOnClickListener(this::onCardClick);
        painReliefCard.setOnClickListener(this::onCardClick);
        bodyRelaxCard.setOnClickListener(this::onCardClick);
        postureCard.setOnClickListener(this::onCardClick);
    }
    
    /**
     * Needs the card fields from bindViews. Only weight loss defaults to true when unsaved, so
     * with no stored prefs the page opens with that one goal on; bindCards then styles the cards
     * from these flags.
     */
    @Override
    protected void setupViews() {
        // Load current selections from prefs
        weightLossSelected = UserPrefs.getBoolean2(context, KEY_GOAL_WEIGHT_LOSS, true);
        betterSleepSelected = UserPrefs.getBoolean2(context, KEY_GOAL_BETTER_SLEEP, false);
        painReliefSelected = UserPrefs.getBoolean2(context, KEY_GOAL_PAIN_RELIEF, false);
        bodyRelaxSelected = UserPrefs.getBoolean2(context, KEY_GOAL_BODY_RELAX, false);
        postureSelected = UserPrefs.getBoolean2(context, KEY_GOAL_POSTURE_CORRECTION, false);
        
        // Setup cards
        bindCards();
    }
    
    /**
     * Create "Select All" animation (plays on all cards together)
     */
    public Animator showAnimator() {
        AnimatorSet animatorSet = new AnimatorSet();
        // All five cards play in parallel, and each child set has its own 600 ms duration.
        animatorSet.playTogether(
            createSelectAnimation(weightLossCard),
            createSelectAnimation(betterSleepCard),
            createSelectAnimation(painReliefCard),
            createSelectAnimation(bodyRelaxCard),
            createSelectAnimation(postureCard)
        );
        return animatorSet;
    }
    
    /**
     * Create "Deselect All" animation
     */
    public Animator hideAnimator() {
        AnimatorSet animatorSet = new AnimatorSet();
        // The same five cards with the AnimatorFactory flag set to true and 100 ms each, so the
        // hide is much shorter than the show.
        animatorSet.playTogether(
                createDeselectAnimation(weightLossCard),
                createDeselectAnimation(betterSleepCard),
                createDeselectAnimation(painReliefCard),
                createDeselectAnimation(bodyRelaxCard),
                createDeselectAnimation(postureCard)
        );
        return animatorSet;
    }

    /**
     * Fade and scale, with scale arguments 1 and 0, played together. The boolean passed to
     * AnimatorFactory is false here and true in createDeselectAnimation, which also cuts the
     * duration from 600 to 100 ms.
     */
    private Animator createSelectAnimation(View card) {
        Animator as = AnimatorFactory.fade(card, false, null);
        Animator as2 = AnimatorFactory.scale(card, 1f, 0f, false, null);
        AnimatorSet as3 = new AnimatorSet();
        as3.playTogether(as, as2);
        as3.setDuration(600);
        return as3;
    }

    private Animator createDeselectAnimation(View card) {
        Animator as = AnimatorFactory.fade(card, true, null);
        Animator as2 = AnimatorFactory.scale(card, 1f, 0f, true, null);
        AnimatorSet as3 = new AnimatorSet();
        as3.playTogether(as, as2);
        as3.setDuration(100);
        return as3;
    }

    /**
     * Handle card click
     */
    public void onCardClick(View view) {
        // An unknown id returns early, so nothing is toggled, saved or reported; every other
        // branch sets isSelected and targetCard first. Example: tapping the sleep card while
        // betterSleepSelected is false makes it true, saves true under better_sleep and styles the
        // card active.
        CardView targetCard = null;
        boolean isSelected;

        int id = view.getId();
        if (id == R.id.btn_goal_lost_weight) {
            weightLossSelected = !weightLossSelected;
            isSelected = weightLossSelected;
            targetCard = weightLossCard;
            UserPrefs.saveBoolean(context, KEY_GOAL_WEIGHT_LOSS, weightLossSelected);

        } else if (id == R.id.btn_goal_better_sleep) {
            betterSleepSelected = !betterSleepSelected;
            isSelected = betterSleepSelected;
            targetCard = betterSleepCard;
            UserPrefs.saveBoolean(context, KEY_GOAL_BETTER_SLEEP, betterSleepSelected);

        } else if (id == R.id.btn_goal_decrease_pain) {
            painReliefSelected = !painReliefSelected;
            isSelected = painReliefSelected;
            targetCard = painReliefCard;
            UserPrefs.saveBoolean(context, KEY_GOAL_PAIN_RELIEF, painReliefSelected);

        } else if (id == R.id.btn_goal_relax_body) {
            bodyRelaxSelected = !bodyRelaxSelected;
            isSelected = bodyRelaxSelected;
            targetCard = bodyRelaxCard;
            UserPrefs.saveBoolean(context, KEY_GOAL_BODY_RELAX, bodyRelaxSelected);

        } else if (id == R.id.btn_goal_get_healthy_posture) {
            postureSelected = !postureSelected;
            isSelected = postureSelected;
            targetCard = postureCard;
            UserPrefs.saveBoolean(context, KEY_GOAL_POSTURE_CORRECTION, postureSelected);

        } else {
            return;
        }

        updateCardAndNotify(targetCard, isSelected);
    }

    private void updateCardAndNotify(CardView card, boolean isSelected) {
        styleCard(card, isSelected);
        // The listener gets only the new value of the clicked card. Several goals can be on at
        // once, and nothing here limits how many.
        if (listener != null) listener.onSelectionChanged(isSelected);
    }

    public interface OnSelectionListener {
        void onSelectionChanged(boolean selected);
    }

    /**
     * Replaces any earlier listener; passing null stops notifications.
     */
    public void setListener(OnSelectionListener l) { this.listener = l; }

    public void bindCards() {
        // Titles and icons are set before styling, because styleCard only flips the icon's
        // selected state, which relies on the state list built in bindCard.
        bindCard(weightLossCard, context.getString(R.string.goal_title_lost_weight), R.drawable.selector_btn_goal_lost_weight, R.drawable.ic_goal_lost_weight_selected);
        bindCard(betterSleepCard, context.getString(R.string.goal_title_better_sleep), R.drawable.selector_btn_goal_better_sleep, R.drawable.ic_goal_better_sleep_selected);
        bindCard(painReliefCard, context.getString(R.string.goal_title_decrease_pain), R.drawable.selector_btn_goal_decrease_pain, R.drawable.ic_goal_decrease_pain_selected);
        bindCard(bodyRelaxCard, context.getString(R.string.goal_title_relax_body), R.drawable.selector_btn_goal_relax_body, R.drawable.ic_goal_relax_body_selected);
        bindCard(postureCard, context.getString(R.string.goal_title_get_healthy_posture), R.drawable.selector_btn_goal_get_healthy_posture, R.drawable.ic_goal_get_healthy_posture_selected);

        // Style cards
        styleCard(weightLossCard, weightLossSelected);
        styleCard(betterSleepCard, betterSleepSelected);
        styleCard(painReliefCard, painReliefSelected);
        styleCard(bodyRelaxCard, bodyRelaxSelected);
        styleCard(postureCard, postureSelected);
    }

    /**
     * Adds the selected entry to the StateListDrawable first. A state list uses its first matching
     * entry, and the empty state set matches any state, so the reverse order would always show the
     * unselected icon.
     */
    private void bindCard(View card, String title, @DrawableRes int unselectedRes, @DrawableRes int selectedRes) {
        TextView titleText = card.findViewById(R.id.txt_title);
        titleText.setText(title);

        StateListDrawable stateListDrawable = new StateListDrawable();
        Drawable selectedDrawable = ContextCompat.getDrawable(context, selectedRes);
        stateListDrawable.addState(new int[]{ android.R.attr.state_selected }, selectedDrawable);
        Drawable unselectedDrawable = ContextCompat.getDrawable(context, unselectedRes);
        stateListDrawable.addState(new int[]{}, unselectedDrawable);

        ImageView iconImage = card.findViewById(R.id.btn_icon);
        iconImage.setImageDrawable(stateListDrawable);
    }

    /**
     * Keeps the text color, confirm icon, background and icon selection in step with one flag.
     * Both branches touch the same views, so a toggle fully replaces the previous look.
     */
    private void styleCard(CardView card, boolean isActive) {
        int backgroundColor;

        if (isActive) {
            int textColor = ContextCompat.getColor(context, R.color.white);
            TextView titleText = card.findViewById(R.id.txt_title);
            titleText.setTextColor(textColor);
            
            ImageView confirmIcon = card.findViewById(R.id.btn_confirm);
            confirmIcon.setImageResource(R.drawable.ic_check_new);

            backgroundColor = ThemeResources.instance.getSelectedCardBackground();

        } else {
            int textColor = ContextCompat.getColor(context, R.color.main_orange);
            TextView titleText = card.findViewById(R.id.txt_title);
            titleText.setTextColor(textColor);

            ImageView confirmIcon = card.findViewById(R.id.btn_confirm);
            confirmIcon.setImageResource(R.drawable.ic_plus_new);

            backgroundColor = R.drawable.personal_info_button_background;
        }

        // The theme value and the fixed drawable are both passed as resource ids.
        card.setBackgroundResource(backgroundColor);
        // Flips btn_icon's selected state, so the state list from bindCard switches between the
        // selected and unselected drawables.
        card.findViewById(R.id.btn_icon).setSelected(isActive);
    }
}
