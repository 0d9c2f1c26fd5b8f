/*
 * Shows four toggleable body-area cards. Each card has its own boolean field and its own boolean
 * preference. bindViews finds the cards and sends every click to onCardClick. setupViews uses
 * those card fields: it reads the four preferences and calls bindCards to set titles and colors. A
 * click flips one flag, writes it back to prefs, restyles only that card and reports the new value
 * to the listener; showAnimator and hideAnimator build group animations over all four cards.
 */
package app.holders;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import app.R;
import app.anim.AnimatorFactory;
import app.home.ui.BaseViewHolder2;
import app.prefs.ThemeResources;
import app.prefs.UserPrefs;
import app.prefs.WorkoutUtils;

/**
 * Holder for body areas selection cards
 * Manages 4 area cards: arms, belly/chest, belly/hip, legs
 */
public class AreaCardsHolder extends BaseViewHolder2 {

    /**
     * Public flags, one per card. setupViews loads them from prefs and onCardClick flips and saves
     * them, so after either call each flag matches its preference key.
     */
    public boolean hipOrBellySelected;
    public boolean bellyOrChestSelected;
    public boolean legsSelected;
    public boolean armsSelected;

    /**
     * Set by bindCards from WorkoutUtils.isGenderMale. It decides which string each of the two
     * middle cards shows.
     */
    boolean useAltLabels;

    // SharedPrefs keys for areas
    private static final String KEY_AREAS_ARMS = "areas_arms";
    /**
     * Key names stay fixed whatever label is shown. The stored value under this key means chest or
     * belly, and the next key means belly or hip, depending on useAltLabels.
     */
    private static final String KEY_AREAS_BELLY_OR_CHEST = "areas_belly_or_chest";
    private static final String KEY_AREAS_HIP_OR_BELLY = "areas_hip_or_belly";
    private static final String KEY_AREAS_LEGS = "areas_legs";

    // Card references
    CardView armsCard;
    CardView bellyCard;
    CardView hipCard;
    CardView legsCard;

    /**
     * Optional. When it is null, clicks still toggle, save and restyle, but nothing is notified.
     */
    private OnAreaSelectionListener listener;

    public AreaCardsHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void bindViews() {
        armsCard = (CardView) itemView.findViewById(R.id.btn_goal_area_arms);
        bellyCard = (CardView) itemView.findViewById(R.id.btn_goal_area_belly);
        hipCard = (CardView) itemView.findViewById(R.id.btn_goal_area_hip);
        legsCard = (CardView) itemView.findViewById(R.id.btn_goal_area_legs);

        // All four cards share one handler, which tells them apart by view id.
        armsCard.setOnClickListener(this::onCardClick);
        bellyCard.setOnClickListener(this::onCardClick);
        hipCard.setOnClickListener(this::onCardClick);
        legsCard.setOnClickListener(this::onCardClick);

    }

    /**
     * Needs the card fields set by bindViews. Each flag defaults to false when its key was never
     * saved, so with no stored prefs all four cards show unselected.
     */
    @Override
    protected void setupViews() {
        // Load current selections from prefs
        armsSelected = UserPrefs.getBoolean2(context, KEY_AREAS_ARMS, false);
        bellyOrChestSelected = UserPrefs.getBoolean2(context, KEY_AREAS_BELLY_OR_CHEST, false);
        hipOrBellySelected = UserPrefs.getBoolean2(context, KEY_AREAS_HIP_OR_BELLY, false);
        legsSelected = UserPrefs.getBoolean2(context, KEY_AREAS_LEGS, false);
        // Setup cards
        bindCards();
    }

    public View getArmsCard() {
        return armsCard;
    }

    public View getBellyCard() {
        return bellyCard;
    }

    public View getHipCard() {
        return hipCard;
    }

    public View getLegsCard() {
        return legsCard;
    }

    /**
     * Create "Select All" animation (plays on all cards together)
     */
    public Animator showAnimator() {
        AnimatorSet as = new AnimatorSet();
        // All four cards run in parallel, and each child set is given 600 ms.
        as.playTogether(
                createSelectAnimation(getLegsCard()),
                createSelectAnimation(getHipCard()),
                createSelectAnimation(getBellyCard()),
                createSelectAnimation(getArmsCard())
        );
        return as;
    }

    /**
     * Create "Deselect All" animation
     */
    public Animator hideAnimator() {
        AnimatorSet as = new AnimatorSet();
        // The same cards with the AnimatorFactory flag set to true and 100 ms each, so hiding is
        // much shorter than showing.
        as.playTogether(
                createDeselectAnimation(getArmsCard()),
                createDeselectAnimation(getHipCard()),
                createDeselectAnimation(getBellyCard()),
                createDeselectAnimation(getLegsCard())
        );
        return as;
    }

