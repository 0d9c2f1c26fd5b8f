/*
 * Runs the gender step of the onboarding guide, where the user picks one of two cards by tapping a
 * card or its touch area, checking a checkbox, or flinging sideways. Each choice runs one animator
 * set that enlarges and centres the chosen card and fades, shifts and maybe shrinks the other. It
 * then stores the gender, switches the theme, enables the next button and asks the host activity
 * to refresh its progress. Card offsets are measured once after layout into static fields that the
 * animations read. The choice is kept in the instance state under "currentStatus" and replayed in
 * setupListeners, which needs the views bound by initViews first.
 */
package app.guide;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import app.prefs.ScreenUtils;
import app.prefs.UserPrefs;
import app.prefs.WorkoutUtils;

import com.evvavo.shap.for_.you.R;
import com.evvavo.shap.for_.you.activity.NewGuideActivity;
import com.evvavo.shap.for_.you.data.GenderMode;
import com.evvavo.shap.for_.you.utils.ThemeManager;
import com.evvavo.shap.for_.you.views.FillingConstrainLayout;

import analytics.Analytics2;
import analytics.EventLogger;

import java.util.ArrayList;
import java.util.List;

import app.theme.DebouncedClickListener;

public class GenderGuideFragment extends BaseGuideFragment implements CompoundButton.OnCheckedChangeListener {

    /**
     * These values are also passed to UserPrefs.saveGender, so 1 and 2 are the stored gender
     * codes.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_MALE = 1;
    private static final int STATE_FEMALE = 2;

    // Male
    private View maleCard;
    private View maleArrow;
    private CheckBox maleCheckBox;
    private TextView maleLabel;
    private TextView maleHint;
    private View maleTouchArea;

    // Female
    private View femaleCard;
    private View femaleArrow;
    private CheckBox femaleCheckBox;
    private TextView femaleLabel;
    private TextView femaleHint;
    private View femaleTouchArea;

    // Next button
    private View nextButton;

    // States
    private int genderState = STATE_IDLE;
    /**
     * Holds the value read from the bundle in onCreate until setupListeners replays it; it is then
     * cleared to idle.
     */
    private int savedGenderState = STATE_IDLE;

    /**
     * Does nothing when the host is not a NewGuideActivity.
     */
    private void notifyHostChanged() {
        if (getActivity() instanceof NewGuideActivity) {
            ((NewGuideActivity) getActivity()).updateProgressDrawable();
        }
    }

    private void showNextDisabled() {
        nextButton.setBackgroundResource(R.drawable.shape_guide_next_btn_gender_grey);
        nextButton.setEnabled(false);
    }

    /**
     * The colour comes from the stored gender, not from genderState, so this must run after
     * UserPrefs.saveGender for a new choice to show the new colour.
     */
    private void showNextEnabled() {
        if (WorkoutUtils.isGenderMale(getContext())) {
            nextButton.setBackgroundResource(R.drawable.shape_guide_next_btn_gender_male);
        } else {
            nextButton.setBackgroundResource(R.drawable.shape_guide_next_btn_gender_female);
        }
        nextButton.setEnabled(true);
    }

    /**
     * Unchecking fires onCheckedChanged with checked false, which that method ignores, so
     * resetting causes no further animation.
     */
    private void resetSelection() {
        maleCheckBox.setAlpha(0);
        maleCheckBox.setChecked(false);
        maleHint.setAlpha(0);
        femaleCheckBox.setAlpha(0);
        femaleCheckBox.setChecked(false);
        femaleHint.setAlpha(0);
    }

    // reused by isPointInView
    private Rect hitRect = new Rect();

    /**
     * Returns false when the touch lands on a protected view and true otherwise; the result
     * becomes onDown's return value. The event coordinates are compared with each view's hit rect,
     * which is in its parent's coordinates. For example, while male is chosen, a touch inside the
     * female card's hit rect returns false.
     */
    private boolean isTouchAllowed(MotionEvent ev) {
        int touchX = (int) ev.getX();
        int touchY = (int) ev.getY();
        // When idle, a touch on either touch area is not taken for a swipe.
        // When a gender is chosen, a touch on the other card is not taken; touches on either checkbox never are.
        return (
                genderState == STATE_IDLE && (isPointInView(femaleTouchArea, touchX, touchY) || isPointInView(maleTouchArea, touchX, touchY)) ||
                genderState == STATE_MALE && isPointInView(femaleCard, touchX, touchY) ||
                genderState == STATE_FEMALE && isPointInView(maleCard, touchX, touchY) ||
                isPointInView(maleCheckBox, touchX, touchY) || isPointInView(femaleCheckBox, touchX, touchY)
                ) == false;
    }

