/*
 * Runs the post-setup guide screen as three steps held in step: 1 plays the logo intro, 2 shows
 * the gap between the stored and current weight, and 3 shows the progress panel with plan and home
 * choices. playIntroAnimation decides at its end whether step 2 is shown, and the chain then moves
 * forward through animation listeners: showResultText leads to showStartButton, onStartClick leads
 * to showBottomPanel, and that leads to showContinueButton. step is saved and restored across
 * recreation so resumeStep can redraw the same stage. Every exit goes through navigateNext, which
 * may open the home screen and an optional workout intro, then finishes.
 */
package com.evvavo.shap.for_.you.activity;

import app.holders.ProgressItemHolder;
import app.holders.TextPairHolder;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import base.BaseActivity;
import plan.PlanUtils;
import app.prefs.WorkoutUtils;
import app.prefs.ThemeResources;
import app.prefs.UnitConverter2;
import app.prefs.UserPrefs;
import app.prefs.ScreenUtils;
import app.screen.StatusBarUtils;

import workout.WorkoutData2;

import com.evvavo.shap.for_.you.LWIndexActivity;
import com.evvavo.shap.for_.you.R;
import com.evvavo.shap.for_.you.data.WorkoutCatalog;
import com.evvavo.shap.for_.you.utils.AppUtils;
import com.evvavo.shap.for_.you.utils.ViewExtensionsKt;
import com.evvavo.shap.for_.you.views.LottieView;
import com.evvavo.shap.for_.you.views.ProgressRing;
import com.evvavo.shap.for_.you.views.WaterRippleView;

import analytics.Analytics2;

import app.anim.AnimatorFactory;
import app.anim.InterpolatorFactory;



import java.math.BigDecimal;

import app.state.AppStateChecker;

import format.WorkoutTextUtils;

/**
 * The two text holders are created in setupHeaderTexts and bottomPanel is created on first use in
 * showBottomPanel; step starts at 1 and is set to 2 or 3 only by the animation and click handlers.
 */
public class SetupProfileActivity extends BaseActivity {
    private TextPairHolder headline, subline;
    private ProgressItemHolder bottomPanel;
    private int step = 1;

    @Override
    public void initData() {
    }

    @Override
    public int getLayoutRes() {
        return R.layout.activity_setup_profile;
    }

    @Override
    public String getScreenName() {
        return "SetupProfileActivity";
    }

