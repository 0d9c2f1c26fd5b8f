/*
 * Shows three mutually exclusive level cards, tracked by one index where 0, 1 and 2 map to the
 * first, second and third card. setupViews needs the cards found by bindViews. It fills each
 * card's title, subtitle and two-state icon, reads the saved level from WorkoutUtils.getLevelPos,
 * stores it under tag_level_last_pos and styles the cards. A click changes only selectedLevel,
 * restyles all three cards and notifies the listener. showAnimator and hideAnimator read
 * getLevelPos again, not selectedLevel, to choose which card gets the delayed animation.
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
import app.prefs.ScreenUtils;
import app.prefs.ThemeResources;
import app.prefs.UserPrefs;
import app.prefs.WorkoutUtils;

/**
 * Holder for fitness level selection cards
 * Manages 3 selectable cards: Beginner, Intermediate, Advanced
 */
public class LevelCardsHolder extends BaseViewHolder2 {
    
    // Card references
    CardView firstLevelCard;
    CardView secondLevelCard;
    CardView thirdLevelCard;
    
    // Current selection (0 = Beginner, 1 = Intermediate, 2 = Advanced)
    public int selectedLevel = 0;
    
    /**
     * Optional callback; selectLevel skips it when it is null.
     */
    private OnLevelChangedListener listener;
    
    public LevelCardsHolder(View itemView) {
        super(itemView);
    }
    
    @Override
    protected void bindViews() {
        // Each id maps to one card, and onCardClick compares against the same three ids.
        firstLevelCard = itemView.findViewById(R.id.btn_first_level);
        secondLevelCard = itemView.findViewById(R.id.btn_second_level);
        thirdLevelCard = itemView.findViewById(R.id.btn_third_level);
        
        // Set click listeners
        firstLevelCard.setOnClickListener(this::onCardClick);
        secondLevelCard.setOnClickListener(this::onCardClick);
        thirdLevelCard.setOnClickListener(this::onCardClick);
    }
    
    /**
     * bindCard runs before bindSelectedLevel, so each icon's state list exists by the time
     * styleCard sets btn_icon's selected flag.
     */
    @Override
    protected void setupViews() {
        // Setup card content
        bindCard(firstLevelCard,
                context.getString(R.string.label_first_level_beginner),
                context.getString(R.string.label_first_level_exercise_num),
                R.drawable.selector_btn_level_beginner,
                R.drawable.ic_level_beginner_selected);
        
        bindCard(secondLevelCard,
                context.getString(R.string.label_second_level_intermediate),
                context.getString(R.string.label_second_level_exercise_num),
                R.drawable.selector_btn_level_intermediate,
                R.drawable.ic_level_intermediate_selected);
        
        bindCard(thirdLevelCard,
                context.getString(R.string.label_third_level_advanced),
                context.getString(R.string.label_third_level_exercise_num),
                R.drawable.selector_btn_level_advanced,
                R.drawable.ic_level_advanced_selected);
        
        // Load saved level from prefs
        selectedLevel = WorkoutUtils.getLevelPos(context);
        // Stores the level just loaded under tag_level_last_pos every time setupViews runs, before
        // any click can change it.
        UserPrefs.saveInt(context, "tag_level_last_pos", selectedLevel);
        
        // Apply visual state
        bindSelectedLevel();
    }
    public View getThirdLevelCard() {return thirdLevelCard;}
    public View getFirstLevelCard() {return firstLevelCard;}
    public View getSecondLevelCard() {return secondLevelCard;}
    /**
     * Builds the entry animation from the saved level. The card at that position gets
     * createDelayedSelectAnimation with a delay of 0, 60 or 180 ms for positions 0, 1 and 2, and
     * the other two cards get the plain 600 ms enter. For example, a saved level of 2 starts the
     * third card 180 ms after the others. A value outside 0 to 2 matches no case and returns an
     * empty set.
     */
    public Animator showAnimator() {
        AnimatorSet as = new AnimatorSet();
        View thirdLevelCard = getThirdLevelCard();
        View firstLevelCard = getFirstLevelCard();
        View secondLevelCard = getSecondLevelCard();
        
        switch (WorkoutUtils.getLevelPos(context)) {
            case 1:
                as.playTogether(
                    createDelayedSelectAnimation(secondLevelCard, 60),
                    createCardEnterAnimation(firstLevelCard),
                        createCardEnterAnimation(thirdLevelCard)
                );
                break;
            case 2:
                as.playTogether(
                    createDelayedSelectAnimation(thirdLevelCard, 180),
                    createCardEnterAnimation(firstLevelCard),
                    createCardEnterAnimation(secondLevelCard)
                );
                break;
            case 0:
                as.playTogether(
                    createDelayedSelectAnimation(firstLevelCard, 0),
                    createCardEnterAnimation(thirdLevelCard),
                    createCardEnterAnimation(secondLevelCard)
                );
                break;
        }
        
        return as;
    }

