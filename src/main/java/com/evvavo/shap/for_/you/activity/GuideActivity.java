/*
 * Runs an onboarding questionnaire of up to eight pages indexed by step: gender, goal, level, body
 * area, weight, target weight, height, birth year. Each page sits in a ViewStub inflated on first
 * need and is wrapped once by an init*Panel method. goNext logs the answer, saves picker values,
 * raises step and plays a forward transition; goBack lowers step and plays the reverse one. With
 * the weight_loss preference false, the body area and target weight pages are skipped in both
 * directions. Transitions with a ToggleBusyListener set animating, which goNext and both back
 * paths check; after the last page SetupProfileActivity opens and the guide finishes.
 */
package com.evvavo.shap.for_.you.activity;

import app.ads.SplashAdManager;

import analytics.Analytics;

import app.anim.AnimatorFactory;
import app.anim.InterpolatorFactory;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import base.BaseActivity;

import cn.carbswang.android.numberpickerview.library.NumberPickerView;

import com.evvavo.shap.for_.you.R;
import com.evvavo.shap.for_.you.data.GenderMode;
import com.evvavo.shap.for_.you.utils.ThemeManager;
import com.evvavo.shap.for_.you.utils.ViewExtensionsKt;

import app.prefs.UserPrefs;
import app.prefs.ThemeResources;
import com.evvavo.shap.for_.you.utils.TimeUtils;
import app.prefs.UnitConverter2;
import app.prefs.WorkoutUtils;

import app.plan.AppState;

import app.holders.YearPickerHolder;
import app.holders.AreaCardsHolder;
import app.holders.GenderSelectionHolder;
import app.holders.GoalCardsHolder;
import app.holders.YearMonthPickerHolder;
import app.holders.LevelCardsHolder;
import app.holders.PickerPageHolder;
import app.holders.SecondPickerHolder;
import app.holders.TextPairHolder;
import app.holders.UnitPickerHolder;

import app.zenleno.ZenleNoRepository;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import app.screen.StatusBarUtils;

import app.water.query.SettingsHolder;

public class GuideActivity extends BaseActivity {

    /**
     * Bundle keys for step and gender; both are written by onSaveInstanceState and read back in
     * onCreate and again in onRestoreInstanceState.
     */
    private static final String KEY_INT_STEP = "step";
    private static final String KEY_INT_GENDER = "gender";

    /**
     * Two title slots that take turns: a transition writes the next question into the slot not on
     * screen, sets its alpha to 0, and swaps the pair with TextPairHolder.buildSwapForward or
     * buildSwapBackward, so which slot holds the current question changes from page to page.
     */
    private TextPairHolder firstTitle;
    private TextPairHolder secondTitle;
    /**
     * Page holders, each null until its init*Panel method inflates the stub and wraps the slot
     * view; after that the same holder is reused on every visit.
     */
    private GenderSelectionHolder genderPanel;
    /**
     * Package-private, like the other holders declared without a modifier, so the Hide*Listener
     * classes in this package can hide the slot when a back transition ends.
     */
    LevelCardsHolder levelPanel;
    AreaCardsHolder bodyAreaPanel;
    GoalCardsHolder goalPanel;
    YearMonthPickerHolder heightPanel;
    private UnitPickerHolder weightPanel;
    YearPickerHolder birthYearPanel;
    SecondPickerHolder targetWeightPanel;
    /**
     * Used only to clear backPressedOnce 3000 ms after the first back press on the gender page.
     */
    private Handler handler = new Handler();
    /**
     * Index of the page on screen: 0 gender, 1 goal, 2 level, 3 body area, 4 weight, 5 target
     * weight, 6 height, 7 birth year; goNext leaves it at 8 once the last page is confirmed.
     */
    private int step;
    /**
     * Set and cleared by ToggleBusyListener around transitions that carry one; while true, goNext,
     * onBackClick and the back key do nothing.
     */
    private boolean animating;

    private TextView btnNext;
    private View btnBack;
    private View btnSkip;
    /**
     * True between the first and second back press on the gender page; a second press inside 3000
     * ms finishes the activity.
     */
    private boolean backPressedOnce;

    protected ImageView genderImage;
    /**
     * True only when mode 1 was applied; it picks the male or female body image and the labels
     * used in logBodyArea.
     */
    private boolean isMale;
    /**
     * Selection reported by the gender panel: 0 or less means none chosen and keeps Next disabled
     * on the first page, 1 is male. When the user moves on without choosing, goNext applies mode 2
     * through applyGender but leaves this field unchanged.
     */
    private int gender;