    /**
     * The theme mode is derived from the stored preference rather than from the state argument, so
     * it always matches what UserPrefs now reports.
     */
    private void saveGender(int state) {
        UserPrefs.saveGender(getContext(), state);
        showNextEnabled();
        GenderMode genderMode = WorkoutUtils.isGenderMale(getContext()) ? GenderMode.MALE_MODE : GenderMode.FEMALE_MODE;
        ThemeManager.companion.getOrCreate(this.getContext()).setThemeMode(getContext(), genderMode);
        getActivity().setTheme(ThemeManager.companion.getOrCreate(this.getContext()).getThemeResId());
    }



    /**
     * Flings only switch between genders: while idle the first choice must come from a tap or a
     * checkbox.
     */
    private class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            return isTouchAllowed(e);
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if (genderState == STATE_IDLE) {
                return false;
            }
            // A leftward fling, for example velocityX of -800, selects female; any zero or
            // positive velocity selects male.
            if (velocityX < 0) {
                animateToFemale();
            } else {
                animateToMale();
            }
            return true;
        }
    }

    /**
     * Uses the shared hitRect, so the rect's contents are only valid until the next call.
     */
    public boolean isPointInView(View view, int x, int y) {
        view.getHitRect(hitRect);
        return hitRect.contains(x, y);
    }

    // Male idle scale to selected and vice verse
    float maleScaleX = 1.2195122f;
    float maleScaleY = 310f / 255f;
    /**
     * Shrink targets are absolute scale values, the reciprocals of the selected scales, so a card
     * leaving the selected state goes below its idle scale of 1. For example, Y goes from 310/255
     * to 255/310, about 0.823.
     */
    float maleShrinkX = 1f / maleScaleX;
    float maleShrinkY = 1f / maleScaleY;
    float femaleScaleX = 1.2195122f;
    float femaleScaleY = 310f / 255f;
    float femaleShrinkX = 1f / femaleScaleX;
    float femaleShrinkY = 1f / femaleScaleY;


    /**
     * Filled by the global layout listeners in setupListeners and shared by every instance. Until
     * the first measurement they are 0, so an animation that runs earlier moves the cards to
     * translation 0.
     */
    static float centerShiftMale;
    static float originXMale;
    static float centerShiftFemale;
    static float originXFemale;
    private FillingConstrainLayout gestureLayout;

    /**
     * Does nothing when female is already chosen. Every animator starts from the view's current
     * value, so an animation that is interrupted carries on from where it was. genderState changes
     * at once, before the 500 ms animation ends.
     */
    private void animateToFemale() {
        if (genderState == STATE_FEMALE) {
            return;
        }
        resetSelection();

        AnimatorSet maleFemaleToFemale = new AnimatorSet();
        List<Animator> animators = new ArrayList<>();
        // Female
        animators.add(ObjectAnimator.ofFloat(femaleCard,    "scaleX",             femaleCard.getScaleX(),     femaleScaleX));
        animators.add(ObjectAnimator.ofFloat(femaleCard,    "scaleY",             femaleCard.getScaleY(),     femaleScaleY));
        animators.add(ObjectAnimator.ofFloat(femaleCard,    "alpha",              femaleCard.getAlpha(),      1f));
        // originXFemale moves the female card's centre to mid-screen. For example, with a 1080 px
        // screen and the card centred at 810, the translation is -270 and the centre lands at 540.
        animators.add(ObjectAnimator.ofFloat(femaleCard,    "translationX",       femaleCard.getTranslationX(), originXFemale));
        animators.add(ObjectAnimator.ofFloat(femaleLabel,   "translationX",       femaleLabel.getTranslationX(), originXFemale));

        animators.add(ObjectAnimator.ofFloat(femaleLabel,   "alpha",              femaleLabel.getAlpha(),  1f));
        femaleArrow.setVisibility(View.VISIBLE);
        // The rotation is relative, so each time the arrow is selected it turns another half turn
        // from wherever it is.
        animators.add(ObjectAnimator.ofFloat(femaleArrow,   "rotation",           femaleArrow.getRotation(), femaleArrow.getRotation() + 180f));
        animators.add(ObjectAnimator.ofFloat(femaleArrow,   "alpha",              femaleArrow.getAlpha(), 1f));
        // Male
        animators.add(ObjectAnimator.ofFloat(maleCard,      "translationX",        maleCard.getTranslationX(), -originXMale));
        animators.add(ObjectAnimator.ofFloat(maleCard,      "alpha",              maleCard.getAlpha(),    0.5f));   // from 1 -> 0.5
        // The male card only shrinks when it was the selected card; coming from idle it keeps its
        // current scale and only fades and slides.
        if (genderState == STATE_MALE) {
            animators.add(ObjectAnimator.ofFloat(maleCard, "scaleX", maleCard.getScaleX(), maleShrinkX));
            animators.add(ObjectAnimator.ofFloat(maleCard, "scaleY", maleCard.getScaleY(), maleShrinkY));
        }
        animators.add(ObjectAnimator.ofFloat(maleLabel, "translationX",     maleLabel.getTranslationX(), -originXMale));
        animators.add(ObjectAnimator.ofFloat(maleLabel,     "alpha",              maleLabel.getAlpha(),   0f));
        maleArrow.setVisibility(View.INVISIBLE);
        maleArrow.setAlpha(0f);

        maleFemaleToFemale.playTogether(animators);
        maleFemaleToFemale.setDuration(500);
        maleFemaleToFemale.start();

        genderState = STATE_FEMALE;
        saveGender(genderState);
        notifyHostChanged();
    }

    /**
     * Mirrors animateToFemale with the roles swapped, using centerShiftMale to centre the male
     * card and centerShiftFemale to push the female card aside.
     */
    private void animateToMale() {
        if (genderState == STATE_MALE) {
            return;
        }
        resetSelection();

        AnimatorSet female_to_male = new AnimatorSet();
        List<Animator> animators = new ArrayList<>();
        // Male
        animators.add(ObjectAnimator.ofFloat(maleCard, "scaleX", maleCard.getScaleX(), maleScaleX));
        animators.add(ObjectAnimator.ofFloat(maleCard, "scaleY", maleCard.getScaleY(), maleScaleY));
        animators.add(ObjectAnimator.ofFloat(maleCard, "alpha", maleCard.getAlpha(), 1f));
        // centerShiftMale is half the screen width minus the male centre. For example, with 1080
        // px and a centre at 270, the translation is 270 and the card centre lands at 540.
        animators.add(ObjectAnimator.ofFloat(maleCard, "translationX", maleCard.getTranslationX(), centerShiftMale));
        animators.add(ObjectAnimator.ofFloat(maleLabel, "translationX", maleLabel.getTranslationX(), centerShiftMale));
        animators.add(ObjectAnimator.ofFloat(maleLabel, "alpha", maleLabel.getAlpha(), 1f));
        maleArrow.setVisibility(View.VISIBLE);
        animators.add(ObjectAnimator.ofFloat(maleArrow, "rotation", maleArrow.getRotation(), maleArrow.getRotation() + 180f));
        animators.add(ObjectAnimator.ofFloat(maleArrow, "alpha", maleArrow.getAlpha(), 1f));


        // Female
        animators.add(ObjectAnimator.ofFloat(femaleCard, "translationX", femaleCard.getTranslationX(), centerShiftFemale));
        animators.add(ObjectAnimator.ofFloat(femaleCard, "alpha", femaleCard.getAlpha(), 0.5f));    // from 1 -> 0.5
        animators.add(ObjectAnimator.ofFloat(femaleLabel, "alpha", femaleLabel.getAlpha(), 0f));
        if (genderState == STATE_FEMALE) {
            animators.add(ObjectAnimator.ofFloat(femaleCard, "scaleX", femaleCard.getScaleX(), femaleShrinkX));
            animators.add(ObjectAnimator.ofFloat(femaleCard, "scaleY", femaleCard.getScaleY(), femaleShrinkY));
        }
        animators.add(ObjectAnimator.ofFloat(femaleLabel, "translationX", femaleLabel.getTranslationX(), centerShiftFemale));
        animators.add(ObjectAnimator.ofFloat(femaleLabel, "alpha", femaleLabel.getAlpha(), 0f));
        femaleArrow.setVisibility(View.INVISIBLE);
        femaleArrow.setAlpha(0f);

        female_to_male.playTogether(animators);
        female_to_male.setDuration(500);
        female_to_male.start();

        genderState = STATE_MALE;
        saveGender(genderState);
        notifyHostChanged();
    }

    /**
     * The saved value is read before super.onCreate and is only applied later, by setupListeners.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            savedGenderState = savedInstanceState.getInt("currentStatus", STATE_IDLE);
        }
        super.onCreate(savedInstanceState);
    }

    /**
     * getView must already return the inflated layout here, or the first lookup fails. The gesture
     * detector is handed to the gesture layout, which feeds it the touches that the swipe listener
     * judges.
     */
    @Override
    public void initViews() {
        final View view = getView();
        this.gestureLayout = (FillingConstrainLayout) view.findViewById(R.id.cl_gesture);
        SwipeGestureListener listener = new SwipeGestureListener();
        GestureDetector gestureDetector = new GestureDetector(getContext(), listener);
        gestureLayout.setGestureDetector(gestureDetector);


        this.maleArrow = findCachedViewById(R.id.male_arrow);
        this.maleCard = view.findViewById(R.id.male_card);
        this.maleCheckBox = (CheckBox) view.findViewById(R.id.male_checkbox);
        this.maleLabel = (TextView) view.findViewById(R.id.male_label);
        this.maleHint = (TextView) view.findViewById(R.id.male_select_hint);
        this.maleTouchArea = view.findViewById(R.id.male_touch_bg);

        this.femaleArrow = view.findViewById(R.id.female_arrow);
        this.femaleCard = view.findViewById(R.id.female_card);
        this.femaleCheckBox = (CheckBox) view.findViewById(R.id.female_checkbox);
        this.femaleLabel = (TextView) view.findViewById(R.id.female_label);
        this.femaleHint = (TextView) view.findViewById(R.id.female_select_hint);
        this.femaleTouchArea = view.findViewById(R.id.female_touch_bg);
        this.nextButton = view.findViewById(R.id.next_button);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_gender_guide;
    }

    /**
     * The key must match the one read in onCreate for the choice to survive recreation.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("currentStatus", genderState);
    }


    @Override
    public void setupListeners() {
        final int screenWidth = ScreenUtils.getScreenWidth(getContext());
        maleCard.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (!isAdded()) {
                    return;
                }
                // Layout passes before the card has a width are skipped. The first pass with a
                // real width records the values and removes the listener, so the measurement
                // happens only once.
                if (maleCard.getWidth() > 0) {
                    Rect rect = new Rect();
                    maleCard.getHitRect(rect);
                    // The rect comes from getHitRect, so it includes any transform already applied
                    // to the card at that moment.
                    centerShiftMale = screenWidth / 2f - (rect.left + (rect.right - rect.left) / 2f);
                    originXMale = rect.left + (rect.right - rect.left) / 2f;
                    maleCard.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });
        femaleCard.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (!isAdded()) {
                    return;
                }
                if (femaleCard.getWidth() > 0) {
                    Rect rect = new Rect();
                    femaleCard.getHitRect(rect);
                    centerShiftFemale = screenWidth + (rect.right - rect.left) / 2f - rect.right;
                    // screenWidth / 2 is integer division, so an odd width is rounded down before
                    // the subtraction.
                    originXFemale = -(rect.left + (rect.right - rect.left) / 2f - screenWidth / 2);
                    femaleCard.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });
        maleCheckBox.setOnCheckedChangeListener(this);
        femaleCheckBox.setOnCheckedChangeListener(this);


        // Card taps go through DebouncedClickListener, while taps on the touch areas below call
        // the animation straight away.
        femaleCard.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                animateToFemale();
            }
        });
        maleCard.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                animateToMale();
            }
        });
        maleTouchArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                animateToMale();
            }
        });
        femaleTouchArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                animateToFemale();
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any state other than male is logged as "Female". The cast needs the host to be a
                // NewGuideActivity.
                Analytics2.logEvent(getActivity(), "newguide_gender", genderState == STATE_MALE ? "Male" : "Female");
                NewGuideActivity parentActivity = (NewGuideActivity) getActivity();
                parentActivity.goNext();
            }
        });

        // Prefers the bundle value from recreation, then a choice still held in genderState (for
        // example when only the view was rebuilt), and otherwise idle.
        int stateToRestore = ((savedGenderState != STATE_IDLE) ?
                savedGenderState :
                ((genderState != STATE_IDLE) ?
                genderState :
                STATE_IDLE));
        // genderState is cleared first so the animate call always applies the restored state to
        // the current views; the choice is saved and the theme set again.
        if (stateToRestore != STATE_IDLE) {
            showNextEnabled();
            genderState = STATE_IDLE;
            if (stateToRestore == STATE_MALE) {
                animateToMale();
            } else {
                animateToFemale();
            }
            // Sets the restored state again after the animation call. savedGenderState is cleared
            // so a later call does not replay the old bundle value.
            genderState = stateToRestore;
            savedGenderState = STATE_IDLE;
        } else {
            showNextDisabled();
        }

    }

    /**
     * Only a checkbox turning checked starts a switch. The animate call then unchecks both boxes
     * through resetSelection, which calls back here with checked false and does nothing more.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        switch (compoundButton.getId()) {
            case R.id.female_checkbox:
                if (checked) {
                    EventLogger.logEvent(getContext(), "引导页Gender选择-Female");
                    animateToFemale();
                }
                break;
            case R.id.male_checkbox:
                if (checked) {
                    EventLogger.logEvent(getContext(), "引导页Gender选择-Male");
                    animateToMale();
                }
                break;
            default:
                break;
        }
    }
}