    /**
     * An unknown id returns before any state, pref or listener change, so isSelected is always
     * assigned on the path that reaches updateCardAndNotify. Example: tapping the arms card while
     * armsSelected is false sets it true, stores true under areas_arms, styles the card active and
     * reports true.
     */
    public void onCardClick(View view) {
        CardView targetCard = null;
        boolean isSelected;

        // Toggle selection
        int id = view.getId();
        if (id == R.id.btn_goal_area_arms) {
            armsSelected = !armsSelected;
            isSelected = armsSelected;
            targetCard = armsCard;
            UserPrefs.saveBoolean(context, KEY_AREAS_ARMS, armsSelected);

        } else if (id == R.id.btn_goal_area_belly) {
            bellyOrChestSelected = !bellyOrChestSelected;
            isSelected = bellyOrChestSelected;
            targetCard = bellyCard;
            UserPrefs.saveBoolean(context, KEY_AREAS_BELLY_OR_CHEST, bellyOrChestSelected);

        } else if (id == R.id.btn_goal_area_hip) {
            hipOrBellySelected = !hipOrBellySelected;
            isSelected = hipOrBellySelected;
            targetCard = hipCard;
            UserPrefs.saveBoolean(context, KEY_AREAS_HIP_OR_BELLY, hipOrBellySelected);

        } else if (id == R.id.btn_goal_area_legs) {
            legsSelected = !legsSelected;
            isSelected = legsSelected;
            targetCard = legsCard;
            UserPrefs.saveBoolean(context, KEY_AREAS_LEGS, legsSelected);

        } else {
            return;
        }

        // Visual feedback
        updateCardAndNotify(targetCard, isSelected);
    }

    /**
     * The listener gets only the new on/off value, not which card changed; to know which area is
     * on it must read the public flags.
     */
    private void updateCardAndNotify(CardView card, boolean isSelected) {
        styleCard(card, isSelected);
        if (listener != null) listener.onSelectionChanged(isSelected);
    }

    /**
     * Set listener for area selection changes
     */
    public void setListener(OnAreaSelectionListener l) {
        this.listener = l;
    }

    /**
     * Bind all 4 cards to update their UI with labels based on gender
     */
    public void bindCards() {
        // Recomputed on every call, so calling bindCards again after the gender pref changes
        // relabels the middle cards without touching the stored flags.
        useAltLabels = WorkoutUtils.isGenderMale(context);
        // ARMS - always "Arms"
        setCardTitle(armsCard, context.getString(R.string.label_areas_arms));

        // BELLY_OR_CHEST - "Chest" for male, "Belly" for female
        setCardTitle(bellyCard, useAltLabels
                ? context.getString(R.string.label_areas_chest)
                : context.getString(R.string.label_areas_belly));

        // HIP_OR_BELLY - "Belly" for male, "Hip" for female
        setCardTitle(hipCard, useAltLabels
                ? context.getString(R.string.label_areas_belly)
                : context.getString(R.string.label_areas_hip));

        // LEGS - always "Legs"
        setCardTitle(legsCard, context.getString(R.string.label_areas_legs));

        // Style cards
        styleCard(armsCard, armsSelected);
        // Each card is styled from its current flag. bindCards never reads prefs itself, so the
        // flags must already be loaded, as setupViews does.
        styleCard(bellyCard, bellyOrChestSelected);
        styleCard(hipCard, hipOrBellySelected);
        styleCard(legsCard, legsSelected);
    }

    private void setCardTitle(View card, String title) {
        TextView titleText = card.findViewById(R.id.txt_title);
        titleText.setText(title);
    }

    private Animator createSelectAnimation(View card) {
        // Fade plus scale with arguments 1 and 0 and the flag false, played together over 600 ms.
        // createDeselectAnimation differs only in the flag (true) and its 100 ms duration.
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
     * Active cards get white text, the check icon and the theme's selected background; inactive
     * cards get orange text, the plus icon and a fixed drawable. Both branches set the same views,
     * so toggling back fully replaces the other look.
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

        // Both branches are applied as resource ids, so the value from ThemeResources has to be a
        // resource id too.
        card.setBackgroundResource(backgroundColor);
    }

    /**
     * Listener for area selection changes
     */
    public interface OnAreaSelectionListener {
        /**
         * Called after every toggle with the new state of the clicked card.
         */
        void onSelectionChanged(boolean selected);
    }
}