    /**
     * No extras are passed; the page shown comes from step, which starts at 0 unless restored.
     */
    public static void start(Context activity) {
        Intent intent = new Intent(activity, GuideActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public String getScreenName() {
        return "GuideActivity";
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Only the page index and gender are saved; restoreStep rebuilds the holders and titles
        // when the activity comes back.
        outState.putInt(KEY_INT_STEP, step);
        outState.putInt(KEY_INT_GENDER, gender);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle state) {
        super.onRestoreInstanceState(state);
        // Runs after onCreate, which skipped the entry animation for a saved state; the stub for
        // the saved page is inflated, then restoreStep rebuilds the page holder and titles without
        // any animation.
        step = state.getInt(KEY_INT_STEP);
        gender = state.getInt(KEY_INT_GENDER);
        inflateCurrentStub();
        restoreStep();
    }

    @Override
    public int getLayoutRes() {
        return R.layout.activity_guide;
    }

    @Override
    public void initViews() {
        // Wires the fixed views; the Next button state set below depends on step and gender
        // already holding their restored values.
        firstTitle = new TextPairHolder(findViewById(R.id.slot_title));
        secondTitle = new TextPairHolder(findViewById(R.id.slot_title1));
        btnNext = findViewById(R.id.btnNext);
        btnSkip = findViewById(R.id.btnSkip);
        btnNext.setOnClickListener(v -> onNextClick(v));
        btnBack = findViewById(R.id.btnBack);
        genderImage = findViewById(R.id.ivAppearance);
        btnBack.setOnClickListener(v -> onBackClick(v));
        // Queued with post so the default unit choice runs on a later main-thread pass, after this
        // setup returns.
        btnNext.post(() -> initDefaultUnit());

        // On the first page with no gender, Next is greyed and disabled; otherwise it is enabled
        // with the male background for gender 1 and the default background for any other value.
        if (gender == 0 && step == 0) {
            btnNext.setBackgroundResource(R.drawable.shape_button_small_bg_disabled);
            btnNext.setEnabled(false);
        } else {
            btnNext.setEnabled(true);
            if (gender == 1) {
                btnNext.setBackgroundResource(R.drawable.shape_button_small_bg_male);
            } else {
                btnNext.setBackgroundResource(R.drawable.shape_button_small_bg);
            }
        }
        btnSkip.setOnClickListener(v -> onSkipClick(v));
    }

    @Override
    public void initData() {
    }

    @Override
    public void initEvents() {
        // Applies the status bar style, makes the bar transparent, and from API 23 (M) up paints
        // it white.
        ViewExtensionsKt.setStatusBarStyle(this, true);
        StatusBarUtils.setTransparent(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StatusBarUtils.setColor(this, getResources().getColor(R.color.white_FFFFFF));
        }
    }

    private void initDefaultUnit() {
        // Picks default units from the locale only when AppState has auto units on and
        // UserPrefs.hasUnitUpdate is false. Example: a country of "GB" lowercases to "gb", which
        // is in the set, so height unit 3 is saved and SettingsHolder gets unit 1; "DE" gives
        // "de", so 0 and 0.
        if (AppState.getInstance().autoUnitEnabled && !UserPrefs.hasUnitUpdate(GuideActivity.this)) {
            // 根据国家选择默认单位
            Locale loc = getResources().getConfiguration().locale;
            String countryCode = loc.getCountry().toLowerCase();
            // Lowercase two-letter country codes whose locale gets height unit 3 and
            // SettingsHolder unit 1.
            Set<String> impCountries = Collections.unmodifiableSet(new HashSet<String>(Arrays.asList(
                    "us", "gb", "ca", "au", "nz", "ie", "in", "my", "lk", "hk"
            )));
            if (impCountries.contains(countryCode)) {
                UserPrefs.saveHeightUnit(GuideActivity.this, 3);
            } else {
                UserPrefs.saveHeightUnit(GuideActivity.this, 0);
            }
            boolean isImperial = impCountries.contains(countryCode);
            SettingsHolder.INSTANCE.setUnit(isImperial ? 1 : 0);
        }
    }

    /**
     * Inflates the ViewStub for the current step. The default label shares the step 2 branch, so
     * any step outside 0..7, such as 8 after the last page, maps to the level stub. Once inflated,
     * a ViewStub leaves the hierarchy, so findViewById returns null and repeat calls do nothing.
     */
    final void inflateCurrentStub() {
        int viewStubId;
        switch (step) {
            case 0:
                viewStubId = R.id.stub_gender;
                break;
            case 1:
                viewStubId = R.id.stub_goal;
                break;
            default:
            case 2:
                viewStubId = R.id.stub_level;
                break;
            case 3:
                viewStubId = R.id.stub_body_area;
                break;
            case 4:
                viewStubId = R.id.stub_weight;
                break;
            case 5:
                viewStubId = R.id.stub_target_weight;
                break;
            case 6:
                viewStubId = R.id.stub_height;
                break;
            case 7:
                viewStubId = R.id.stub_birthday;
                break;
        }
        ViewStub stub = findViewById(viewStubId);
        if (stub != null) {
            stub.inflate();
        }
    }

    /**
     * Hides the seven slots that can hold a page; callers then make the incoming and outgoing
     * panels visible again so both take part in the transition. The goal slot is not in this list
     * and leaves the screen only through goalPanel.hideAnimator and HideGoalPanelListener.
     */
    final void hideAllPanels() {
        hideView(R.id.slot_gender);
        hideView(R.id.slot_level);
        hideView(R.id.slot_body_area);
        hideView(R.id.slot_height);
        hideView(R.id.slot_weight);
        hideView(R.id.slot_target_weight);
        hideView(R.id.slot_birthday);
    }

    /**
     * Missing views are skipped, since a slot exists only after its stub was inflated.
     */
    private void hideView(int viewId) {
        View view = findViewById(viewId);
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate, so the values are already in place for any setup the base
        // class runs during it.
        if (savedInstanceState != null) {
            step = savedInstanceState.getInt(KEY_INT_STEP);
            gender = savedInstanceState.getInt(KEY_INT_GENDER);
        }
        super.onCreate(savedInstanceState);
        // Logs guide_show and requests the splash ad for placement main_enter_index on every
        // creation, including recreation.
        Analytics.logEvent(GuideActivity.this, "guide_show", "");

        SplashAdManager.getInstance().showSplashAd(GuideActivity.this, "main_enter_index", null);
        // Only a fresh start inflates the gender stub and fades in the first question; a recreated
        // activity is rebuilt in onRestoreInstanceState. Back starts transparent and is faded in
        // by showGoal.
        if (savedInstanceState == null) {
            inflateCurrentStub();
            showGender();
            btnBack.setAlpha(0);
        }
    }

    private void showGender() {
        // Stores gender 2 in preferences before any choice; the gender field is left as it is, so
        // Next stays disabled until the panel reports a selection.
        UserPrefs.saveGender(this, 2);

        initGenderPanel();
        secondTitle.setTitleResId(R.string.slot_question_gender);
        secondTitle.setValueResId(R.string.common_label_select_above);
        // Alpha 0 first so the fade-in animator starts from invisible.
        secondTitle.getItemView().setAlpha(0f);
        Animator animTitleEnter = secondTitle.createFadeInAnimator();

        AnimatorSet animSet = new AnimatorSet();
        animSet.playTogether(animTitleEnter);
        // The busy listener keeps Next and Back inert until the title has faded in.
        animSet.addListener(new ToggleBusyListener());
        animSet.start();
    }

    /**
     * Returns a 480 ms fade of the body image, played when the body area page comes in
     * (showBodyArea, backToBodyAreaFromWeight); hideGenderImageAnimator is the one played when
     * that page leaves.
     */
    public Animator showGenderImageAnimator() {
        Animator btnExit = AnimatorFactory.fade(genderImage, false, null);
        AnimatorSet animBack = new AnimatorSet();
        animBack.playTogether(btnExit);
        animBack.setDuration(480);
        return animBack;
    }

    /**
     * Same 480 ms fade with the opposite direction flag; used by showWeight and backToLevel.
     */
    public Animator hideGenderImageAnimator() {
        Animator btnEnter = AnimatorFactory.fade(genderImage, true, null);
        AnimatorSet animNext = new AnimatorSet();
        animNext.playTogether(btnEnter);
        animNext.setDuration(480);
        return animNext;
    }

    /**
     * Level to weight (step 2 to 4) when weight_loss is false. The outgoing level panel is made
     * visible again after hideAllPanels so its hide animator can play beside the incoming weight
     * page; the method returns before starting anything when either holder is missing.
     */
    private void showWeightFromLevel() {
        inflateCurrentStub();

        hideAllPanels();
        initWeightPanel();

        if (levelPanel != null) {
            levelPanel.getItemView().setVisibility(View.VISIBLE);
        }
        if (firstTitle != null) {
            firstTitle.getItemView().setVisibility(View.VISIBLE);
            firstTitle.setTitleResId(R.string.slot_question_weight);
            firstTitle.setValueResId(R.string.slot_question);
            firstTitle.getItemView().setAlpha(0f);
        }
        // swap text
        Animator animSwapText = TextPairHolder.buildSwapForward(firstTitle, secondTitle);
        if (levelPanel == null) {
            return;
        }
        if (weightPanel == null) {
            return;
        }
        weightPanel.getItemView().setVisibility(View.VISIBLE);
        weightPanel.getItemView().setAlpha(0);
        // The weight page starts at alpha 0 and enters with a fade, slideHorizontal with 300, and
        // the holder's own enter transition, all over 360 ms starting 200 ms into the set.
        Animator mask1 = AnimatorFactory.slideHorizontal(weightPanel.getItemView(), 300, false, null);
        Animator in2 = AnimatorFactory.fade(weightPanel.getItemView(), false, null);
        AnimatorSet setIn = new AnimatorSet();
        setIn.playTogether(in2, mask1, weightPanel.createEnterTransition());
        setIn.setDuration(360);
        setIn.setStartDelay(200);
        Animator animDecor = levelPanel.hideAnimator();
        // next
        AnimatorSet animNext = new AnimatorSet();
        animNext.playTogether(animDecor, setIn, animSwapText);
        animNext.addListener(new ToggleBusyListener());
        animNext.start();
    }

    /**
     * Weight to height (step 4 to 6) when weight_loss is false: both pickers stay visible while
     * the picker transition moves from the weight page to the height page under the shared
     * interpolator.
     */
    private void showHeightFromWeight() {
        inflateCurrentStub();

        hideAllPanels();
        initHeightPanel();

        secondTitle.setTitleResId(R.string.slot_question_height);
        secondTitle.setValueResId(R.string.slot_question);
        secondTitle.getItemView().setVisibility(View.VISIBLE);
        secondTitle.getItemView().setAlpha(0f);

        heightPanel.getItemView().setVisibility(View.VISIBLE);
        firstTitle.getItemView().setVisibility(View.VISIBLE);
        weightPanel.getItemView().setVisibility(View.VISIBLE);
        Animator animSwapText = TextPairHolder.buildSwapForward(secondTitle, firstTitle);
        // Like the title swap, createForwardTransition takes the incoming page first and the
        // outgoing page second.
        Animator animPickerSwap = PickerPageHolder.createForwardTransition(heightPanel, weightPanel);

        // next
        AnimatorSet animNext = new AnimatorSet();
        animNext.playTogether(animSwapText, animPickerSwap);
        animNext.setInterpolator(InterpolatorFactory.create());
        animNext.addListener(new ToggleBusyListener());
        animNext.start();
    }

    /**
     * Opens SetupProfileActivity with CLEAR_TOP and SINGLE_TOP and finishes this one, so the guide
     * is not left on the back stack; called by OpenSetupProfileListener when the closing animation
     * ends.
     */
    final void openSetupProfile() {
        Intent intent = new Intent(this, SetupProfileActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * Weight to target weight (step 4 to 5); weightPanel is read without a null check, so it has
     * to exist already, as it does after the weight page.
     */
    private void showTargetWeight() {
        inflateCurrentStub();

        hideAllPanels();
        initTargetWeightPanel();
        targetWeightPanel.getItemView().setVisibility(View.VISIBLE);
        firstTitle.getItemView().setVisibility(View.VISIBLE);
        firstTitle.setTitleResId(R.string.slot_question_target_weight);
        firstTitle.setValueResId(R.string.slot_question);
        firstTitle.getItemView().setAlpha(0f);
        secondTitle.getItemView().setVisibility(View.VISIBLE);
        weightPanel.getItemView().setVisibility(View.VISIBLE);
        Animator animSwapText = TextPairHolder.buildSwapForward(firstTitle, secondTitle);
        Animator animPickerSwap = PickerPageHolder.createForwardTransition(targetWeightPanel, weightPanel);

        // next
        AnimatorSet animNext = new AnimatorSet();
        animNext.playTogether(animSwapText, animPickerSwap);
        animNext.setInterpolator(InterpolatorFactory.create());
        animNext.addListener(new ToggleBusyListener());
        animNext.start();
    }

    /**
     * Body area to weight (step 3 to 4): the body area panel and the body image go out while the
     * weight page fades and slides in after 200 ms, and secondTitle brings the weight question in.
     */
    private void showWeight() {
        inflateCurrentStub();
        hideAllPanels();

        initWeightPanel();

        weightPanel.getItemView().setVisibility(View.VISIBLE);

        secondTitle.getItemView().setVisibility(View.VISIBLE);
        secondTitle.setTitleResId(R.string.slot_question_weight);
        secondTitle.setValueResId(R.string.slot_question);
        btnNext.setVisibility(View.VISIBLE);
        firstTitle.getItemView().setVisibility(View.VISIBLE);

        bodyAreaPanel.getItemView().setVisibility(View.VISIBLE);
        secondTitle.getItemView().setAlpha(0f);
        Animator animSwapText = TextPairHolder.buildSwapForward(secondTitle, firstTitle);

        // body area exit
        Animator zoomSite = bodyAreaPanel.hideAnimator();

        weightPanel.getItemView().setAlpha(0f);
        Animator mask1 = AnimatorFactory.slideHorizontal(weightPanel.getItemView(), 300, false, null);
        Animator in2 = AnimatorFactory.fade(weightPanel.getItemView(), false, null);
        AnimatorSet setIn = new AnimatorSet();
        setIn.playTogether(in2, mask1, weightPanel.createEnterTransition());
        setIn.setDuration(360);
        setIn.setStartDelay(200);

        AnimatorSet animNext = new AnimatorSet();
        animNext.playTogether(zoomSite, hideGenderImageAnimator(), setIn, animSwapText);
        animNext.setInterpolator(InterpolatorFactory.create());
        animNext.addListener(new ToggleBusyListener());
        animNext.start();
    }

    /**
     * Builds the birth year holder once and nudges its picker one step down at 50 ms and one up at
     * 230 ms. Example: a start value of 1990 goes to 1989 and back to 1990; a picker already at
     * its minimum stays there on the first step and ends one above it.
     */
    private void initBirthYearPanel() {
        if (birthYearPanel == null) {
            inflateStub(R.id.slot_birthday, R.id.stub_birthday);
            birthYearPanel = new YearPickerHolder(findViewById(R.id.slot_birthday));
            NumberPickerView pickerSwipe1 = birthYearPanel.getYearPicker();
            pickerSwipe1.postDelayed(() -> stepBirthYearPickerDown(pickerSwipe1), 50);
            pickerSwipe1.postDelayed(() -> stepBirthYearPickerUp(pickerSwipe1), 230);
        }
    }

    /**
     * Inflates a stub only when its slot view is not yet in the layout, so calling it for a page
     * already inflated, including by inflateCurrentStub, does nothing.
     */
    private void inflateStub(int viewId, int stubId) {
        if (findViewById(viewId) != null) {
            return;
        }
        ViewStub stub = findViewById(stubId);
        if (stub != null) {
            stub.inflate();
        }
    }

    /**
     * Builds the gender panel once; isMale is read from the stored gender first and the current
     * gender is passed as the initial selection. The callback keeps gender in sync: 0 or less
     * disables Next, any positive value is applied as the theme and enables it.
     */
    private void initGenderPanel() {
        if (genderPanel == null) {
            isMale = WorkoutUtils.isGenderMale(GuideActivity.this);
            inflateStub(R.id.slot_gender, R.id.stub_gender);
            genderPanel = new GenderSelectionHolder(findViewById(R.id.slot_gender), new GenderSelectionHolder.OnGenderSelectedListener() {
                @Override
                public void onSelectionChanged(int selected) {
                    gender = selected;
                    // 选择男女后，需要设置GenderMode，刷新主题
                    if (selected <= 0) {
                        btnNext.setEnabled(false);
                        btnNext.setBackgroundResource(R.drawable.shape_button_small_bg_disabled);
                    } else {
                        applyGender(selected);
                        btnNext.setEnabled(true);
                    }
                }
            }, gender);
        }
    }

    /**
     * Builds the goal panel once; its checked callback does nothing, so in this file the choices
     * are read only from the holder's flags in logGoal.
     */
    private void initGoalPanel() {
        if (goalPanel == null) {
            inflateStub(R.id.slot_goal, R.id.stub_goal);
            goalPanel = new GoalCardsHolder(findViewById(R.id.slot_goal));
            goalPanel.setListener(checked -> onGoalChecked(checked));
        }
    }

    /**
     * Advances one page: logs the answer unless skipped, saves picker values, raises step and
     * starts the forward transition. step changes before the show method because each show method
     * inflates the stub for the new step through inflateCurrentStub. Any exception is printed and
     * swallowed, leaving step as already changed.
     */
    private void goNext(boolean isSkip) {
        try {
            if (animating) {
                return;
            }
            switch (step) {
                case 0:
                    // Moving on without a gender applies mode 2 (female theme and preference) and
                    // enables Next with the themed background; gender itself keeps its old value.
                    if (gender <= 0) {
                        // 还没选择性别时，默认女性
                        applyGender(2);
                        btnNext.setEnabled(true);
                        btnNext.setBackgroundResource(ThemeResources.instance.getButtonBackground());
                    }
                    if (!isSkip) {
                        logGender();
                    }
                    step++;
                    showGoal();
                    break;
                case 1:
                    if (!isSkip) {
                        logGoal();
                    }
                    step++;
                    showLevel();
                    break;
                case 2:
                    if (!isSkip) {
                        logLevel();
                    }
                    // weight_loss defaults to true when unset; false skips the body area page,
                    // going from 2 straight to 4.
                    if (UserPrefs.getBoolean(GuideActivity.this, "weight_loss", true)) {
                        step++;
                        showBodyArea();
                    } else{
                        step+=2;
                        showWeightFromLevel();
                    }
                    break;
                case 3:
                    if (!isSkip) {
                        logBodyArea();
                    }
                    step++;
                    showWeight();
                    break;
                case 4:
                    if (!isSkip) {
                        logCurrentWeight();
                    }
                    // Saved on skip as well, so skipping stores whatever the picker currently
                    // shows.
                    saveCurrentWeight();
                    if (UserPrefs.getBoolean(GuideActivity.this, "weight_loss", true)) {
                        step++;
                        showTargetWeight();
                    } else{
                        // Without weight loss the target weight page is skipped: 4 goes straight
                        // to 6.
                        step = 6;
                        showHeightFromWeight();
                    }
                    break;
                case 5:
                    if (!isSkip) {
                        logTargetWeight();
                    }
                    saveTargetWeight();
                    step++;
                    showHeight();
                    break;
                case 6:
                    if (!isSkip) {
                        logCurrentHeight();
                    }
                    saveHeight();
                    step++;
                    showBirthYear();
                    break;
                case 7:
                    if (!isSkip) {
                        logBirthYear();
                    }
                    saveBirthYear();
                    // step becomes 8, which no case here handles; the finish animation's listener
                    // then opens the profile setup screen.
                    step++;
                    animateFinish();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void saveBirthYear() {
        // Needs the birth year holder, which exists once showBirthYear has run.
        UserPrefs.saveBirthdayYear(GuideActivity.this, birthYearPanel.getSelectedYear());
    }

    /**
     * Unit index 0 stores getYears as the height with height unit 0 and weight unit 1; any other
     * index converts getTotalMonths with UnitConverter2.fromImperialLength(..., 3) and stores
     * height unit 3 with weight unit 0. The weight unit is written here too, so the height page
     * changes the unit the weight pickers sync to on the way back.
     */
    private void saveHeight() {
        float height;
        int unit;
        int unitMode;
        if (heightPanel.getUnitIndex() == 0) {
            height = heightPanel.getYears();
            unit = 0;
            unitMode = 1;
        } else {
            height = (float) UnitConverter2.fromImperialLength((float) heightPanel.getTotalMonths(), 3);
            unit = 3;
            unitMode = 0;
        }
        UserPrefs.saveHeight(GuideActivity.this, height);
        UserPrefs.saveHeightUnit(GuideActivity.this, unit);
        UserPrefs.saveWeightUnit(GuideActivity.this, unitMode);
    }

    /**
     * Writes the target weight plus the same unit pair as saveCurrentWeight: index 0 gives height
     * unit 0 and weight unit 1, any other index 3 and 0.
     */
    private void saveTargetWeight() {
        float weight;
        int weightunit;
        int unitMode;
        if (targetWeightPanel.getUnitIndex() == 0) {
            // In unit 0 the picked value (kg) goes through UnitConverter2.toImperialWeight with mode 1. The
            // other branch stores the picked value unchanged.
            weight = (float) UnitConverter2.toImperialWeight(targetWeightPanel.getCurrentValue(), 1);
            weightunit = 0;
            unitMode = 1;
        } else {
            weight = targetWeightPanel.getCurrentValue();
            weightunit = 3;
            unitMode = 0;
        }
        UserPrefs.saveWeightUnit(GuideActivity.this, unitMode);
        UserPrefs.saveHeightUnit(GuideActivity.this, weightunit);
        UserPrefs.saveTargetWeight(GuideActivity.this, weight);
    }

    /**
     * Level back to goal (step 2 to 1): the goal panel animates in and the level panel out, and
     * HideLevelPanelListener clears the busy flag and sets the level slot GONE at the end.
     */
    private void backToGoal() {
        hideAllPanels();
        initGoalPanel();
        goalPanel.getItemView().setVisibility(View.VISIBLE);
        firstTitle.getItemView().setVisibility(View.VISIBLE);
        firstTitle.setTitleResId(R.string.slot_question_goal);
        firstTitle.setValueResId(R.string.slot_question);
        firstTitle.getItemView().setAlpha(0f);
        secondTitle.getItemView().setVisibility(View.VISIBLE);
        levelPanel.getItemView().setVisibility(View.VISIBLE);
        // title swap
        Animator animSwapText = TextPairHolder.buildSwapBackward(firstTitle, secondTitle);
        Animator animSelectAll = goalPanel.showAnimator();
        Animator exitAnim = levelPanel.hideAnimator();

        AnimatorSet animNext = new AnimatorSet();
        animNext.playTogether(animSelectAll, exitAnim, animSwapText);
        animNext.addListener(new HideLevelPanelListener(GuideActivity.this));
        animNext.start();
    }

    /**
     * Stores the current weight with the same conversion as the target weight and writes a record
     * to ZenleNoRepository keyed by the start of today. The height passed is whatever UserPrefs
     * holds at that moment, since the height page comes after this one. Then writes the unit pair:
     * index 0 gives weight unit 1 and height unit 0, otherwise 0 and 3.
     */
    private void saveCurrentWeight() {
        float weight;
        int weightunit;
        int unitMode;
        if (weightPanel.getUnitIndex() == 0) {
            weight = (float) UnitConverter2.toImperialWeight(weightPanel.getCurrentValue(), 1);
            weightunit = 0;
            unitMode = 1;
        } else {
            weight = weightPanel.getCurrentValue();
            weightunit = 3;
            unitMode = 0;
        }
        UserPrefs.saveWeight(GuideActivity.this, weight);
        long dayTime = TimeUtils.helper.startOfDay(System.currentTimeMillis());
        ZenleNoRepository.INSTANCE.upsertRecord(GuideActivity.this, dayTime, weight, UserPrefs.getHeight(GuideActivity.this), System.currentTimeMillis());
        UserPrefs.saveWeightUnit(GuideActivity.this, unitMode);
        UserPrefs.saveHeightUnit(GuideActivity.this, weightunit);
    }

    /**
     * Body area back to level (step 3 to 2): the level panel comes in while the body area panel
     * and body image go out, and HideBodyAreaPanelListener hides the body area slot when done.
     */
    private void backToLevel() {
        hideAllPanels();
        initLevelPanel();
        levelPanel.getItemView().setVisibility(View.VISIBLE);
        secondTitle.getItemView().setVisibility(View.VISIBLE);
        secondTitle.setTitleResId(R.string.slot_question_level);
        secondTitle.setValueResId(R.string.slot_question_level_hint);
        secondTitle.getItemView().setAlpha(0f);
        bodyAreaPanel.getItemView().setVisibility(View.VISIBLE);
        firstTitle.getItemView().setVisibility(View.VISIBLE);
        // title swap
        Animator animSwapText = TextPairHolder.buildSwapBackward(secondTitle, firstTitle);
        Animator animDecor = levelPanel.showAnimator();
        Animator animBodyAreaExit = bodyAreaPanel.hideAnimator();

        AnimatorSet animNext = new AnimatorSet();
        animNext.playTogether(animDecor, animBodyAreaExit, hideGenderImageAnimator(), animSwapText);
        animNext.addListener(new HideBodyAreaPanelListener(GuideActivity.this));
        animNext.start();
    }

    /**
     * Height back to target weight (step 6 to 5), with the target weight page coming in and the
     * height page going out; HideHeightPanelAfterWeightListener sets the height slot GONE at the
     * end.
     */
    private void backToTargetWeight() {
        hideAllPanels();
        initTargetWeightPanel();
        targetWeightPanel.getItemView().setVisibility(View.VISIBLE);
        firstTitle.getItemView().setVisibility(View.VISIBLE);
        firstTitle.setTitleResId(R.string.slot_question_target_weight);
        firstTitle.setValueResId(R.string.slot_question);
        firstTitle.getItemView().setAlpha(0f);
        // Resynced because saveCurrentWeight and saveHeight rewrite the unit preferences, so the
        // picker follows a unit chosen on another page.
        targetWeightPanel.syncUnitWithPrefs();
        secondTitle.getItemView().setVisibility(View.VISIBLE);
        heightPanel.getItemView().setVisibility(View.VISIBLE);
        Animator animSwapText = TextPairHolder.buildSwapBackward(firstTitle, secondTitle);
        Animator animPickerSwap = PickerPageHolder.createReverseTransition(targetWeightPanel, heightPanel);

        AnimatorSet animNext = new AnimatorSet();
        animNext.playTogether(animSwapText, animPickerSwap);
        animNext.addListener(new ToggleBusyListener());
        animNext.setInterpolator(InterpolatorFactory.create());
        animNext.addListener(new HideHeightPanelAfterWeightListener(GuideActivity.this));
        animNext.start();
    }

    /**
     * Target weight back to weight (step 5 to 4), resyncing the weight picker's unit;
     * HideTargetWeightPanelListener sets the target weight slot GONE at the end.
     */
    private void backToWeight() {
        hideAllPanels();
        initWeightPanel();
        weightPanel.getItemView().setVisibility(View.VISIBLE);
        secondTitle.getItemView().setVisibility(View.VISIBLE);
        secondTitle.setTitleResId(R.string.slot_question_weight);
        secondTitle.setValueResId(R.string.slot_question);
        secondTitle.getItemView().setAlpha(0f);
        weightPanel.syncUnitWithPrefs();
        targetWeightPanel.getItemView().setVisibility(View.VISIBLE);
        firstTitle.getItemView().setVisibility(View.VISIBLE);
        Animator animSwapText = TextPairHolder.buildSwapBackward(secondTitle, firstTitle);
        Animator animPickerSwap = PickerPageHolder.createReverseTransition(weightPanel, targetWeightPanel);

        AnimatorSet animNext = new AnimatorSet();
        animNext.playTogether(animSwapText, animPickerSwap);
        animNext.addListener(new ToggleBusyListener());
        animNext.setInterpolator(InterpolatorFactory.create());
        animNext.addListener(new HideTargetWeightPanelListener(GuideActivity.this));
        animNext.start();
    }

    /**
     * Closing animation after the birth year page: the first title, the Next button and the
     * slot_btns row fade and slide out together over 480 ms, and OpenSetupProfileListener moves on
     * when it ends. That listener is a ToggleBusyListener, so input stays blocked meanwhile.
     */
    private void animateFinish() {
        View llFinish = findViewById(R.id.slot_btns);
        Animator name = AnimatorFactory.fade(firstTitle.getItemView(), true, null);
        Animator nameScale = AnimatorFactory.slideVertical(firstTitle.getItemView(), 160, true, null);
        Animator skip = AnimatorFactory.fade(btnNext, true, null);
        Animator finishScale = AnimatorFactory.slideVertical(llFinish, 160, true, null);
        Animator finishFade = AnimatorFactory.fade(llFinish, true, null);
        AnimatorSet animSet = new AnimatorSet();
        animSet.playTogether(finishFade, finishScale, name, nameScale, skip);
        animSet.setDuration(480);
        animSet.addListener(new OpenSetupProfileListener(GuideActivity.this));
        animSet.start();
    }

    /**
     * Weight back to level (step 4 to 2) when weight_loss is false. The weight panel fades and
     * slides away over 360 ms after 40 ms and is set GONE when its slide ends, while the level
     * panel animates in. This set has no busy listener, so animating is not raised while it runs.
     */
    private void backToLevelFromWeight() {
        inflateCurrentStub();
        hideAllPanels();
        initLevelPanel();
        weightPanel.getItemView().setVisibility(View.VISIBLE);
        if (levelPanel != null) {
            levelPanel.getItemView().setVisibility(View.VISIBLE);
        }
        if (secondTitle != null) {
            secondTitle.getItemView().setVisibility(View.VISIBLE);
            secondTitle.setTitleResId(R.string.slot_question_level);
            secondTitle.setValueResId(R.string.slot_question);
            secondTitle.getItemView().setAlpha(0f);
        }
        if (weightPanel != null && levelPanel != null) {
            Animator animSwapText = TextPairHolder.buildSwapForward(secondTitle, firstTitle);
            Animator mask2 = AnimatorFactory.fade(weightPanel.getItemView(), true, null);
            Animator mask1 = AnimatorFactory.slideHorizontal(weightPanel.getItemView(), 300, true, new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    weightPanel.getItemView().setVisibility(View.GONE);
                }
            });
            AnimatorSet setMask = new AnimatorSet();
            setMask.playTogether(mask2, mask1);
            setMask.setDuration(360);
            setMask.setStartDelay(40);

            Animator animDecor = levelPanel.showAnimator();
            AnimatorSet animNext = new AnimatorSet();
            animNext.playTogether(animDecor, setMask, animSwapText);
            animNext.start();
        }
    }

    /**
     * Records a gender choice: mode 1 selects the male theme mode, any other value the female one;
     * the mode is saved to preferences, set on ThemeManager, and its theme resource applied to
     * this activity.
     */
    private void applyGender(int mode) {
        isMale = mode == 1;
        UserPrefs.saveGender(GuideActivity.this, mode);
        btnNext.setBackgroundResource(ThemeResources.instance.getButtonBackground());
        GenderMode genderMode = isMale ? GenderMode.MALE_MODE : GenderMode.FEMALE_MODE;
        ThemeManager.companion.getOrCreate(GuideActivity.this).setThemeMode(GuideActivity.this, genderMode);
        setTheme(ThemeManager.companion.getOrCreate(GuideActivity.this).getThemeResId());
    }

    /**
     * Rebuilds the saved page with no animation: creates its holder, fills one title slot and
     * hides the other, and shows Back on every page except the first. Step 8 or any other value
     * falls to default and only makes Back visible.
     */
    private void restoreStep() {
        switch (step) {
            case 0:
                initGenderPanel();
                secondTitle.setTitleResId(R.string.slot_question_gender);
                secondTitle.setValueResId(R.string.common_label_select_above);
                secondTitle.getItemView().setVisibility(View.VISIBLE);
                firstTitle.getItemView().setVisibility(View.GONE);
                break;
            case 1:
                initGoalPanel();
                firstTitle.setTitleResId(R.string.slot_question_goal);
                firstTitle.setValueResId(R.string.slot_question);
                firstTitle.getItemView().setVisibility(View.VISIBLE);
                secondTitle.getItemView().setVisibility(View.GONE);
                break;
            case 2:
                initLevelPanel();
                secondTitle.setTitleResId(R.string.slot_question_level);
                secondTitle.setValueResId(R.string.slot_question_level_hint);
                secondTitle.getItemView().setVisibility(View.VISIBLE);
                firstTitle.getItemView().setVisibility(View.GONE);
                break;
            case 3:
                initBodyAreaPanel();
                firstTitle.setTitleResId(R.string.slot_question_site);
                firstTitle.setValueText("");
                firstTitle.getItemView().setVisibility(View.VISIBLE);
                secondTitle.getItemView().setVisibility(View.GONE);
                // Set to full alpha directly because the fade that normally brings the body image
                // in is not played on this path.
                genderImage.setAlpha(1f);
                break;
            case 4:
                initWeightPanel();
                secondTitle.setTitleResId(R.string.slot_question_weight);
                secondTitle.setValueResId(R.string.slot_question);
                secondTitle.getItemView().setVisibility(View.VISIBLE);
                firstTitle.getItemView().setVisibility(View.GONE);
                break;
            case 5:
                initTargetWeightPanel();
                secondTitle.setTitleResId(R.string.slot_question_target_weight);
                secondTitle.setValueResId(R.string.slot_question);
                secondTitle.getItemView().setVisibility(View.VISIBLE);
                firstTitle.getItemView().setVisibility(View.GONE);
                break;
            case 6:
                initHeightPanel();
                secondTitle.setTitleResId(R.string.slot_question_height);
                secondTitle.setValueResId(R.string.slot_question);
                secondTitle.getItemView().setVisibility(View.VISIBLE);
                firstTitle.getItemView().setVisibility(View.GONE);
                break;
            case 7:
                initBirthYearPanel();
                secondTitle.setTitleResId(R.string.slot_question_birthday);
                secondTitle.setValueResId(R.string.slot_question);
                secondTitle.getItemView().setVisibility(View.VISIBLE);
                firstTitle.getItemView().setVisibility(View.GONE);
                break;
            default:
                break;
        }
        if (step == 0) {
            btnBack.setVisibility(View.INVISIBLE);
        } else {
            btnBack.setVisibility(View.VISIBLE);
            btnBack.setAlpha(1f);
        }
    }

    /**
     * Height back to weight (step 6 to 4) when weight_loss is false; the transition runs only when
     * the height holder exists, and HideHeightPanelListener sets the height slot GONE at the end.
     */
    private void backToWeightFromHeight() {
        hideAllPanels();
        initWeightPanel();
        weightPanel.getItemView().setVisibility(View.VISIBLE);
        firstTitle.getItemView().setVisibility(View.VISIBLE);
        firstTitle.setTitleResId(R.string.slot_question_weight);
        firstTitle.setValueResId(R.string.slot_question);
        firstTitle.getItemView().setAlpha(0f);
        weightPanel.syncUnitWithPrefs();
        secondTitle.getItemView().setVisibility(View.VISIBLE);

        Animator animSwapText = TextPairHolder.buildSwapBackward(firstTitle, secondTitle);
        if (heightPanel != null) {
            heightPanel.getItemView().setVisibility(View.VISIBLE);
            Animator animPickerSwap = PickerPageHolder.createReverseTransition(weightPanel, heightPanel);

            AnimatorSet animNext = new AnimatorSet();
            animNext.playTogether(animSwapText, animPickerSwap);
            animNext.addListener(new ToggleBusyListener());
            animNext.setInterpolator(InterpolatorFactory.create());
            animNext.addListener(new HideHeightPanelListener(GuideActivity.this));
            animNext.start();
        }
    }

    /**
     * Weight back to body area (step 4 to 3): the body area panel and body image come in while the
     * weight panel fades and slides out and is set GONE when its slide ends.
     */
    private void backToBodyAreaFromWeight() {
        hideAllPanels();
        initBodyAreaPanel();
        bodyAreaPanel.getItemView().setVisibility(View.VISIBLE);
        firstTitle.getItemView().setVisibility(View.VISIBLE);
        firstTitle.setTitleResId(R.string.slot_question_site);
        firstTitle.setValueText("");
        firstTitle.getItemView().setAlpha(0f);
        weightPanel.getItemView().setVisibility(View.VISIBLE);
        secondTitle.getItemView().setVisibility(View.VISIBLE);
        Animator animSwapText = TextPairHolder.buildSwapBackward(firstTitle, secondTitle);

        Animator animDecor = bodyAreaPanel.showAnimator();
        Animator mask2 = AnimatorFactory.fade(weightPanel.getItemView(), true, null);
        Animator mask1 = AnimatorFactory.slideHorizontal(weightPanel.getItemView(), 300, true, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                weightPanel.getItemView().setVisibility(View.GONE);
            }
        });
        AnimatorSet setMask = new AnimatorSet();
        setMask.playTogether(mask2, mask1);
        setMask.setDuration(360);
        setMask.setStartDelay(40);

        AnimatorSet animNext = new AnimatorSet();
        animNext.playTogether(animDecor, showGenderImageAnimator(), setMask, animSwapText);
        animNext.addListener(new ToggleBusyListener());
        animNext.start();
    }

    /**
     * Event names take the guide1 or guide2 prefix from getStepPrefix, for example
     * guide1_birthyear while weight_loss is on.
     */
    private void logBirthYear() {
        Analytics.logEvent(GuideActivity.this, getStepPrefix() + "_birthyear", "");
    }

    /**
     * Height to birth year (step 6 to 7), reusing the picker page forward transition with the
     * birth year page coming in.
     */
    private void showBirthYear() {
        inflateCurrentStub();
        hideAllPanels();
        initBirthYearPanel();
        firstTitle.setTitleResId(R.string.slot_question_birthday);
        firstTitle.setValueResId(R.string.slot_question);
        firstTitle.getItemView().setVisibility(View.VISIBLE);
        firstTitle.getItemView().setAlpha(0f);
        birthYearPanel.getItemView().setVisibility(View.VISIBLE);
        secondTitle.getItemView().setVisibility(View.VISIBLE);
        heightPanel.getItemView().setVisibility(View.VISIBLE);
        Animator animSwapText = TextPairHolder.buildSwapForward(firstTitle, secondTitle);
        Animator animPickerSwap = PickerPageHolder.createForwardTransition(birthYearPanel, heightPanel);

        // next
        AnimatorSet animNext = new AnimatorSet();
        animNext.playTogether(animSwapText, animPickerSwap);
        animNext.setInterpolator(InterpolatorFactory.create());
        animNext.addListener(new ToggleBusyListener());
        animNext.start();
    }

    private void logCurrentWeight() {
        Analytics.logEvent(GuideActivity.this, getStepPrefix() + "_current_weight", "");
    }

    /**
     * Target weight to height (step 5 to 6); reads targetWeightPanel, which exists once the target
     * weight page was shown.
     */
    private void showHeight() {
        inflateCurrentStub();
        hideAllPanels();
        initHeightPanel();
        secondTitle.setTitleResId(R.string.slot_question_height);
        secondTitle.setValueResId(R.string.slot_question);
        secondTitle.getItemView().setVisibility(View.VISIBLE);
        secondTitle.getItemView().setAlpha(0f);
        heightPanel.getItemView().setVisibility(View.VISIBLE);
        firstTitle.getItemView().setVisibility(View.VISIBLE);
        targetWeightPanel.getItemView().setVisibility(View.VISIBLE);
        Animator animSwapText = TextPairHolder.buildSwapForward(secondTitle, firstTitle);
        Animator animPickerSwap = PickerPageHolder.createForwardTransition(heightPanel, targetWeightPanel);

        // next
        AnimatorSet animNext = new AnimatorSet();
        animNext.playTogether(animSwapText, animPickerSwap);
        animNext.setInterpolator(InterpolatorFactory.create());
        animNext.addListener(new ToggleBusyListener());
        animNext.start();
    }

    private void logGender() {
        // Gender 1 logs Male; any other value, including 0 after the default choice in goNext,
        // logs Female.
        Analytics.logEvent(GuideActivity.this, "guide_gender", gender == 1 ? "Male" : "Female");
    }

    /**
     * Gender to goal (step 0 to 1): binds the goal cards, swaps titles, and makes Back visible and
     * fades it in from the alpha 0 set in onCreate.
     */
    private void showGoal() {
        inflateCurrentStub();
        hideAllPanels();
        initGoalPanel();
        goalPanel.bindCards();
        goalPanel.getItemView().setVisibility(View.VISIBLE);
        firstTitle.getItemView().setVisibility(View.VISIBLE);
        firstTitle.setTitleResId(R.string.slot_question_goal);
        firstTitle.setValueResId(R.string.slot_question);
        firstTitle.getItemView().setAlpha(0f);
        Animator animSwapText = TextPairHolder.buildSwapForward(firstTitle, secondTitle);
        Animator animSelectAll = goalPanel.showAnimator();
        btnBack.setVisibility(View.VISIBLE);
        Animator animBackFade = AnimatorFactory.fade(btnBack, false, null);

        AnimatorSet animSet = new AnimatorSet();
        animSet.playTogether(animSelectAll, animSwapText, animBackFade);
        animSet.addListener(new ToggleBusyListener());
        animSet.start();
    }

    /**
     * Level to body area (step 2 to 3): picks the male or female body image, then plays the level
     * panel out, the body area panel in and the image fade together; nothing animates if either
     * holder is missing.
     */
    private void showBodyArea() {
        inflateCurrentStub();
        hideAllPanels();
        initBodyAreaPanel();
        bodyAreaPanel.bindCards();
        genderImage.setImageResource(isMale ? R.drawable.icons_gender_male : R.drawable.icons_gender_female);
        if (levelPanel != null) {
            levelPanel.getItemView().setVisibility(View.VISIBLE);
        }
        bodyAreaPanel.getItemView().setVisibility(View.VISIBLE);
        if (firstTitle != null) {
            firstTitle.getItemView().setVisibility(View.VISIBLE);
            firstTitle.setTitleResId(R.string.slot_question_site);
            firstTitle.setValueText("");
            firstTitle.getItemView().setAlpha(0f);
        }
        // title swap
        Animator animSwapText = TextPairHolder.buildSwapForward(firstTitle, secondTitle);
        if (levelPanel != null && bodyAreaPanel != null) {
            Animator zoomLevel = levelPanel.hideAnimator();
            Animator zoomSite = bodyAreaPanel.showAnimator();
            Animator animImage = showGenderImageAnimator();
            AnimatorSet animNext = new AnimatorSet();
            animNext.playTogether(zoomLevel, zoomSite, animImage, animSwapText);
            animNext.addListener(new ToggleBusyListener());
            animNext.start();
        }
    }

    private void logCurrentHeight() {
        Analytics.logEvent(GuideActivity.this, getStepPrefix() + "_current_height", "");
    }

    /**
     * Goal to level (step 1 to 2): restores the selected level on the cards and hides the goal
     * panel with its animator while the titles swap.
     */
    private void showLevel() {
        inflateCurrentStub();
        hideAllPanels();
        initLevelPanel();
        levelPanel.bindSelectedLevel();
        levelPanel.getItemView().setVisibility(View.VISIBLE);
        secondTitle.getItemView().setVisibility(View.VISIBLE);
        secondTitle.setTitleResId(R.string.slot_question_level);
        secondTitle.setValueResId(R.string.slot_question_level_hint);
        firstTitle.getItemView().setVisibility(View.VISIBLE);
        secondTitle.getItemView().setAlpha(0f);
        Animator animSwapText = TextPairHolder.buildSwapForward(secondTitle, firstTitle);
        Animator animDecor = levelPanel.showAnimator();
        Animator animSelectCancel = goalPanel.hideAnimator();

        AnimatorSet animSet = new AnimatorSet();
        animSet.playTogether(animSwapText, animSelectCancel, animDecor);
        animSet.addListener(new ToggleBusyListener());
        animSet.start();
    }

    /**
     * Maps the selected level 0, 1 or 2 to a numbered label; any other value logs as beginner.
     */
    private void logLevel() {
        if (levelPanel == null) {
            return;
        }
        String level;
        switch (levelPanel.selectedLevel) {
            case 0:
                level = "1. beginner";
                break;
            case 1:
                level = "2. intermediate";
                break;
            case 2:
                level = "3. advanced";
                break;
            default:
                level = "1. beginner";
        }
        Analytics.logEvent(GuideActivity.this, getStepPrefix() + "_level", level);
    }

    /**
     * Logs guide_goal once, then one guide_goalchoose event per selected goal, so several goals
     * give several events.
     */
    private void logGoal() {
        if (goalPanel == null) {
            return;
        }
        Analytics.logEvent(GuideActivity.this, "guide_goal", "");
        if (goalPanel.weightLossSelected) {
            Analytics.logEvent(GuideActivity.this, "guide_goalchoose", "1 weight loss");
        }
        if (goalPanel.betterSleepSelected) {
            Analytics.logEvent(GuideActivity.this, "guide_goalchoose", "2 better sleep");
        }
        if (goalPanel.painReliefSelected) {
            Analytics.logEvent(GuideActivity.this, "guide_goalchoose", "3 pain relief");
        }
        if (goalPanel.bodyRelaxSelected) {
            Analytics.logEvent(GuideActivity.this, "guide_goalchoose", "4 body relax");
        }
        if (goalPanel.postureSelected) {
            Analytics.logEvent(GuideActivity.this, "guide_goalchoose", "5 posture correction");
        }
    }

    /**
     * Builds a comma-separated list of selected areas, each prefixed with the gender character;
     * the middle two flags get different labels by gender. Example: a male user with arms and the
     * first middle flag gives "男-arm,男-chest"; with nothing selected an empty string is logged.
     */
    private void logBodyArea() {
        if (bodyAreaPanel == null) {
            return;
        }
        String prefix = isMale ? "男" : "女";
        String areas = "";
        if (bodyAreaPanel.armsSelected) {
            areas += prefix + "-arm";
        }
        if (bodyAreaPanel.bellyOrChestSelected) {
            String bellyArea = isMale ? "-chest" : "-belly";
            // The empty check decides whether a comma is needed before the next entry.
            if (TextUtils.isEmpty(areas)) {
                areas += prefix + bellyArea;
            } else {
                areas += "," + prefix + bellyArea;
            }
        }
        if (bodyAreaPanel.hipOrBellySelected) {
            String buttArea = isMale ? "-belly" : "-butt";
            if (TextUtils.isEmpty(areas)) {
                areas += prefix + buttArea;
            } else {
                areas += "," + prefix + buttArea;
            }
        }
        if (bodyAreaPanel.legsSelected) {
            if (TextUtils.isEmpty(areas)) {
                areas += prefix + "-leg";
            } else {
                areas += "," + prefix + "-leg";
            }
        }
        Analytics.logEvent(GuideActivity.this, getStepPrefix() + "_area", areas);
    }

    /**
     * Back button entry; ignored while animating, and any exception from the transition is printed
     * and swallowed.
     */
    private void onBackClick(View v) {
        if (animating) {
            return;
        }
        try {
            goBack();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onNextClick(View v) {
        goNext(false);
    }

    /**
     * Logs the skip for the current step before goNext raises it.
     */
    private void onSkipClick(View v) {
        logSkip();
        goNext(true);
    }

    /**
     * Names the skipped page; steps 0 and 1 log under guide_skip_click, later steps under the
     * prefixed name, for example guide2_skip_click when weight_loss is off.
     */
    private void logSkip() {
        String site;
        boolean isFunnelGuide;
        switch (step) {
            case 0:
                isFunnelGuide = false;
                site = "性别";
                break;
            case 1:
                isFunnelGuide = false;
                site = "目标";
                break;
            case 2:
                isFunnelGuide = true;
                site = "等级";
                break;
            case 3:
                isFunnelGuide = true;
                site = "部位";
                break;
            case 4:
                isFunnelGuide = true;
                site = "当前体重";
                break;
            case 5:
                isFunnelGuide = true;
                site = "目标体重";
                break;
            case 6:
                isFunnelGuide = true;
                site = "当前身高";
                break;
            case 7:
                isFunnelGuide = true;
                site = "出生年份";
                break;
            default:
                isFunnelGuide = true;
                site = "Level";
        }
        Analytics.logEvent(GuideActivity.this, isFunnelGuide ? getStepPrefix() + "_skip_click" : "guide_skip_click", site);
    }

    /**
     * Reverse of goNext: lowers step, by two where goNext skipped a page, then plays the matching
     * back transition; of these, only backToLevelFromWeight reads the new step, through
     * inflateCurrentStub. On the gender page the first press shows a hint and arms
     * backPressedOnce, and a second press within 3000 ms finishes. Step 8 matches no case.
     */
    private void goBack() {
        switch (step) {
            case 0:
                if (backPressedOnce) {
                    finish();
                } else {
                    backPressedOnce = true;
                    Toast.makeText(GuideActivity.this, R.string.key_back_hint, Toast.LENGTH_SHORT).show();
                    // Clearing the flag after 3000 ms makes a later press start the two-press
                    // sequence again.
                    handler.postDelayed(() -> resetBackPressed(), 3000);
                }
                break;
            case 1:
                step--;
                backToGender();
                break;
            case 2:
                step--;
                backToGoal();
                break;
            case 3:
                step--;
                backToLevel();
                break;
            case 4:
                // Reads the same weight_loss preference as goNext, so back mirrors the forward
                // skip of the body area page.
                if (UserPrefs.getBoolean(GuideActivity.this, "weight_loss", true)) {
                    step--;
                    backToBodyAreaFromWeight();
                } else{
                    step-=2;
                    backToLevelFromWeight();
                }
                break;
            case 5:
                step--;
                backToWeight();
                break;
            case 6:
                if (UserPrefs.getBoolean(GuideActivity.this, "weight_loss", true)) {
                    step--;
                    backToTargetWeight();
                } else{
                    step-=2;
                    backToWeightFromHeight();
                }
                break;
            case 7:
                step--;
                backToHeightFromBirthYear();
                break;
        }
    }

    private void resetBackPressed() {
        backPressedOnce = false;
    }

    /**
     * Goal back to gender (step 1 to 0): Next is disabled again if no gender was chosen, Back
     * fades out over 480 ms, and HideGoalPanelListener sets the goal slot GONE.
     */
    private void backToGender() {
        hideAllPanels();
        initGenderPanel();
        if (gender == 0) {
            btnNext.setBackgroundResource(R.drawable.shape_button_small_bg_disabled);
            btnNext.setEnabled(false);
        }
        genderPanel.getItemView().setVisibility(View.VISIBLE);
        secondTitle.getItemView().setVisibility(View.VISIBLE);
        secondTitle.setTitleResId(R.string.slot_question_gender);
        secondTitle.setValueResId(R.string.common_label_select_above);
        secondTitle.getItemView().setAlpha(0f);
        goalPanel.getItemView().setVisibility(View.VISIBLE);
        firstTitle.getItemView().setVisibility(View.VISIBLE);
        Animator animSwapText = TextPairHolder.buildSwapBackward(secondTitle, firstTitle);
        // The end callback makes Back INVISIBLE so it takes no taps on the first page.
        Animator animDecor = AnimatorFactory.fade(btnBack, true, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                btnBack.setVisibility(View.INVISIBLE);
            }
        });
        animDecor.setDuration(480);
        Animator animSelectCancel = goalPanel.hideAnimator();

        AnimatorSet setOut = new AnimatorSet();
        setOut.playTogether(animSelectCancel, animSwapText, animDecor);
        setOut.addListener(new HideGoalPanelListener(GuideActivity.this));
        setOut.start();
    }

    /**
     * Birth year back to height (step 7 to 6); HideBirthYearPanelListener sets the birth year slot
     * GONE at the end.
     */
    private void backToHeightFromBirthYear() {
        hideAllPanels();
        initHeightPanel();
        heightPanel.getItemView().setVisibility(View.VISIBLE);
        secondTitle.getItemView().setVisibility(View.VISIBLE);
        secondTitle.setTitleResId(R.string.slot_question_height);
        secondTitle.setValueResId(R.string.slot_question);
        secondTitle.getItemView().setAlpha(0f);
        firstTitle.getItemView().setVisibility(View.VISIBLE);
        birthYearPanel.getItemView().setVisibility(View.VISIBLE);
        Animator animSwapText = TextPairHolder.buildSwapBackward(secondTitle, firstTitle);

        Animator animPickerSwap = PickerPageHolder.createReverseTransition(heightPanel, birthYearPanel);

        AnimatorSet setOut = new AnimatorSet();
        setOut.playTogether(animSwapText, animPickerSwap);
        setOut.addListener(new ToggleBusyListener());
        setOut.setInterpolator(InterpolatorFactory.create());
        setOut.addListener(new HideBirthYearPanelListener(GuideActivity.this));
        setOut.start();
    }

    /**
     * Builds the weight holder once and nudges its picker down at 50 ms and up at 230 ms; later
     * calls only resync its unit with preferences.
     */
    private void initWeightPanel() {
        if (weightPanel == null) {
            inflateStub(R.id.slot_weight, R.id.stub_weight);
            weightPanel = new UnitPickerHolder(findViewById(R.id.slot_weight));
            NumberPickerView pickerSwipe1 = weightPanel.getYearPicker();
            pickerSwipe1.postDelayed(() -> stepWeightPickerDown(pickerSwipe1), 50);
            pickerSwipe1.postDelayed(() -> stepWeightPickerUp(pickerSwipe1), 230);
        } else {
            weightPanel.syncUnitWithPrefs();
        }
    }

    private void initHeightPanel() {
        if (heightPanel == null) {
            inflateStub(R.id.slot_height, R.id.stub_height);
            heightPanel = new YearMonthPickerHolder(findViewById(R.id.slot_height));
            NumberPickerView pickerSwipe1 = heightPanel.getYearPicker();
            pickerSwipe1.postDelayed(() -> stepHeightPickerDown(pickerSwipe1), 50);
            // The height picker's upward nudge waits 400 ms rather than 230 ms.
            pickerSwipe1.postDelayed(() -> stepHeightPickerUp(pickerSwipe1), 400);
        } else {
            heightPanel.syncUnitWithPrefs();
        }
    }

    /**
     * Builds the body area holder once and sets the body image for the current gender; its checked
     * callback does nothing.
     */
    private void initBodyAreaPanel() {
        if (bodyAreaPanel == null) {
            inflateStub(R.id.slot_body_area, R.id.stub_body_area);
            bodyAreaPanel = new AreaCardsHolder(findViewById(R.id.slot_body_area));
            genderImage.setImageResource(isMale ? R.drawable.icons_gender_male : R.drawable.icons_gender_female);
            bodyAreaPanel.setListener(checked -> onBodyAreaChecked(checked));
        }
    }

    /**
     * Builds the level holder once; picking a level goes straight to onLevelSelected, which
     * advances the guide.
     */
    private void initLevelPanel() {
        if (levelPanel == null) {
            inflateStub(R.id.slot_level, R.id.stub_level);
            levelPanel = new LevelCardsHolder(findViewById(R.id.slot_level));
            levelPanel.setListener(level -> onLevelSelected(level));
        }
    }

    /**
     * Saves the level in two places, then calls goNext(false), so a tap on a level card acts as
     * Next and is logged as a normal answer.
     */
    private void onLevelSelected(int level) {
        WorkoutUtils.saveLevelPos(this, level);
        UserPrefs.saveInt(GuideActivity.this, "tag_level_last_pos", level);
        goNext(false);
    }

    private void logTargetWeight() {
        Analytics.logEvent(GuideActivity.this, getStepPrefix() + "_target_weight", "");
    }

    /**
     * guide1 while weight_loss is true or unset, guide2 otherwise.
     */
    private String getStepPrefix() {
        return UserPrefs.getBoolean(GuideActivity.this, "weight_loss", true) ? "guide1" : "guide2";
    }

    /**
     * Builds the target weight holder once with the same 50 ms and 230 ms nudges; later calls
     * resync its unit.
     */
    private void initTargetWeightPanel() {
        if (targetWeightPanel == null) {
            inflateStub(R.id.slot_target_weight, R.id.stub_target_weight);
            targetWeightPanel = new SecondPickerHolder(findViewById(R.id.slot_target_weight));
            NumberPickerView pickerSwipe1 = targetWeightPanel.getYearPicker();
            pickerSwipe1.postDelayed(() -> stepTargetWeightPickerDown(pickerSwipe1), 50);
            targetWeightPanel.getYearPicker().postDelayed(() -> stepTargetWeightPickerUp(pickerSwipe1), 230);
        } else {
            targetWeightPanel.syncUnitWithPrefs();
        }
    }

    private static void stepTargetWeightPickerUp(NumberPickerView picker1) {
        picker1.setValue(picker1.getValue() + 1);
    }

    /**
     * Steps down one but never below the picker minimum. Example: with minimum 30, a value of 30
     * stays 30 and 65 becomes 64.
     */
    private static void stepTargetWeightPickerDown(NumberPickerView picker1) {
        int current = picker1.getValue() - 1;
        current = current < picker1.getMinValue() ? picker1.getMinValue() : current;
        picker1.setValue(current);
    }

    private static void stepHeightPickerUp(NumberPickerView picker1) {
        picker1.setValue(picker1.getValue() + 1);
    }

    private static void stepHeightPickerDown(NumberPickerView picker1) {
        int current = picker1.getValue() - 1;
        current = current < picker1.getMinValue() ? picker1.getMinValue() : current;
        picker1.setValue(current);
    }

    private static void stepWeightPickerUp(NumberPickerView picker1) {
        picker1.setValue(picker1.getValue() + 1);
    }

    private static void stepWeightPickerDown(NumberPickerView picker1) {
        int current = picker1.getValue() - 1;
        current = current < picker1.getMinValue() ? picker1.getMinValue() : current;
        picker1.setValue(current);
    }

    private static void stepBirthYearPickerUp(NumberPickerView picker1) {
        picker1.setValue(picker1.getValue() + 1);
    }

    private static void stepBirthYearPickerDown(NumberPickerView picker1) {
        int current = picker1.getValue() - 1;
        current = current < picker1.getMinValue() ? picker1.getMinValue() : current;
        picker1.setValue(current);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed; while animating it is dropped, otherwise it runs the
        // same goBack as the on-screen button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (animating) {
                return true;
            }
            try {
                goBack();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private static void onGoalChecked(boolean checked) {
    }

    private static void onBodyAreaChecked(boolean checked) {
    }

    /**
     * Inner class, so it flips the owning activity's animating flag; the listener subclasses in
     * other files bind it to the activity with activity.super(). Android calls onAnimationEnd
     * after a cancel too, so the flag is cleared either way.
     */
    class ToggleBusyListener extends AnimatorListenerAdapter {

        @Override
        public void onAnimationStart(Animator animation) {
            animating = true;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            animating = false;
        }

    }

}