    /**
     * Picks cards by position the same way showAnimator does. A saved level outside 0 to 2 also
     * leaves this set empty.
     */
    public Animator hideAnimator(){
        AnimatorSet as = new AnimatorSet();
        View thirdLevelCard = getThirdLevelCard();
        View firstLevelCard = getFirstLevelCard();
        View secondLevelCard = getSecondLevelCard();
        // Uses the same selection source as showAnimator; the other cards exit in 100 ms
        // and the saved one in 600 ms.
        switch (WorkoutUtils.getLevelPos(context)) {
            case 1:
                as.playTogether(
                        createDelayedDeselectAnimation(secondLevelCard, 60),
                        createCardExitAnimation(firstLevelCard),
                        createCardExitAnimation(thirdLevelCard)
                );
                break;
            case 2:
                as.playTogether(
                        createDelayedDeselectAnimation(thirdLevelCard, 180),
                        createCardExitAnimation(firstLevelCard),
                        createCardExitAnimation(secondLevelCard)
                );
                break;
            case 0:
                as.playTogether(
                        createDelayedDeselectAnimation(firstLevelCard, 0),
                        createCardExitAnimation(thirdLevelCard),
                        createCardExitAnimation(secondLevelCard)
                );
                break;
        }
        return as;

    }
    /**
     * Fade plus scale with arguments 1 and 0 and the flag false, over 600 ms.
     * createCardExitAnimation uses the flag true and 100 ms.
     */
    private Animator createCardEnterAnimation(View clickedView) {
        Animator as = AnimatorFactory.fade(clickedView, false, null);
        Animator as2 = AnimatorFactory.scale(clickedView, 1f, 0f, false, null);
        AnimatorSet as3 = new AnimatorSet();
        as3.playTogether(as, as2);
        as3.setDuration(600);
        return as3;

    }

    private Animator createCardExitAnimation(View clickedView){
        Animator as = AnimatorFactory.fade(clickedView, true, null);
        Animator as2 = AnimatorFactory.scale(clickedView, 1f, 0f, true, null);
        AnimatorSet as3 = new AnimatorSet();
        as3.playTogether(as,as2);
        as3.setDuration(100);
        return as3;
    }

    /**
     * The same pair as createCardEnterAnimation, plus a start delay in milliseconds applied to the
     * whole set.
     */
    private Animator createDelayedSelectAnimation(View clickedView, int delay){
        Animator as = AnimatorFactory.fade(clickedView, false, null);
        Animator as2 = AnimatorFactory.scale(clickedView, 1f, 0f, false, null);
        AnimatorSet as3 = new AnimatorSet();
        as3.playTogether(as,as2);
        as3.setDuration(600);
        as3.setStartDelay(delay);
        return as3;
    }

    /**
     * Builds the flag-true fade and scale pair, played together over 600 ms.
     */
    private Animator createDelayedDeselectAnimation(View clickedView, int delay){
        Animator as = AnimatorFactory.fade(clickedView, true, null);
        Animator as2 = AnimatorFactory.scale(clickedView, 1f, 0f, true,null);
        ScreenUtils.dpToPx(context, 300 - delay);
        AnimatorSet as3 = new AnimatorSet();
        as3.playTogether(as, as2);
        as3.setDuration(600);
        return as3;
    }

    /**
     * Maps the clicked id to 0, 1 or 2; any other id returns without touching the selection or the
     * listener.
     */
    public void onCardClick(View clickedView) {
        int level = 0;


        if (clickedView.getId() == R.id.btn_first_level) {
            level = 0;
        } else if (clickedView.getId() == R.id.btn_second_level) {
            level = 1;
        } else if (clickedView.getId() == R.id.btn_third_level) {
            level = 2;
        } else {
            return;
        }

        selectLevel(level);
    }
    
