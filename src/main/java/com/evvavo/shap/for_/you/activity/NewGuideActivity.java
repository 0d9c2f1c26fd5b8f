/*
 * Runs a step-by-step onboarding questionnaire that shows one fragment per question and is driven
 * by an integer step from 100 to 115. moveStep works out the next step. It saves height or weight
 * input, hides the keyboard on the name and age input steps, and jumps over steps when the
 * weight-loss preference is off. showStep then maps the step to a fragment class and tag, logs the
 * view through reportStepShown, and displays it through showFragment. Forward moves replace the
 * fragment and push a back-stack entry, so goBack lowers the step and pops the stack, keeping the
 * two aligned. Reaching step 116 opens GeneratingPlanActivity and finishes this screen. The step
 * and gender survive recreation through the saved instance state.
 */
package com.evvavo.shap.for_.you.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import b.b.fg.core.R;

import app.ads.SplashAdManager;
import analytics.Analytics2;
import base.BaseActivity;
import app.guide.BendingGuideFragment;
import app.guide.GenderGuideFragment;
import app.guide.GuideBodyShapeFragment;
import app.guide.GuideFamiliarWithYogaFragment;
import app.guide.GuideFocusAreaFragment;
import app.guide.GuideInputFragment;
import app.guide.GuideSedentaryLifestyleFragment;
import app.guide.GuideWeCanHelpFragment;
import app.guide.GuideWeightFragment;
import app.guide.HeightGuideFragment;
import app.guide.HelpGuideFragment;
import app.guide.SquatsPlankGuideFragment;
import app.ids.ViewIds;
import app.plan.AppState;
import app.prefs.ScreenUtils;
import app.prefs.UserPrefs;
import app.prefs.WorkoutUtils;
import app.screen.StatusBarUtils;
import app.water.query.SettingsHolder;