    /**
     * Header texts and layout tweaks are applied here, before any animation reads those views.
     */
    @Override
    public void initViews() {
        ViewExtensionsKt.setStatusBarStyle(this, true);
        StatusBarUtils.setTranslucent(this);
        // The status bar colour is only set on API 23 and above; older devices keep the
        // translucent bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StatusBarUtils.setStatusBarColor(this, getResources().getColor(R.color.common_bg));
        }
        setupHeaderTexts();
        adjustLayoutParams();
    }


    @Override
    public void initEvents() {
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UserPrefs.saveBoolean(this, "has_show_guide", true);
        if (savedInstanceState == null) {
            playIntroAnimation();
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // A restore bundle always comes from onSaveInstanceState, so "step" is present and holds
        // 1, 2 or 3.
        step = savedInstanceState.getInt("step");
        resumeStep();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The key written here must match the one read in onRestoreInstanceState.
        outState.putInt("step", step);
        super.onSaveInstanceState(outState);
    }

    /**
     * Reached from the start button shown after the weight result, so the bottom panel then swaps
     * the header texts and hides the result views.
     */
    private void onStartClick(View view) {
        step = 3;
        showBottomPanel(true);
    }

    private void onSkipClick(View view) {
        // The skip event uses the same guide1 or guide2 prefix as the other events, then exits
        // with step 3, which opens home with ads when the app state allows it.
        Analytics2.logEvent(this, getGuidePrefix() + "_skip_click", "\u751f\u6210\u8ba1\u5212\u5361\u7247\u9875");
        navigateNext(3);
    }

    /**
     * Pairs an alpha and a 320 horizontal translation, both built with the true flag, to run
     * together. No duration is set here, so callers such as showBottomPanel set it on the
     * enclosing set.
     */
    private Animator createFadeInAnimator(View view) {
        Animator a1 = AnimatorFactory.translateX(view, 320, true,
                null);
        Animator a2 = AnimatorFactory.alpha(view, true, null);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(a2, a1);
        return animatorSet;
    }

    /**
     * Redraws the saved stage without replaying earlier ones. Case 2 recomputes the weight gap
     * from preferences instead of restoring it, so it shows the current stored values.
     */
    private void resumeStep() {
        switch (step) {
            case 1:
                playIntroAnimation();
                break;
            case 2:
                computeWeightDiff();
                break;
            case 3:
                // bottom_panel is hidden here as in the intro's step 3 path, so both routes into
                // showBottomPanel(false) start from the same layout.
                findViewById(R.id.bottom_panel).setVisibility(View.GONE);
                showBottomPanel(false);
                break;
        }
    }

    /**
     * Counterpart of createFadeInAnimator built with the false flag, with its own 480 ms duration.
     * Callers add only start delays to stagger the views.
     */
    private Animator createFadeOutAnimator(View view) {
        Animator a2 = AnimatorFactory.alpha(view, false, null);
        Animator a1 = AnimatorFactory.translateX(view, 320, false,
                null);
        AnimatorSet beginTextSet = new AnimatorSet();
        beginTextSet.playTogether(a1, a2);
        beginTextSet.setDuration(480L);
        return beginTextSet;
    }

    /**
     * Both text holders start fully transparent so later animators can bring them in. The headline
     * value reads like "<starting weight text> 72.50 kg", with the number from formatWeight and
     * the unit from getWeightUnit.
     */
    private void setupHeaderTexts() {
        View v1 = findViewById(R.id.headlineHolder);
        View v2 = findViewById(R.id.sublineHolder);
        headline = new TextPairHolder(v1);
        subline = new TextPairHolder(v2);
        headline.getItemView().setAlpha(0);
        headline.setTitleResId(R.string.app_start_title);
        float weight = UnitConverter2.getWeight(this);
        headline.setValueText(getString(R.string.starting_weight) + " " + formatWeight(weight) + " " + getWeightUnit());
        subline.setTitleResId(R.string.for_how_long);
        subline.setValueText("");
        subline.getItemView().setAlpha(0);
    }

    /**
     * The button is bound to onStartClick here; showContinueButton later rebinds the same view to
     * onGoPlanClick. It slides 70 dp on Y with an alpha change over 480 ms.
     */
    private void showStartButton() {
        TextView startButton = findViewById(R.id.goButton);
        startButton.setOnClickListener(this::onStartClick);
        startButton.setBackgroundResource(ThemeResources.instance.getSmallBannerIcon());
        Animator translationAnim = AnimatorFactory.translateY(startButton, ScreenUtils.dpToPx(this, 70), false, null);
        Animator alphaAnim = AnimatorFactory.alpha(startButton, false, null);
        AnimatorSet bottomSet = new AnimatorSet();
        bottomSet.playTogether(translationAnim, alphaAnim);
        bottomSet.setDuration(480L);
        bottomSet.setInterpolator(InterpolatorFactory.getDefault());
        bottomSet.start();
    }

    /**
     * fromWeightChange is true only from onStartClick, after the weight result was shown; false
     * comes from the intro end or a restored step 3.
     */
    private void showBottomPanel(boolean fromWeightChange) {
        View guide = findViewById(R.id.guideline5);
        guide.setVisibility(View.VISIBLE);
        guide.setOnClickListener(this::onSkipClick);
        // The stub is inflated and the holder built only once. After inflation the stub is no
        // longer found by its id, so findViewById returns null and the null check skips a second
        // inflate.
        if (bottomPanel == null) {
            ViewStub stub = findViewById(R.id.progress_day_stub);
            if (stub != null) {
                stub.inflate();
            }
            bottomPanel = new ProgressItemHolder(findViewById(R.id.progress_container));
        }
        TextView starter = findViewById(R.id.weightDiffView);
        TextView weightDiffLabel = findViewById(R.id.weightDiffLabel);
        TextView resultTextView = findViewById(R.id.resultTextView);
        LottieView bgView = findViewById(R.id.lottie_bg);

        // The skip view is made transparent first so its 600 ms alpha animator starts from 0 and
        // does not flash at full opacity.
        guide.setAlpha(0);
        Animator g1 = AnimatorFactory.alpha(guide, false, null);
        g1.setDuration(600);

        Animator animator = bottomPanel.createEnterAnimator();
        AnimatorSet animatorSet = new AnimatorSet();

        // After a weight result, the subline and headline are swapped and the four result views
        // run the true-flag variant with 480 ms each. Without a result, only the subline is
        // animated with the false flag, after a 120 ms delay (160 - 40).
        if (fromWeightChange) {
            Animator animator1 = TextPairHolder.buildSwapForward(subline, headline);
            AnimatorSet set1 = new AnimatorSet();
            set1.playTogether(createFadeInAnimator(starter), createFadeInAnimator(weightDiffLabel), createFadeInAnimator(resultTextView), createFadeInAnimator(bgView));
            set1.setDuration(480L);

            animatorSet.playTogether(animator1, animator, set1, g1);
        } else {
            Animator subAnim1 = AnimatorFactory.alpha(subline.getItemView(), false, null);
            Animator subAnim2 = AnimatorFactory.translateX(subline.getItemView(), 320, false,
                    null);
            AnimatorSet subSet = new AnimatorSet();
            subSet.playTogether(subAnim1, subAnim2);
            subSet.setDuration(480L);
            subSet.setStartDelay(160 - 40);
            animatorSet.playTogether(subSet, animator, g1);
        }
        // The continue and home controls appear only after every animation in the set has ended,
        // so they cannot be tapped while the panel is still entering.
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                showContinueButton();
            }
        });
        animatorSet.start();
    }

    private void computeWeightDiff() {
        float currentWeight = UnitConverter2.getWeight(this);
        float startWeight = UnitConverter2.getStoredWeight(this);
        // A gain gives a negative value: stored 70 and current 72 give 70 - 72 = -2.
        float weightDiff = startWeight - currentWeight;

        showResultText(startWeight, weightDiff);
    }

    /**
     * Shows the weight gap and the stored weight as step 2. weightDiff is shown with its sign, so
     * a gain of 2 appears as -2.00.
     */
    private void showResultText(float startWeight, float weightDiff) {
        View bottomPanel = findViewById(R.id.bottom_panel);
        bottomPanel.setVisibility(View.GONE);
        findViewById(R.id.progress_layout01).setVisibility(View.VISIBLE);

        //显示降低的体重
        TextView starter = findViewById(R.id.weightDiffView);
        TextView unitView = findViewById(R.id.weightDiffLabel);

        String unit = getWeightUnit();
        unitView.setText(unit);
        starter.setText(formatWeight(weightDiff));

        //显示开始体重
        TextView weightTextView1 = findViewById(R.id.resultTextView);
        // The span range is found from the "%s" position in the raw template. This assumes the
        // text before the placeholder is unchanged by formatting, so the formatted weight starts
        // at that same index and spans start_weight.length() characters.
        int start = getString(R.string.starting_weight2).indexOf("%s");
        String start_weight = formatWeight(startWeight) + " " + unit;
        int end = start + start_weight.length();
        SpannableString weightString = new SpannableString(getString(R.string.starting_weight2, start_weight));
        double fontScale = 1.02;
        // The bold weight is 2% larger than the view's text. For a 40 px text size, 40 × 1.02 =
        // 40.8, which is truncated to 40 by the int cast.
        int averageSizeInt = (int) (weightTextView1.getTextSize() * fontScale);
        weightString.setSpan(new AbsoluteSizeSpan(averageSizeInt), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        weightString.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        weightTextView1.setText(weightString);

        Animator hs = headline.createFadeInAnimator();

        // The gap value and unit start together after 240 ms and the stored-weight line after 360
        // ms, each lasting 480 ms. The headline animator starts at once with them.
        Animator diffAnim = createFadeOutAnimator(starter);
        diffAnim.setStartDelay(240);
        Animator a7 = createFadeOutAnimator(unitView);
        a7.setStartDelay(240);
        Animator resultTextAnim = createFadeOutAnimator(weightTextView1);
        resultTextAnim.setStartDelay(360);
        AnimatorSet weightSet = new AnimatorSet();
        weightSet.playTogether(diffAnim, a7, resultTextAnim, hs);
        weightSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                LottieView lavRectCompat = findViewById(R.id.lottie_bg);
                lavRectCompat.setProgress(0);
                // The Lottie view is reset to frame 0 when the set starts. The animation file is
                // loaded and played after 480 + 120 × 3 = 840 ms, once the staggered texts have
                // mostly settled.
                lavRectCompat.postDelayed(() -> startLottieAnimation(lavRectCompat), 480 + 120 * 3);
            }

            private void startLottieAnimation(LottieView lavRectCompat) {
                lavRectCompat.setLottiePath(ThemeResources.instance.getDataFileName());
                // The start button is revealed only through this listener, so step 2 offers no way
                // forward until the LottieView calls it.
                lavRectCompat.setListener(() -> onLottieReady());
                lavRectCompat.play(false);
            }

            private void onLottieReady() {
                showStartButton();
            }

        });
        weightSet.start();

        Analytics2.logEvent(this, getGuidePrefix() + "_bmi", "");
    }

    /**
     * nextStep 2 means the user chose the plan: home opens without ads and a workout intro is
     * launched on top of it. Any other value opens home with ads. The screen finishes in every
     * case, even when AppStateChecker says not to open home.
     */
    private void navigateNext(int nextStep) {
        if (AppStateChecker.shouldOpenHome(this)) {
            if (nextStep == 2) {
                openHomeActivity(false);
                createMainGuide();
            } else {
                openHomeActivity(true);
            }
        }
        finish();
    }


    /**
     * Builds the entry for day 0 and session 0 of the plan that PlanUtils maps to the saved level.
     * The name, day subtitle and a gender-dependent background image are taken from WorkoutCatalog
     * for that plan id.
     */
    private void createMainGuide() {
        WorkoutData2 data = new WorkoutData2();
        int level = WorkoutUtils.getLevelPos(this);
        long planId = PlanUtils.getPlanId(this, level);
        data.setWorkoutId(planId);
        data.setDay(0);
        data.setLevel(level);
        data.setSessionIndex(0);
        WorkoutCatalog catalog = WorkoutCatalog.INSTANCE;
        int planNameRes = catalog.getPlanNameRes(planId);
        data.setName(getString(planNameRes));
        data.setSubtitle(catalog.getDayTitle(this, 0));
        data.setImage(WorkoutTextUtils.fromResource(this, app.plan.WorkoutUtils.getBackgroundRes(WorkoutUtils.isGenderMale(this), catalog.getPlanIndex(planId))));

        AppUtils.launchSingleWorkoutIntro(this, data, 1, "main_guide");
    }

    /**
     * Plays the logo intro as one set: a 600 ms entry of icon, ring and label with a 76
     * translation, the ring's progressAngle sweeping 0 to 360 over 1300 ms, and an exit starting
     * at 1300 ms that lasts 440 ms. The set ends at about 1740 ms.
     */
    private void playIntroAnimation() {
        Analytics2.logEvent(this, getGuidePrefix() + "_animation", "");
        ImageView icon = findViewById(R.id.icon_layout);
        ProgressRing ring = findViewById(R.id.enterProgressRing);
        WaterRippleView introView = findViewById(R.id.introView);
        introView.setCorner(2);
        TextView label = findViewById(R.id.enterShaperYogaTitle);

        // The logo colour follows the saved gender, pink when it is not male and green when it is.
        icon.setImageResource(!WorkoutUtils.isGenderMale(this) ? R.drawable.ic_logo_center_pink : R.drawable.ic_logo_center_green);

        Animator a3 = AnimatorFactory.translateY(icon, 76, false, null);
        Animator a4 = AnimatorFactory.alpha(icon, false, null);
        Animator a5 = AnimatorFactory.translateY(ring, 76, false, null);
        Animator a6 = AnimatorFactory.alpha(ring, false, null);
        Animator a7 = AnimatorFactory.translateY(label, 76, false, null);
        Animator a8 = AnimatorFactory.alpha(label, false, null);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(a4, a3, a6, a5, a7, a8);
        animatorSet.setDuration(600L);

        ObjectAnimator oa2 = ObjectAnimator.ofInt(ring, "progressAngle", 0, 360);
        oa2.setDuration(1300);

        Animator a9 = AnimatorFactory.exitTranslate(icon, 120, true, null);
        Animator a10 = AnimatorFactory.alpha(icon, true, null);
        Animator a11 = AnimatorFactory.exitTranslate(ring, 120, true, null);
        Animator a12 = AnimatorFactory.alpha(ring, true, null);
        Animator a13 = AnimatorFactory.exitTranslate(label, 120, true, null);
        Animator a14 = AnimatorFactory.alpha(label, true, null);
        AnimatorSet mn2 = new AnimatorSet();
        mn2.playTogether(a10, a9, a12, a11, a14, a13);
        mn2.setStartDelay(1300L);
        mn2.setDuration(440L);
        AnimatorSet animatorSet2 = new AnimatorSet();
        animatorSet2.playTogether(animatorSet, oa2, mn2);
        animatorSet2.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Step 2 is chosen only when the weight_loss flag (default true) is set and the
                // current weight is above the stored one. For example, stored 70 and current 72
                // give -2, so the result is shown. A loss, no change, or the flag off all go
                // straight to step 3.
                boolean two = UserPrefs.getBoolean(SetupProfileActivity.this, "weight_loss", true);
                float currentWeight = UnitConverter2.getWeight(SetupProfileActivity.this);
                float startWeight = UnitConverter2.getStoredWeight(SetupProfileActivity.this);
                float weightDiff = startWeight - currentWeight;
                if (two && weightDiff < 0) {
                    step = 2;
                    showResultText(startWeight, weightDiff);
                } else {
                    findViewById(R.id.bottom_panel).setVisibility(View.GONE);
                    step = 3;
                    showBottomPanel(false);
                }
            }
        });
        animatorSet2.start();
    }

    private void openHomeActivity(boolean showAds) {
        Intent intent = new Intent(this, LWIndexActivity.class);
        // Both extras are read by LWIndexActivity. display_ads is false only on the plan path,
        // where a workout intro follows.
        intent.putExtra("tag_from_desktop", true);
        intent.putExtra("display_ads", showAds);
        startActivity(intent);
    }

    /**
     * Tightens margins, the Lottie size and a guideline on short screens. Nothing is changed when
     * ScreenUtils reports a height above 960.
     */
    private void adjustLayoutParams() {
        if (ScreenUtils.getScreenHeight(this) > 960) return;
        View view1 = findViewById(R.id.headlineHolder);
        View view2 = findViewById(R.id.sublineHolder);
        LottieView lavRectCompat = findViewById(R.id.lottie_bg);
        TextView textView01 = findViewById(R.id.goButton);
        //先调整相关参数
        ViewStub second = findViewById(R.id.progress_day_stub);
        // The cast relies on the stub's parent being a FrameLayout. This runs from initViews,
        // before the stub can be inflated, so its params are carried over to the inflated layout.
        FrameLayout.LayoutParams dl = (FrameLayout.LayoutParams) second.getLayoutParams();
        dl.topMargin = ScreenUtils.dpToPx(this, 0);
        dl.bottomMargin = ScreenUtils.dpToPx(this, 10);
        second.setLayoutParams(dl);

        ConstraintLayout.LayoutParams mp01 = (ConstraintLayout.LayoutParams) textView01.getLayoutParams();
        mp01.bottomMargin = ScreenUtils.dpToPx(this, 9);
        textView01.setLayoutParams(mp01);

        ConstraintLayout.LayoutParams lp3 = (ConstraintLayout.LayoutParams) lavRectCompat.getLayoutParams();
        lp3.width = ScreenUtils.dpToPx(this, 150);
        lp3.height = ScreenUtils.dpToPx(this, 100);
        lavRectCompat.setLayoutParams(lp3);

        ConstraintLayout.LayoutParams mp1 = (ConstraintLayout.LayoutParams) view1.getLayoutParams();
        mp1.topMargin = ScreenUtils.dpToPx(this, 40);
        view1.setLayoutParams(mp1);

        ConstraintLayout.LayoutParams mp2 = (ConstraintLayout.LayoutParams) view2.getLayoutParams();
        mp2.topMargin = ScreenUtils.dpToPx(this, 40);
        view2.setLayoutParams(mp2);




        Guideline guide = findViewById(R.id.guideline43);
        // 获取guideline的布局参数
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) guide.getLayoutParams();
        // 设置guideline的位置
        params.guidePercent = 0.71f; // 通过百分比设置位置
        guide.setLayoutParams(params);
    }

    private String getGuidePrefix() {
        // The weight_loss flag defaults to true, matching the intro's test, so the event prefix is
        // guide1 unless the flag was saved as false.
        boolean two = UserPrefs.getBoolean(this, "weight_loss", true);
        return two ? "guide1" : "guide2";
    }

    /**
     * new BigDecimal(float) keeps the exact binary value, and HALF_UP then rounds to two places:
     * 72.5f gives "72.50". Negative values round away from zero, so -2.005 gives -2.01 when its
     * binary value is not below that.
     */
    private String formatWeight(float weight) {
        return new BigDecimal(weight)
                .setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    private String getWeightUnit() {
        // Only type 0 selects pounds; every other stored value shows kilograms.
        int type = UserPrefs.getWeightUnit(this);
        int res = R.string.txt_unit_kg;
        if (type == 0) {//磅的单位是lb
            res = R.string.txt_unit_lb;
        }
        return getString(res);
    }

    /**
     * Reuses the start button as the plan button with new text and a new click handler. It is
     * forced visible at full alpha, since earlier animations may have left it hidden or
     * transparent.
     */
    private void showContinueButton() {
        TextView continueButton = findViewById(R.id.goButton);
        continueButton.setBackgroundResource(ThemeResources.instance.getSmallBannerIcon());
        continueButton.setVisibility(View.VISIBLE);
        continueButton.setAlpha(1f);
        continueButton.setText(R.string.planner_start_set_goal);
        continueButton.setOnClickListener(this::onGoPlanClick);

        View home = findViewById(R.id.progress_tracker);
        TextView textView = (TextView) home;
        Paint paint = textView.getPaint();
        // setFlags replaces the paint's flags with the underline flag alone, so anti-aliasing has
        // to be turned back on on the next line.
        paint.setFlags(Paint.UNDERLINE_TEXT_FLAG);
        paint.setAntiAlias(true);
        home.setVisibility(View.VISIBLE);
        home.setOnClickListener(this::onGoHomeClick);
    }

    private void onGoPlanClick(View view) {
        // setup_profile_click_go is saved before leaving, so it is recorded even though
        // navigateNext finishes the screen.
        UserPrefs.saveBoolean(this, "setup_profile_click_go", true);
        navigateNext(2);
        Analytics2.logEvent(this, getGuidePrefix() + "_plan", "go plan");
    }

    private void onGoHomeClick(View view) {
        // Going home uses step 3, so ads are allowed and no workout intro is launched; the event
        // label tells it apart from the plan path.
        navigateNext(3);
        Analytics2.logEvent(this, getGuidePrefix() + "_plan", "go home");
    }
}