    /**
     * Restyles all three cards, not just the clicked one, so exactly one card stays active. It
     * sets only the field and writes no prefs, so showAnimator and hideAnimator, which read
     * getLevelPos, keep using the saved level.
     */
    private void selectLevel(int level) {
        selectedLevel = level;
        styleCard(firstLevelCard, level == 0);
        styleCard(secondLevelCard, level == 1);
        styleCard(thirdLevelCard, level == 2);

        // Reports the index even when it equals the previous one, so a repeat tap on the active
        // card still notifies.
        if (listener != null) listener.onLevelChanged(level);
    }
    
    /**
     * Interface for level change callback
     */
    public interface OnLevelChangedListener {
        void onLevelChanged(int level);
    }
    
    /**
     * Set listener for level changes
     */
    public void setListener(OnLevelChangedListener listener) {
        // Replaces any earlier listener.
        this.listener = listener;
    }
    
    /**
     * Apply visual state to all cards based on selection
     */
    public void bindSelectedLevel() {
        // Restyles from selectedLevel without notifying the listener, unlike selectLevel. A value
        // outside 0 to 2 leaves all three cards inactive.
        styleCard(firstLevelCard, selectedLevel == 0);
        styleCard(secondLevelCard, selectedLevel == 1);
        styleCard(thirdLevelCard, selectedLevel == 2);
    }
    
    /**
     * Style card based on active state
     */
    private void styleCard(CardView card, boolean isActive) {
        // Unlike the goal and area cards, this shows or hides the confirm icon instead of swapping
        // its image. Both branches color the title and subtitle alike.
        int backgroundColor;
        
        if (isActive) {
            int color = ContextCompat.getColor(context, R.color.white);
            // Highlighted state
            TextView titleText = card.findViewById(R.id.txt_title);
            titleText.setTextColor(color);

            TextView subtitleText = card.findViewById(R.id.txt_level_subtitle);
            subtitleText.setTextColor(color);

            ImageView confirmIcon = card.findViewById(R.id.btn_confirm);

            confirmIcon.setVisibility(View.VISIBLE);
            backgroundColor = ThemeResources.instance.getSelectedCardBackground();
        } else {
            // Default state
            int color = ContextCompat.getColor(context, R.color.main_orange);
            TextView titleText = card.findViewById(R.id.txt_title);
            titleText.setTextColor(color);

            TextView subtitleText = card.findViewById(R.id.txt_level_subtitle);
            subtitleText.setTextColor(color);

            ImageView confirmIcon = card.findViewById(R.id.btn_confirm);
            confirmIcon.setVisibility(View.INVISIBLE);

            backgroundColor = R.drawable.personal_info_button_background;

        }

        // The theme value and the fixed drawable are both applied as resource ids.
        card.setBackgroundResource(backgroundColor);
        // Drives the state list set by bindCard, choosing the selected or unselected level icon.
        card.findViewById(R.id.btn_icon).setSelected(isActive);


    }

    /**
     * Bind card content (title, subtitle, images)
     */
    private void bindCard(View card,
                          String title,
                          String subtitle,
                          @DrawableRes int unselectedRes,
                          @DrawableRes int selectedRes) {
        // Text Title
        TextView titleText = card.findViewById(R.id.txt_title);
        titleText.setText(title);

        // Text Subtitle
        TextView subtitleText = card.findViewById(R.id.txt_level_subtitle);
        // Forces the subtitle visible each time the card is bound; styleCard colors it later.
        subtitleText.setVisibility(View.VISIBLE);
        subtitleText.setText(subtitle);

        // Icon
        StateListDrawable stateListDrawable = new StateListDrawable();
        Drawable selectedDrawable = ContextCompat.getDrawable(context, selectedRes);
        // The selected entry is added before the empty-state entry, which matches any state. A
        // state list uses its first match, so this order lets setSelected(true) show the selected
        // icon.
        stateListDrawable.addState(new int[]{ android.R.attr.state_selected }, selectedDrawable);
        Drawable unselectedDrawable = ContextCompat.getDrawable(context, unselectedRes);
        stateListDrawable.addState(new int[]{}, unselectedDrawable);

        ImageView iconImage = card.findViewById(R.id.btn_icon);
        iconImage.setImageDrawable(stateListDrawable);
    }
}