import com.evvavo.shap.for_.you.utils.ViewExtensionsKt;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class NewGuideActivity extends BaseActivity {

    /**
     * Singleton holder for the static start helper; its public constructor takes a
     * DefaultConstructorMarker only so it can be built here with null.
     */
    public static final Companion Companion = new Companion(null);

    /**
     * Set in onCreate to half of the width ScreenUtils reports; nothing else in this class reads
     * it.
     */
    private int halfScreenWidth;
    /**
     * Set to 1 or 0 by updateProgressDrawable and restored in onCreate; it is read only by
     * onSkipClicked on the first step.
     */
    private int gender;
    /**
     * Memo of views already found by id, filled lazily by findCachedView; a LinkedHashMap keeps
     * insertion order.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap<>();
    // Steps run from 100 (gender) to 115 (age); 116 finishes the guide.
    private int step = 100;

    /**
     * The on-screen back button takes the same path as the hardware back key handled in onKeyDown.
     */
    private void onBackClicked(View view) {
        goBack();
    }

    /**
     * Unlike goNext, skipping passes save=true so height and weight fragments still store their
     * values, and passes reportSkip=true so the skipped question is logged.
     */
    private void onSkipClicked(View view) {
        // gender stays 0 unless updateProgressDrawable saw a male setting, so skipping the first
        // step in that state stores gender value 2 before moving on.
        if (this.step == 100 && this.gender <= 0) {
            UserPrefs.saveGender(this, 2);
        }
        moveStep(false, true);
        showStep(true);
    }

    // When disabled, the body shape, focus area and target weight steps are skipped.
    private final boolean isVariantEnabled() {
        // Reads the boolean stored under HelpGuideFragment's weight-loss key and falls back to
        // true, so a user who never answered sees the full sequence.
        return UserPrefs.getBoolean(this, HelpGuideFragment.Companion.getWeightLossKey(), true);
    }

    /**
     * Shows the fragment for a step unless one with the same tag already exists. After recreation
     * the fragment manager has usually restored it, and this check stops a second copy from being
     * stacked on top.
     */
    private final <T extends Fragment> void showFragment(String tag, Class<T> fragmentClass, boolean add) {
        try {
            if (getSupportFragmentManager().findFragmentByTag(tag) == null) {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                Intrinsics.checkNotNullExpressionValue(transaction, "supportFragmentManager.beginTransaction()");
                // The four ids are the enter, exit, pop-enter and pop-exit animators in
                // setCustomAnimations order; only the first has a named resource.
                transaction.setCustomAnimations(R.animator.guide_enter, 2130837510, 2130837509, 2130837508);
                // newInstance needs a public no-argument constructor. Its checked exceptions are
                // passed through sneakyThrow without wrapping.
                Fragment fragment = fragmentClass.newInstance();
                Bundle bundle = new Bundle();
                // The tag is handed to the fragment in its arguments. GuideBodyShapeFragment,
                // GuideInputFragment, SquatsPlankGuideFragment and GuideWeightFragment are each
                // shown under two different tags.
                bundle.putString("tag", tag);
                fragment.setArguments(bundle);
                // Only the first step is added without a back-stack entry. An empty back stack
                // therefore means the first question is on screen, and goBack relies on that to
                // decide whether to finish.
                if (add) {
                    transaction.add(2131362456, fragment, tag);
                } else {
                    // Every later step is pushed, so one popBackStack in goBack undoes exactly one
                    // forward move.
                    transaction.addToBackStack(null);
                    transaction.replace(2131362456, fragment, tag);
                }
                transaction.commit();
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Must run after moveStep has changed the step. When reportSkip is true, the label logged as
     * skipped is the previous question's, not the one now being shown.
     */
    private final void showStep(boolean reportSkip) {
        int i = this.step;
        // Step 116 is one past the last question. Its skip event always uses the 16-question
        // label, even when the shorter sequence was followed.
        if (i == 116) {
            if (reportSkip) {
                Analytics2.logEvent(this, "newguide_skip_click", "问询16:年纪");
            }
            GeneratingPlanActivity.Companion.start(this);
            finish();
            return;
        }
        // Preset to the gender fragment and its tag, so the first step and any unmatched step both
        // fall back to it.
        Class<? extends Fragment> cls = GenderGuideFragment.class;
        String str = "GuideGenderFragment";
        switch (i) {
            case 100: {
                cls = GenderGuideFragment.class;
                break;
            }
            case 101: {
                str = HelpGuideFragment.Companion.getTag();
                cls = HelpGuideFragment.class;
                break;
            }
            case 102: {
                str = GuideBodyShapeFragment.Companion.getCurrentTag();
                cls = GuideBodyShapeFragment.class;
                break;
            }
            case 103: {
                str = GuideBodyShapeFragment.Companion.getDesiredTag();
                cls = GuideBodyShapeFragment.class;
                break;
            }
            case 104: {
                str = GuideFocusAreaFragment.Companion.getTag();
                cls = GuideFocusAreaFragment.class;
                break;
            }
            case 105: {
                str = GuideInputFragment.Companion.getFirstTag();
                cls = GuideInputFragment.class;
                break;
            }
            case 106: {
                str = GuideFamiliarWithYogaFragment.Companion.getTag();
                cls = GuideFamiliarWithYogaFragment.class;
                break;
            }
            case 107: {
                str = BendingGuideFragment.Companion.getTag();
                cls = BendingGuideFragment.class;
                break;
            }
            case 108: {
                str = SquatsPlankGuideFragment.Companion.getSquatsTag();
                cls = SquatsPlankGuideFragment.class;
                break;
            }
            case 109: {
                str = SquatsPlankGuideFragment.Companion.getPlankTag();
                cls = SquatsPlankGuideFragment.class;
                break;
            }
            case 110: {
                str = GuideSedentaryLifestyleFragment.Companion.getTag();
                cls = GuideSedentaryLifestyleFragment.class;
                break;
            }
            case 111: {
                str = GuideWeCanHelpFragment.Companion.getTag();
                cls = GuideWeCanHelpFragment.class;
                break;
            }
            case 112: {
                str = HeightGuideFragment.Companion.getTag();
                cls = HeightGuideFragment.class;
                break;
            }
            case 113: {
                str = GuideWeightFragment.Companion.getCurrentTag();
                cls = GuideWeightFragment.class;
                break;
            }
            case 114: {
                str = GuideWeightFragment.Companion.getTargetTag();
                cls = GuideWeightFragment.class;
                break;
            }
            case 115: {
                str = GuideInputFragment.Companion.getSecondTag();
                cls = GuideInputFragment.class;
                break;
            }
            default: {
                break;
            }
        }

        // Logged before the transaction so the progress bar and analytics update even when
        // showFragment finds the tag already present and does nothing.
        reportStepShown(reportSkip);
        // Example: a step of 100 gives add=true and no back-stack entry; a step of 101 gives a
        // replace plus a back-stack entry.
        showFragment(str, cls, this.step == 100);
    }

    /**
     * Only changes the step; callers then call showStep, or pop the back stack in goBack. A back
     * move never saves. A forward move saves only when save is true, which happens on the skip
     * path alone.
     */
    private final void moveStep(boolean back, boolean save) {
        int current = this.step;
        int next;
        switch (current) {
            case 100:
            case 102:
            case 103:
            case 104:
            case 106:
            case 107:
            case 108:
            case 109:
            case 110:
            case 111:
            case 112:
            case 114: {
                // For these steps, back is always one step down. From 100 that gives 99, which
                // reportStepShown ignores and goBack treats as leaving the screen.
                if (back) {
                    this.step = current - 1;
                    return;
                }
                if (save) {
                    // Only height (112), current weight (113) and target weight (114) commit
                    // values here. The fragment is found by the same tag showStep used, and the
                    // instanceof check skips the save when no such fragment is attached.
                    if (current == 112) {
                        Fragment heightFragment = getSupportFragmentManager().findFragmentByTag(HeightGuideFragment.Companion.getTag());
                        if (heightFragment instanceof HeightGuideFragment) {
                            ((HeightGuideFragment) heightFragment).saveValue();
                        }
                    } else if (current == 114) {
                        Fragment weightFragment = getSupportFragmentManager().findFragmentByTag(GuideWeightFragment.Companion.getTargetTag());
                        if (weightFragment instanceof GuideWeightFragment) {
                            ((GuideWeightFragment) weightFragment).saveWeightTarget();
                        }
                    }
                }
                next = this.step + 1;
                break;
            }
            case 101: {
                if (back) {
                    this.step = current - 1;
                    return;
                }
                // With the preference off, forward from 101 goes straight to 105, skipping both
                // body shape steps and focus area. Example: 101 + 4 = 105.
                next = isVariantEnabled() ? this.step + 1 : this.step + 4;
                break;
            }
            case 105: {
                // The keyboard is hidden in both directions because the name input may still have
                // focus when the fragment is replaced or popped.
                Fragment inputFragment = getSupportFragmentManager().findFragmentByTag(GuideInputFragment.Companion.getFirstTag());
                if (inputFragment instanceof GuideInputFragment) {
                    ((GuideInputFragment) inputFragment).hideKeyboard();
                }
                if (back) {
                    // Mirrors the forward jump at 101. With the preference off, 105 - 4 = 101,
                    // matching the single back-stack entry that jump created.
                    next = isVariantEnabled() ? this.step - 1 : this.step - 4;
                } else {
                    next = this.step + 1;
                }
                break;
            }
            case 113: {
                if (back) {
                    this.step = current - 1;
                    return;
                }
                if (save) {
                    Fragment weightFragment = getSupportFragmentManager().findFragmentByTag(GuideWeightFragment.Companion.getCurrentTag());
                    if (weightFragment instanceof GuideWeightFragment) {
                        ((GuideWeightFragment) weightFragment).saveWeightTarget();
                    }
                }
                // With the preference off, 113 + 2 = 115, bypassing the target-weight step.
                next = isVariantEnabled() ? this.step + 1 : this.step + 2;
                break;
            }
            case 115: {
                Fragment inputFragment = getSupportFragmentManager().findFragmentByTag(GuideInputFragment.Companion.getSecondTag());
                if (inputFragment instanceof GuideInputFragment) {
                    ((GuideInputFragment) inputFragment).hideKeyboard();
                }
                if (back) {
                    // Mirrors the jump at 113. With the preference off, 115 - 2 = 113.
                    next = isVariantEnabled() ? this.step - 1 : this.step - 2;
                } else {
                    next = this.step + 1;
                }
                break;
            }
            // Any other step, such as 99 or 116, is left unchanged.
            default: {
                return;
            }
        }
        this.step = next;
    }

    /**
     * Picks default height and general units from the device locale's country, once. It only runs
     * when the app-wide auto-unit flag is on and no unit update has been recorded, so a user's own
     * choice is not overwritten.
     */
    private final void initRegionSettings() {
        if (AppState.getInstance().autoUnitEnabled && !UserPrefs.hasUnitUpdate(this)) {
            String country = getResources().getConfiguration().locale.getCountry();
            Intrinsics.checkNotNullExpressionValue(country, "locale.country");
            Locale locale = Locale.getDefault();
            Intrinsics.checkNotNullExpressionValue(locale, "getDefault()");
            // The country code is lowercased so it matches the lowercase entries of the set below.
            String lowerCase = country.toLowerCase(locale);
            Intrinsics.checkNotNullExpressionValue(lowerCase, "this as java.lang.String).toLowerCase(locale)");
            // Membership in this fixed set of two-letter codes decides between the two unit
            // presets. Example: a country of "GB" becomes "gb", is found, and selects height unit
            // 3 and general unit 1.
            boolean preferredRegion = Collections.unmodifiableSet(new HashSet<>(Arrays.asList(new String[]{"us", "gb", "ca",
                    "au", "nz", "ie", "in", "my", "lk", "hk"}))).contains(lowerCase);
            int unitType = 0;
            // Outside the set, both the height unit and the general unit are stored as 0.
            if (preferredRegion) {
                UserPrefs.saveHeightUnit(this, 3);
            } else {
                UserPrefs.saveHeightUnit(this, 0);
            }
            SettingsHolder settings;
            // Both branches use the same SettingsHolder instance; only the unit value passed to it
            // differs.
            if (preferredRegion) {
                settings = SettingsHolder.INSTANCE;
                unitType = 1;
            } else {
                settings = SettingsHolder.INSTANCE;
            }
            settings.setUnit(unitType);
        }
    }

    /**
     * Sets the progress bar for the current step and logs a show event with that step's question
     * label. Steps outside 100 to 115 return early, so nothing is logged for them.
     */
    private final void reportStepShown(boolean reportSkip) {
        // Switched to newguide2_show from step 102 onward when the weight-loss preference is off,
        // so the two sequences report under separate event names.
        String eventName = "newguide1_show";
        String question;
        switch (this.step) {
            case 100: {
                question = "问询1:性别";
                ((ProgressBar) findCachedView(ViewIds.progressBar)).setProgress(6);
                break;
            }
            case 101: {
                question = "问询2:目标";
                ((ProgressBar) findCachedView(ViewIds.progressBar)).setProgress(12);
                // reportSkip is only true after a skip, so the event names the question just left.
                // Here that is the gender question, since step 100 comes before 101.
                if (reportSkip) {
                    Analytics2.logEvent(this, "newguide_skip_click", "问询1:性别");
                }
                break;
            }
            case 102: {
                question = "问询3:当前身材";
                ((ProgressBar) findCachedView(ViewIds.progressBar)).setProgress(18);
                if (reportSkip) {
                    Analytics2.logEvent(this, "newguide_skip_click", "问询2:目标");
                }
                // Steps 102 to 104 are only reached with the preference on, but the check is still
                // made on every call.
                if (!isVariantEnabled()) {
                    eventName = "newguide2_show";
                }
                break;
            }
            case 103: {
                ((ProgressBar) findCachedView(ViewIds.progressBar)).setProgress(25);
                if (reportSkip) {
                    Analytics2.logEvent(this, "newguide_skip_click", "问询3:当前身材");
                }
                if (!isVariantEnabled()) {
                    eventName = "newguide2_show";
                }
                question = "问询4:目标身材";
                break;
            }
            case 104: {
                ((ProgressBar) findCachedView(ViewIds.progressBar)).setProgress(31);
                if (reportSkip) {
                    Analytics2.logEvent(this, "newguide_skip_click", "问询4:目标身材");
                }
                if (!isVariantEnabled()) {
                    eventName = "newguide2_show";
                }
                question = "问询5:部位";
                break;
            }
            case 105: {
                ((ProgressBar) findCachedView(ViewIds.progressBar)).setProgress(37);
                boolean variantEnabled = isVariantEnabled();
                if (reportSkip) {
                    // With the preference off, 105 is reached straight from 101, so the skipped
                    // question is the step-101 label rather than the focus-area one.
                    Analytics2.logEvent(this, "newguide_skip_click", !variantEnabled ? "问询2:目标" : "问询5:部位");
                }
                if (!variantEnabled) {
                    eventName = "newguide2_show";
                }
                // The question number in the label follows the sequence actually shown: 3 in the
                // short sequence, 6 in the full one.
                question = !variantEnabled ? "问询3:名字" : "问询6:名字";
                break;
            }
            case 106: {
                ((ProgressBar) findCachedView(ViewIds.progressBar)).setProgress(43);
                if (reportSkip) {
                    Analytics2.logEvent(this, "newguide_skip_click", "问询6:名字");
                }
                if (!isVariantEnabled()) {
                    eventName = "newguide2_show";
                }
                question = !isVariantEnabled() ? "问询4:瑜伽等级" : "问询7:瑜伽等级";
                break;
            }
            case 107: {
                ((ProgressBar) findCachedView(ViewIds.progressBar)).setProgress(50);
                if (reportSkip) {
                    Analytics2.logEvent(this, "newguide_skip_click", "问询7:瑜伽等级");
                }
                if (!isVariantEnabled()) {
                    eventName = "newguide2_show";
                }
                question = !isVariantEnabled() ? "问询5:柔韧性" : "问询8:柔韧性";
                break;
            }
            case 108: {
                ((ProgressBar) findCachedView(ViewIds.progressBar)).setProgress(56);
                if (reportSkip) {
                    Analytics2.logEvent(this, "newguide_skip_click", "问询8:柔韧性");
                }
                if (!isVariantEnabled()) {
                    eventName = "newguide2_show";
                }
                question = !isVariantEnabled() ? "问询6:平衡性" : "问询9:平衡性";
                break;
            }
            case 109: {
                ((ProgressBar) findCachedView(ViewIds.progressBar)).setProgress(62);
                if (reportSkip) {
                    Analytics2.logEvent(this, "newguide_skip_click", "问询9:平衡性");
                }
                if (!isVariantEnabled()) {
                    eventName = "newguide2_show";
                }
                question = !isVariantEnabled() ? "问询7:耐力" : "问询10:耐力";
                break;
            }
            case 110: {
                ((ProgressBar) findCachedView(ViewIds.progressBar)).setProgress(68);
                if (reportSkip) {
                    Analytics2.logEvent(this, "newguide_skip_click", "问询10:耐力");
                }
                if (!isVariantEnabled()) {
                    eventName = "newguide2_show";
                }
                question = !isVariantEnabled() ? "问询8:是否久坐" : "问询11:是否久坐";
                break;
            }
            case 111: {
                ((ProgressBar) findCachedView(ViewIds.progressBar)).setProgress(75);
                if (reportSkip) {
                    Analytics2.logEvent(this, "newguide_skip_click", "问询11:是否久坐");
                }
                if (!isVariantEnabled()) {
                    eventName = "newguide2_show";
                }
                question = !isVariantEnabled() ? "问询9:安抚页" : "问询12:安抚页";
                break;
            }
            case 112: {
                ((ProgressBar) findCachedView(ViewIds.progressBar)).setProgress(81);
                if (reportSkip) {
                    Analytics2.logEvent(this, "newguide_skip_click", "问询12:安抚页");
                }
                if (!isVariantEnabled()) {
                    eventName = "newguide2_show";
                }
                question = !isVariantEnabled() ? "问询10:当前身高" : "问询13:当前身高";
                break;
            }
            case 113: {
                ((ProgressBar) findCachedView(ViewIds.progressBar)).setProgress(87);
                if (reportSkip) {
                    Analytics2.logEvent(this, "newguide_skip_click", "问询13:当前身高");
                }
                if (!isVariantEnabled()) {
                    eventName = "newguide2_show";
                }
                question = !isVariantEnabled() ? "问询11:当前体重" : "问询14:当前体重";
                break;
            }
            case 114: {
                ((ProgressBar) findCachedView(ViewIds.progressBar)).setProgress(93);
                if (reportSkip) {
                    Analytics2.logEvent(this, "newguide_skip_click", "问询14:当前体重");
                }
                if (!isVariantEnabled()) {
                    eventName = "newguide2_show";
                }
                // Step 114 is only reached when the preference is on, so its label has a single
                // form.
                question = "问询15:目标体重";
                break;
            }
            case 115: {
                ((ProgressBar) findCachedView(ViewIds.progressBar)).setProgress(100);
                if (reportSkip) {
                    // With the preference off, 115 follows 113, so the skipped question is the
                    // current-weight label.
                    Analytics2.logEvent(this, "newguide_skip_click", !isVariantEnabled() ? "问询14:当前体重" : "问询15:目标体重");
                }
                if (!isVariantEnabled()) {
                    eventName = "newguide2_show";
                }
                question = isVariantEnabled() ? "问询16:年纪" : "问询12:年纪";
                break;
            }
            default: {
                return;
            }
        }
        // One show event is logged per call, including the repeat from onStart when the activity
        // comes back into view.
        Analytics2.logEvent(this, eventName, question);
    }

    /**
     * Public so fragments and both back inputs share one path. The step is lowered first, then the
     * new step is logged, then the visible fragment is changed.
     */
    public void goBack() {
        moveStep(true, false);
        reportStepShown(false);
        // An empty back stack means the first question is showing, so the activity closes with its
        // exit transition instead of popping.
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            androidx.core.app.ActivityCompat.finishAfterTransition(this);
        } else {
            getSupportFragmentManager().popBackStack();
        }
    }

    @Override
    public void initData() {
    }

    @Override
    public int getLayoutRes() {
        return 2131558445;
    }

    @Override
    public String getScreenName() {
        return "NewGuideActivity";
    }

    @Override
    public void initViews() {
        // Asks the splash ad manager for a splash ad under the main_enter_index placement before
        // the guide views are wired.
        SplashAdManager.getInstance().showSplashAd(this, "main_enter_index", null);
        ((ImageButton) findCachedView(ViewIds.backButton)).setOnClickListener(this::onBackClicked);
        ((TextView) findCachedView(ViewIds.skipButton)).setOnClickListener(this::onSkipClicked);
        // Units are settled before the first fragment appears, so height and weight steps start
        // with the regional defaults.
        initRegionSettings();
        // reportSkip is false because the first display is not the result of a skip.
        showStep(false);
    }

    @Override
    public void initEvents() {
        // Both helpers are asked for a light status bar style. The bar color is set only on API 23
        // and above, guarded by Build.VERSION.SDK_INT.
        ViewExtensionsKt.setStatusBarStyle(this, true);
        StatusBarUtils.setLightStatusBar(this);
        if (Build.VERSION.SDK_INT >= 23) {
            StatusBarUtils.setStatusBarColor(this, getResources().getColor(2131100188));
        }
    }

    /**
     * Returns the cached view for an id, or looks it up once with findViewById. A null result is
     * not cached, so a missing view is searched for again on the next call.
     */
    public View findCachedView(int i) {
        Map<Integer, View> map = this.viewCache;
        View view = map.get(i);
        if (view == null) {
            view = findViewById(i);
            if (view != null) {
                map.put(i, view);
            } else {
                view = null;
            }
        }
        return view;
    }

    /**
     * Public forward move used when a question is answered. Unlike onSkipClicked it neither saves
     * through moveStep nor logs a skip.
     */
    public final void goNext() {
        moveStep(false, false);
        showStep(false);
    }

    /**
     * Builds a title from a string resource, colored between <b> and </b>. An id of zero or less
     * yields an empty span. The string must contain one opening tag before one closing tag, or the
     * computed offsets are invalid for setSpan.
     */
    public final SpannableString buildTitleSpan(int titleId) {
        if (titleId <= 0) {
            return new SpannableString("");
        }
        String string = getString(titleId);
        Intrinsics.checkNotNullExpressionValue(string, "getString(titleId)");
        // The span covers the text between <b> and </b> once both tags are removed.
        int start = StringsKt.indexOf(string, "<b>", 0, false);
        // Removing the three-character <b> tag shifts the closing tag's index left by three.
        // Example: "Hi <b>you</b>!" gives a start of 3 and a closing index of 9, so end is 6, and
        // "you" spans 3 to 6 in "Hi you!".
        int end = StringsKt.lastIndexOf(string, "</b>", StringsKt.getLastIndex(string), false) - 3;
        SpannableString spannableString = new SpannableString(StringsKt.replace(StringsKt.replace(string, "<b>", "", false), "</b>", "",
                false));
        // The color resource depends on the stored gender. Flag 33 is SPAN_EXCLUSIVE_EXCLUSIVE, so
        // text typed at either edge is not colored.
        spannableString.setSpan(WorkoutUtils.isGenderMale(this) ? new ForegroundColorSpan(ContextCompat.getColor(this, 2131099783))
                : new ForegroundColorSpan(ContextCompat.getColor(this, 2131099802)), start, end, 33);
        return spannableString;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        // The step and gender are restored before super.onCreate, so they are already set when
        // anything started from it reads them. A missing step key yields -1, which keeps the
        // default of 100.
        if (bundle != null) {
            int savedStep = bundle.getInt("step", -1);
            if (savedStep != -1) {
                this.step = savedStep;
            }
            // getInt returns 0 when the key is absent.
            this.gender = bundle.getInt("gender");
        }
        super.onCreate(bundle);
        this.halfScreenWidth = ScreenUtils.getScreenWidth(this) / 2;
    }

    @Override
    public boolean onKeyDown(int i, KeyEvent keyEvent) {
        // Key code 4 is KEYCODE_BACK. Consuming it routes back through goBack, so the step counter
        // and the back stack move together.
        if (i == 4) {
            goBack();
            return true;
        }
        return super.onKeyDown(i, keyEvent);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(savedInstanceState, "savedInstanceState");
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        Intrinsics.checkNotNullParameter(outState, "outState");
        super.onSaveInstanceState(outState);
        // Written after the superclass call. onCreate reads these same keys back on recreation.
        outState.putInt("step", this.step);
        outState.putInt("gender", this.gender);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Logs the current step again each time the activity becomes visible, which also covers
        // the first display after initViews.
        reportStepShown(false);
    }

    /**
     * true shows the top image with a gender-specific drawable; false hides it. Views are reached
     * through the cache, and visibility 0 is VISIBLE, 8 is GONE.
     */
    public final void setTopImageVisible(boolean z) {
        if (z) {
            int id = ViewIds.topImage;
            ((ImageView) findCachedView(id)).setVisibility(0);
            boolean isGenderMale = WorkoutUtils.isGenderMale(this);
            ((ImageView) findCachedView(id)).setImageResource(isGenderMale ? 2131231508 : 2131231507);
        } else {
            ((ImageView) findCachedView(ViewIds.topImage)).setVisibility(8);
        }
    }

    /**
     * Syncs the gender field with the stored gender, 1 for male and 0 otherwise, and swaps the
     * progress bar drawable to match.
     */
    public final void updateProgressDrawable() {
        ProgressBar bar;
        int drawableId;
        if (WorkoutUtils.isGenderMale(this)) {
            this.gender = 1;
            bar = (ProgressBar) findCachedView(ViewIds.progressBar);
            drawableId = 2131231130;
        } else {
            this.gender = 0;
            bar = (ProgressBar) findCachedView(ViewIds.progressBar);
            drawableId = 2131231129;
        }
        bar.setProgressDrawable(ContextCompat.getDrawable(this, drawableId));
    }

    // Rethrows checked exceptions from reflective instantiation unchanged.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so it never fails here and the original throwable propagates.
        // The RuntimeException return type exists only so callers can write throw.
        throw (T) thrown;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        /**
         * Launches the guide with a plain explicit intent; context must be non-null.
         */
        public final void start(Context context) {
            Intrinsics.checkNotNullParameter(context, "context");
            context.startActivity(new Intent(context, NewGuideActivity.class));
        }
    }
}
