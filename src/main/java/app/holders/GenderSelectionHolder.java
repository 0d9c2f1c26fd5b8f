/*
 * Drives a two-card gender picker inside a list item. bindViews finds the cards, labels,
 * checkboxes and click areas, and setupViews wires clicks, checkbox changes and a fling detector
 * to selectMale and selectFemale. Each selection animates the chosen card to the screen center,
 * enlarged, and slides the other card toward its screen edge at half alpha. It then records the
 * choice in selectionState (0 none, 1 male, 2 female) and reports it to the
 * OnGenderSelectedListener. The slide distances are static offsets measured on the first layout,
 * and that layout also applies the constructor's mode.
 */
package app.holders;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.evvavo.shap.for_.you.R;
import com.evvavo.shap.for_.you.views.FillingConstrainLayout;

import analytics.EventLogger;
import app.home.ui.BaseViewHolder2;
import app.theme.DebouncedClickListener;
import app.prefs.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class GenderSelectionHolder extends BaseViewHolder2 implements CompoundButton.OnCheckedChangeListener {

    /**
     * These static offsets are shared by all instances. They are set once by the layout listeners
     * in setupViews and stay zero until then; a mode's selection waits for them.
     */
    static float leftCardCenterOffset;  // 中心点偏移
    static float rightCardCenterOffset; // 中心点偏移
    static float leftCardHideOffset;    // 滑出屏幕的偏移
    static float rightCardHideOffset;   // 滑出屏幕的偏移

    private CheckBox maleCheckBox;
    private CheckBox femaleCheckBox;
    private View maleCheckIcon;
    private View femaleCheckIcon;
    private View maleCard;
    private View femaleCard;
    private TextView maleLabel;
    private TextView femaleLabel;
    private TextView maleSubtitle;
    private TextView femaleSubtitle;
    private FillingConstrainLayout cardContainer;

    private View maleClickArea;
    private View femaleClickArea;

    /**
     * The unselected scale is the card's own size, 1, so shrinking undoes enlarging.
     */
    float maleSelectedScaleX = 1.2195122f;
    float maleSelectedScaleY = 1.2156863f;
    float maleUnselectedScaleX = 1f;
    float maleUnselectedScaleY = 1f;

    float femaleSelectedScaleX = 1.2195122f;
    float femaleSelectedScaleY = 1.2156863f;
    float femaleUnselectedScaleX = 1f;
    float femaleUnselectedScaleY = 1f;


    private OnGenderSelectedListener listener;
    /**
     * Reused by isPointInView on every test to avoid allocating per touch, so it only ever holds
     * the bounds of the last view tested.
     */
    private Rect hitRect = new Rect();

    /**
     * Written only at the end of selectMale and selectFemale, after their animators are built,
     * because both methods and isOutsideCards read the previous value.
     */
    private int selectionState = 0;

    private final int mode;
    /**
     * True after selectMale and false after selectFemale; it is also false while nothing has been
     * selected, so it alone cannot tell "female" from "none".
     */
    public boolean maleSelected;

    /**
     * Mode 0 leaves nothing selected, mode 1 selects male, and any other value selects female,
     * once the first layout has given the offsets (see setupViews).
     */
    public GenderSelectionHolder(View itemView, OnGenderSelectedListener listener, int mode) {
        super(itemView);
        this.mode = mode;
        this.listener = listener;
    }

    /**
     * Unchecking here fires onCheckedChanged with isChecked false, which the switch ignores, so
     * calling this from a selection does not start another selection.
     */
    private void resetViews() {
        maleCheckBox.setAlpha(0.0f);
        maleCheckBox.setChecked(false);
        maleSubtitle.setAlpha(0.0f);

        femaleCheckBox.setAlpha(0.0f);
        femaleCheckBox.setChecked(false);
        femaleSubtitle.setAlpha(0.0f);

    }

    /**
     * Decides which touch-downs fall outside the interactive regions. With nothing selected the
     * two click areas count as inside; once a card is selected, only the pushed-aside card counts.
     * A touch on the selected card itself is treated as outside.
     */
    private boolean isOutsideCards(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();

        if (selectionState == 0 && (isPointInView(maleClickArea, x, y) || isPointInView(femaleClickArea, x, y)))
            return false;

        if (selectionState == 1 && isPointInView(femaleCard, x, y)) {
            return false;
        }

        if (selectionState == 2 && isPointInView(maleCard, x, y))
            return false;

        // The checkboxes count as inside in every state.
        if (isPointInView(maleCheckBox, x, y))
            return false;

        if (isPointInView(femaleCheckBox, x, y))
            return false;

        return true;
    }

    private void selectFemale() {
        // Returning when female is already selected skips a second animation and a duplicate
        // onSelectionChanged(2).
        if (selectionState == 2) return;

        maleSelected = false;
        resetViews();

        AnimatorSet animatorSet = new AnimatorSet();
        List<Animator> animatorList = new ArrayList<>();

        // Female card animation
        animatorList.add(ObjectAnimator.ofFloat(femaleCard, "scaleX", femaleCard.getScaleX(), femaleSelectedScaleX));
        animatorList.add(ObjectAnimator.ofFloat(femaleCard, "scaleY", femaleCard.getScaleY(), femaleSelectedScaleY));
        animatorList.add(ObjectAnimator.ofFloat(femaleCard, "alpha", femaleCard.getAlpha(), 1.0f));
        animatorList.add(ObjectAnimator.ofFloat(femaleCard, "translationX", femaleCard.getTranslationX(), rightCardCenterOffset));
        animatorList.add(ObjectAnimator.ofFloat(femaleLabel, "translationX", femaleLabel.getTranslationX(), rightCardCenterOffset));
        animatorList.add(ObjectAnimator.ofFloat(femaleLabel, "alpha", femaleLabel.getAlpha(), 1.0f));

        // Female check icon
        femaleCheckIcon.setVisibility(View.VISIBLE);
        // The icon turns a further 180 degrees from its current angle on every selection rather
        // than from a fixed start.
        animatorList.add(ObjectAnimator.ofFloat(femaleCheckIcon, "rotation", femaleCheckIcon.getRotation(), femaleCheckIcon.getRotation() + 180.0f));
        animatorList.add(ObjectAnimator.ofFloat(femaleCheckIcon, "alpha", femaleCheckIcon.getAlpha(), 1.0f));

        // Male card animation
        animatorList.add(ObjectAnimator.ofFloat(maleCard, "translationX", maleCard.getTranslationX(), -leftCardHideOffset));
        animatorList.add(ObjectAnimator.ofFloat(maleCard, "alpha", maleCard.getAlpha(), 0.5f));
        // The male card is shrunk back to 1 only if it was the selected one, which is why
        // selectionState must still hold the old value here.
        if (selectionState == 1) {
            animatorList.add(ObjectAnimator.ofFloat(maleCard, "scaleX", maleCard.getScaleX(), maleUnselectedScaleX));
            animatorList.add(ObjectAnimator.ofFloat(maleCard, "scaleY", maleCard.getScaleY(), maleUnselectedScaleY));
        }
        animatorList.add(ObjectAnimator.ofFloat(maleLabel, "translationX", maleLabel.getTranslationX(), -leftCardHideOffset));
        animatorList.add(ObjectAnimator.ofFloat(maleLabel, "alpha", maleLabel.getAlpha(), 0.0f));

        // Male check icon
        maleCheckIcon.setVisibility(View.INVISIBLE);
        maleCheckIcon.setAlpha(0.0f);

        // All animators run together for 500 ms, and each starts from the view's current property
        // value.
        animatorSet.playTogether(animatorList);
        animatorSet.setDuration(500L);
        animatorSet.start();

        // The state changes before the listener is called, so a listener reading this holder
        // already sees the new selection.
        selectionState = 2;
        OnGenderSelectedListener onGenderSelectedListener = listener;
        if (onGenderSelectedListener != null) {
            onGenderSelectedListener.onSelectionChanged(2);
        }
    }

    /**
     * Same steps as selectFemale with the sides swapped: the male card moves to center by
     * leftCardCenterOffset and the female card slides right by rightCardHideOffset.
     */
    private void selectMale() {
        if (selectionState == 1) return;
        maleSelected = true;
        resetViews();

        AnimatorSet animatorSet = new AnimatorSet();
        List<Animator> animatorList = new ArrayList<>();

        // Male card animation
        animatorList.add(ObjectAnimator.ofFloat(maleCard, "scaleX", maleCard.getScaleX(), maleSelectedScaleX));
        animatorList.add(ObjectAnimator.ofFloat(maleCard, "scaleY", maleCard.getScaleY(), maleSelectedScaleY));
        animatorList.add(ObjectAnimator.ofFloat(maleCard, "alpha", maleCard.getAlpha(), 1.0f));
        animatorList.add(ObjectAnimator.ofFloat(maleCard, "translationX", maleCard.getTranslationX(), leftCardCenterOffset));
        animatorList.add(ObjectAnimator.ofFloat(maleLabel, "translationX", maleLabel.getTranslationX(), leftCardCenterOffset));
        animatorList.add(ObjectAnimator.ofFloat(maleLabel, "alpha", maleLabel.getAlpha(), 1.0f));

        // Male check mark
        maleCheckIcon.setVisibility(View.VISIBLE);
        animatorList.add(ObjectAnimator.ofFloat(maleCheckIcon, "rotation", maleCheckIcon.getRotation(), maleCheckIcon.getRotation() + 180.0f));
        animatorList.add(ObjectAnimator.ofFloat(maleCheckIcon, "alpha", maleCheckIcon.getAlpha(), 1.0f));

        // Female card animations
        animatorList.add(ObjectAnimator.ofFloat(femaleCard, "translationX", femaleCard.getTranslationX(), rightCardHideOffset));
        animatorList.add(ObjectAnimator.ofFloat(femaleCard, "alpha", femaleCard.getAlpha(), 0.5f));
        // The female card is shrunk back only if it was the selected one; this reads the old
        // selectionState.
        if (selectionState == 2) {
            animatorList.add(ObjectAnimator.ofFloat(femaleCard, "scaleX", femaleCard.getScaleX(), femaleUnselectedScaleX));
            animatorList.add(ObjectAnimator.ofFloat(femaleCard, "scaleY", femaleCard.getScaleY(), femaleUnselectedScaleY));
        }
        animatorList.add(ObjectAnimator.ofFloat(femaleLabel, "alpha", femaleLabel.getAlpha(), 0.0f));
        animatorList.add(ObjectAnimator.ofFloat(femaleLabel, "translationX", femaleLabel.getTranslationX(), rightCardHideOffset));
        animatorList.add(ObjectAnimator.ofFloat(femaleLabel, "alpha", femaleLabel.getAlpha(), 0.0f));

        // Female check mark
        femaleCheckIcon.setVisibility(View.INVISIBLE);
        femaleCheckIcon.setAlpha(0.0f);

        animatorSet.playTogether(animatorList);
        animatorSet.setDuration(500L);
        animatorSet.start();

        selectionState = 1;
        OnGenderSelectedListener listener = this.listener;
        if (listener != null) {
            listener.onSelectionChanged(1);
        }
    }

    /**
     * Setups the widget.
     */
    @Override
    protected void bindViews() {
        cardContainer = (FillingConstrainLayout) itemView.findViewById(R.id.card_container);
        // The container passes its touches to this detector, whose GestureListener handles
        // touch-down and fling.
        GestureDetector gestureDetector = new GestureDetector(context, new GestureListener());
        cardContainer.setGestureDetector(gestureDetector);

        this.maleCheckIcon = itemView.findViewById(R.id.male_check_mark);
        this.maleCard = itemView.findViewById(R.id.male_card);
        this.maleCheckBox = (CheckBox) itemView.findViewById(R.id.male_check_box);
        this.maleLabel = (TextView) itemView.findViewById(R.id.male_label);
        this.maleSubtitle = (TextView) itemView.findViewById(R.id.male_subtitle);

        this.maleClickArea = itemView.findViewById(R.id.male_click_area);

        this.femaleCheckIcon = itemView.findViewById(R.id.female_check_mark);
        this.femaleCard = itemView.findViewById(R.id.female_card);
        this.femaleCheckBox = (CheckBox) itemView.findViewById(R.id.female_check_box);
        this.femaleLabel = (TextView) itemView.findViewById(R.id.female_label);
        this.femaleSubtitle = (TextView) itemView.findViewById(R.id.female_subtitle);

        this.femaleClickArea = itemView.findViewById(R.id.female_click_area);
    }

    /**
     * Sets up listeners for the widget.
     */
    @Override
    protected void setupViews() {
        // Captured by both layout listeners; the offsets are measured against this full screen
        // width.
        int screenWidth = ScreenUtils.getScreenWidth(context);
        maleCard.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // Layout callbacks can arrive before the card has a size, so the listener waits
                // for a nonzero width, computes the offsets once, then removes itself.
                if (maleCard.getWidth() > 0) {
                    Rect frame1 = new Rect();
                    maleCard.getHitRect(frame1);
                    // Screen center minus card center. With a 1080-pixel screen and a hit rect
                    // from 100 to 500, the card center is 300, so the offset is 540 - 300 = 240.
                    leftCardCenterOffset = ((float) screenWidth) / 2.0f - (((float) frame1.left) + (((float) (frame1.right - frame1.left)) / 2.0f));
                    // The card's center x. In the same example it is 300, so a translation of -300
                    // puts the card's center at x = 0.
                    leftCardHideOffset = ((float) frame1.left) + (((float) (frame1.right - frame1.left)) / 2.0f);

                    maleCard.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }

        });

        femaleCard.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (femaleCard.getWidth() > 0) {
                    Rect frame1 = new Rect();
                    femaleCard.getHitRect(frame1);
                    // Distance from the card's center to the right screen edge. With a 1080 screen
                    // and a hit rect from 580 to 980 it is 100 + 200 = 300, so a translation of
                    // +300 centers the card on x = 1080.
                    rightCardHideOffset = (((float) screenWidth) - ((float) frame1.right)) + (((float) (frame1.right - frame1.left)) / 2.0f);
                    // Negated distance from the card center to mid-screen; in the example -(780 -
                    // 540) = -240. screenWidth / 2 is integer division, so an odd width such as
                    // 1081 uses 540.
                    rightCardCenterOffset = -((((float) frame1.left) + (((float) (frame1.right - frame1.left)) / 2.0f)) - (screenWidth / 2));
                    femaleCard.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    // The male card's listener has run first, so the mode's selection moves both
                    // cards by their computed offsets.
                    if (mode != 0) {
                        if (mode == 1) {
                            selectMale();
                        } else {
                            selectFemale();
                        }
                    }
                }
            }
        });

        // Both checkboxes route to onCheckedChanged, which acts only when a box becomes checked.
        maleCheckBox.setOnCheckedChangeListener(this);
        femaleCheckBox.setOnCheckedChangeListener(this);

        // The cards use debounced clicks; the click areas below use plain listeners, and repeated
        // selections of the same side return early anyway.
        femaleCard.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                selectFemale();
            }
        });

        maleCard.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                selectMale();
            }
        });

        maleClickArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectMale();
            }
        });

        femaleClickArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectFemale();
            }
        });
    }

    /**
     * Tests whether the point is inside the view.
     */
    public boolean isPointInView(View view, int x, int y) {
        // getHitRect gives the view's bounds in its parent's coordinates, including current
        // translation and scale, so slid or enlarged cards are tested where they are drawn.
        view.getHitRect(hitRect);
        return hitRect.contains(x, y);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only a change to checked logs the analytics event and selects; card clicks and flings
        // select without logging.
        switch (buttonView.getId()) {
            case R.id.female_check_box:
                if (isChecked) {
                    EventLogger.logEvent(context, "引导页Gender选择-Female");
                    selectFemale();
                }
                break;
            case R.id.male_check_box:
                if (isChecked) {
                    EventLogger.logEvent(context, "引导页Gender选择-Male");
                    selectMale();
                }
                break;
        }
    }

    /**
     * Receives 1 for male or 2 for female after the selection's animation has started; this holder
     * never reports 0.
     */
    public interface OnGenderSelectedListener {
        void onSelectionChanged(int selection);
    }

    private class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            // The result tells GestureDetector whether this touch-down is handled, and it is true
            // only for touches outside the regions isOutsideCards treats as inside.
            return isOutsideCards(e);
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // A fling has no effect until a first selection exists.
            if (selectionState == 0)
                return false;

            // A negative velocity (a leftward swipe) selects female; a rightward or zero velocity
            // selects male, and the fling is reported as handled.
            if (velocityX < 0) {
                selectFemale();
            } else {
                selectMale();
            }
            return true;
        }
    }

}
