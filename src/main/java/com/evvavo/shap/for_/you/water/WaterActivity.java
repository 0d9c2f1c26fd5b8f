/*
 * Shows today's water intake against a daily goal as a wave fill, floating bubbles and a counter,
 * and lets the user add or undo a cup, change the goal and unit, or open settings and the index
 * screen. initData reads the launch source and binds views, then initViews wires the clicks, loads
 * totals from WaterHistoryRepository and may add one cup automatically. addWater and removeWater
 * change the in-memory todayDrink first, animate the counter from the old value to the new one,
 * and then persist through the repository; the repository's changing flag stops a new change from
 * starting while one is marked in progress. refreshWaterUi redraws progress and labels from
 * todayDrink, dailyGoal and cupVolume, and textUpdateEnabled keeps it from overwriting the counter
 * while an animation runs. When a DrinkChangedEvent arrives on the main thread, everything is
 * reloaded from the repository.
 */
package com.evvavo.shap.for_.you.water;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentManager;

import app.ads.InterstitialAdManager;
import base.BaseActivity;
import app.hydration.AppConfig;
import waterui.GoalPickerDialog;
import waterui.PickerType;
import app.hydration.TitleRotator;
import app.hydration.UnitConverter;
import app.prefs.ScreenUtils;
import app.prefs.UserPrefs;
import app.screen.StatusBarUtils;
import app.lanredor.DrinkModelCenter;
import app.water.query.DrinkRecord;
import app.water.query.SettingsHolder;

import kotlin.text.StringsKt;

import com.zaldadex.workout.lanredor.views.BubbleView;
import com.zaldadex.workout.lanredor.views.WaveLoadingView;
import com.evvavo.shap.for_.you.LWIndexActivity;
import com.evvavo.shap.for_.you.R;
import com.evvavo.shap.for_.you.base.BaseDialogFragment;
import com.evvavo.shap.for_.you.utils.ViewExtensionsKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import app.theme.DebouncedClickListener;

import app.event.DrinkChangedEvent;

import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 喝水主页面
 *
 * 展示当前饮水进度、饮水量、饮水目标以及快捷操作（加水、减水、切换杯子等）。
 * 支持水波动画、完成祝贺动画、单位切换（ml/oz）等功能。
 */
public class WaterActivity extends BaseActivity {

    /**
     * Tapping the root view hides both well-done panels.
     */
    private View rootView;
    /**
     * The wave receives 110 rather than a percentage once the goal is met, while the bubbles are
     * capped at 100.
     */
    private WaveLoadingView waveLoadingView;
    private BubbleView bubbleView;

    /**
     * drinkCountTv is the animated counter, and its message queue is also used to schedule the
     * well-done panel changes.
     */
    private AppCompatTextView drinkCountTv, wellDoneCrownTv;

    //最新一次取水容量
    private int cupVolume;

    /**
     * wellDoneCl is the normal panel and wellDoneCrownCl is the celebration panel shown on the add
     * that first reaches 100%; setWellDoneVisibility makes at most one of them visible.
     */
    private View wellDoneCl;
    /**
     * The bottom edge of space1View is the y position the panels slide up to.
     */
    private View space1View, wellDoneCrownCl;
    private AppCompatTextView wellDoneTv, wellDoneInfoCrownTv;
    /**
     * Holds the latest rotating title, with a single trailing full stop trimmed by
     * updateWellDoneText.
     */
    private String wellDoneText;
    private AppCompatImageView wellDoneIv;

    @Override
    public int getLayoutRes() {
        return R.layout.ac_water;
    }

    @Override
    public void initEvents() {
        // The layout draws behind a translucent status bar, so the container and the background
        // are each pushed down by the status bar height.
        StatusBarUtils.setTranslucentStatus(this);
        StatusBarUtils.setLightStatusBar(this);
        applyInsetToView(R.id.container);
        applyInsetToView(R.id.ivBg);
    }

    @Override
    public String getScreenName() {
        return "WaterActivity";
    }

    /**
     * 进入Activity时执行过了就不需要执行了
     */
    private boolean pendingCheck = true;
    /**
     * Runs its body at most once per activity instance, and only after the repository reports
     * updated data. It is called from initViews, onEventMessage and onNewIntent. Example: the
     * activity opens with extra_from=3 before the repository has updated, so the first call does
     * nothing and pendingCheck stays true; a later DrinkChangedEvent after the update adds exactly
     * one cup.
     */
    private void checkPendingAutoAdd() {
        WaterHistoryRepository manager = WaterHistoryRepository.Companion.getInstance(this);
        if (manager.getUpdated() && pendingCheck) {
            pendingCheck = false;
            // Only these launch sources add a cup automatically; any other value, including the -1
            // that readSourceFromIntent stores when the extra is absent, just shows the data.
            if (fromSource == 2 || fromSource == 3 || fromSource == 4 || fromSource == 7) {
                addWater();
            }
        }
    }

    /**
     * Resolved on first use by getBottomView.
     */
    private View bottomViewLazy;
    /**
     * readSourceFromIntent replaces this default with the intent extra, or with -1 when the extra
     * is missing.
     */
    private int fromSource = 6;
    private void readSourceFromIntent(Intent intent) {
        fromSource = intent.getIntExtra("extra_from", -1);
    }

    private int drinkMode = 1;
    /**
     * todayDrink, dailyGoal and cupVolume are summed and compared directly, so they must share one
     * unit; showGoalPicker converts todayDrink and cupVolume when the unit changes.
     */
    private int todayDrink;
    private int dailyGoal;
    /**
     * Starts as an empty 0-to-0 animator, so the non-null check in addWater and removeWater passes
     * on the first change too and hides the panels before the first animation.
     */
    private ValueAnimator progressAnimator = ValueAnimator.ofInt(0, 0);
    private AppCompatImageView changeCupIv, addWaterIv, waterSetIv;
    private AppCompatTextView amountTv;
    private AppCompatTextView goalLabelTv;
    private AppCompatTextView cupAmountTv;

    @Override
    public void handleBack() {
        // Back leaves through the index screen and finishes this activity.
        openIndexActivity();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A restored instance skips the automatic add, so recreating the activity does not add
        // another cup.
        if (savedInstanceState != null) {
            pendingCheck = false;
        }
    }

    /**
     * Tells LWIndexActivity that the user came from the water screen, asks for tab 9 only when the
     * index is not already running, and then finishes this activity.
     */
    public void openIndexActivity() {
        Intent intent = new Intent(this, LWIndexActivity.class);
        intent.putExtra("tag_from_desktop", false);
        intent.putExtra("extra_from_key", "extra_from_water");
        if (!LWIndexActivity.isIndexRunning) {
            intent.putExtra("TAG_TAB", 9);
        }
        startActivity(intent);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar home button behaves the same as back.
        if (id == android.R.id.home) {
            openIndexActivity();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void initData() {
        // The source must be read before initViews calls checkPendingAutoAdd.
        readSourceFromIntent(getIntent());
        rootView = findViewById(R.id.view_root);
        changeCupIv = findViewById(R.id.iv_water_change_cup);
        addWaterIv = findViewById(R.id.iv_water_add);
        bubbleView = findViewById(R.id.bubble_view);
        drinkCountTv = findViewById(R.id.tv_water_drink_count);
        amountTv = findViewById(R.id.tv_water_amount);
        waterSetIv = findViewById(R.id.iv_water_set);
        goalLabelTv = findViewById(R.id.tv_water_goal);
        cupAmountTv = findViewById(R.id.tv_water_cup);
        waveLoadingView = findViewById(R.id.waveLoadingView);
        // updateWaterTexts sets this view's alpha, so these bindings must exist before the first
        // refresh.
        minusWaterIv = findViewById(R.id.iv_water_minus);
        space1View = findViewById(R.id.space_1);
        wellDoneCl = findViewById(R.id.cl_well_done);
        wellDoneTv = findViewById(R.id.tv_well_done);
        wellDoneIv = findViewById(R.id.iv_well_done);
        wellDoneCrownCl = findViewById(R.id.cl_well_done_crown);
        wellDoneCrownTv = findViewById(R.id.tv_well_done_crown);
        wellDoneInfoCrownTv = findViewById(R.id.tv_well_done_info_crown);
    }

    /**
     * 开始泡泡动画
     */
    private static void startBubbleAnimation(WaterActivity activity) {
        // Plays the gentle bubble effect on each add; addWater posts this call so it runs after
        // the current frame.
        activity.bubbleView.startGentle();
    }

    @Override
    public void initViews() {
        // Picks a fresh title each time the views are set up.
        updateWellDoneText();
        wellDoneCrownTv.setText(getString(R.string.lw_daily_goal_reached) + "!!");
        bubbleView.setBubbleAlpha(128);
        // The tip stays visible until the settings icon is tapped, which stores pb_swrp as false.
        getBottomView().setVisibility(UserPrefs.getBoolean2(this, "pb_swrp", true) ? View.VISIBLE : View.GONE);
        findViewById(R.id.iv_help).setOnClickListener(v -> {
            openIndexActivity();
        });
        rootView.setOnClickListener(v -> {
            // Passing true for hidden hides both panels whatever the second argument is.
            setWellDoneVisibility(true, true);
        });
        waterSetIv.setOnClickListener(v -> {
            getBottomView().setVisibility(View.GONE);
            UserPrefs.saveBoolean(this, "pb_swrp", false);
            WaterSettingActivity.Companion.start(this, 1);
        });
        ImageView minusIv = findViewById(R.id.iv_water_minus);
        if (minusIv != null) {
            // The debounced listener removes a record only when something has been drunk today.
            minusIv.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    if(todayDrink > 0){
                        removeWater();
                    }
                }
            });
        }
        addWaterIv.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                addWater();
            }
        });
        ImageView changeCupEntryIv = findViewById(R.id.iv_water_change);
        if (changeCupEntryIv != null) {
            changeCupEntryIv.setOnClickListener(v -> {
                WaterSettingActivity.Companion.start(this, 2);
            });
        }
        TextView titleTv = findViewById(R.id.tv_title);
        if (titleTv != null) {
            titleTv.setOnClickListener(v -> {
                openIndexActivity();
            });
        }
        ImageView goalIv = findViewById(R.id.iv_water_goal);
        if (goalIv != null) {
            goalIv.setOnClickListener(v -> {
                showGoalPicker();
            });
        }
        InterstitialAdManager.getInstance().loadAd(this);
        // The totals must be loaded before checkPendingAutoAdd, so that an automatic cup is added
        // on top of the stored total.
        loadWaterData();
        checkPendingAutoAdd();
        DrinkModelCenter.Companion.getInstance(this).getModel().refreshProgress();
    }

    /**
     * Opens the goal picker with the current unit and goal. A pick stores the new goal, converts
     * in-memory amounts if the unit changed, and saves the plan.
     */
    private void showGoalPicker() {

        int waterUnit = SettingsHolder.INSTANCE.getUnitMode();
        int waterUnitVal = dailyGoal;

        GoalPickerDialog.OnPickListener goalSelectListener = new GoalPickerDialog.OnPickListener() {
            @Override
            public void onPicked(int unit, int value) {
                // dailyGoal takes the picked value as it is, in the picked unit.
                dailyGoal = value;

                int saveUnitNow = SettingsHolder.INSTANCE.getUnitMode();
                boolean unitChanged = false;
                // When the unit changes, case 0 converts todayDrink and cupVolume with
                // ozPresetToMl and case 1 with mlToOzPreset; any other unit value is still saved,
                // but the amounts are left as they are.
                if (saveUnitNow != unit) {
                    unitChanged = true;
                    SettingsHolder.INSTANCE.setUnitMode(unit);
                    switch (unit) {
                        case 0:
                            todayDrink = UnitConverter.ozPresetToMl(todayDrink);
                            cupVolume = UnitConverter.ozPresetToMl(cupVolume);
                            break;
                        case 1:
                            todayDrink = UnitConverter.mlToOzPreset(todayDrink);
                            cupVolume = UnitConverter.mlToOzPreset(cupVolume);
                            break;
                        default:
                            break;
                    }
                }

                WaterHistoryRepository repository = WaterHistoryRepository.Companion.getInstance(WaterActivity.this);
                // The last argument is true only when the unit stayed the same. A unit change is
                // followed by onUnitChange instead of a DrinkChangedEvent.
                repository.updatePlan(WaterActivity.this, value, unit, !unitChanged);
                if (unitChanged) {
                    repository.onUnitChange(WaterActivity.this);
                }
                refreshWaterUi();
                if (!unitChanged) {
                    EventBus.getDefault().post(new DrinkChangedEvent());
                }
            }
        };

        BaseDialogFragment dialog = GoalPickerDialog.FACTORY.create(waterUnit, waterUnitVal, PickerType.WATER_GOAL, goalSelectListener);
        FragmentManager fragmentManager = getSupportFragmentManager();
        dialog.showDialog(fragmentManager);
    }

    /**
     * Looks up the tip view once and caches it in bottomViewLazy.
     */
    private View getBottomView() {
        if (bottomViewLazy == null) {
            bottomViewLazy = findViewById(R.id.view_water_tip);
        }
        return bottomViewLazy;
    }

    /**
     * Length in milliseconds of each panel fade and slide.
     */
    private int animDuration = 600;

    /**
     * Both panels are hidden when hidden is true. Otherwise animated selects the crown panel and
     * false selects the normal panel. INVISIBLE keeps the layout space, so positions stay stable.
     */
    private void setWellDoneVisibility(boolean hidden, boolean animated) {
        if (hidden) {
            wellDoneCl.setVisibility(View.INVISIBLE);
            wellDoneCrownCl.setVisibility(View.INVISIBLE);
        } else {
            if (animated) {
                wellDoneCl.setVisibility(View.INVISIBLE);
                wellDoneCrownCl.setVisibility(View.VISIBLE);
            } else {
                wellDoneCl.setVisibility(View.VISIBLE);
                wellDoneCrownCl.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * current and prev are integer percentages before and after an add. Example: goal 2000, total
     * 1800 (90), a 250 cup makes 2050 (over 100), so the crossing branch shows rapid bubbles, the
     * celebration image and the crown panel. If prev was already 100 or more, the normal panel
     * shows the rotator icon; below 100 it shows the black icon. The work is posted so it runs
     * after pending layout, once space1View has its position.
     */
    private void scheduleWellDoneUpdate(int current, int prev) {
        if (drinkCountTv != null) {
            drinkCountTv.post(() -> {
                View targetView;
                if (current >= 100) {
                    if (prev >= 100) {
                        wellDoneIv.setImageResource(TitleRotator.Companion.iconResId(this));
                        setWellDoneVisibility(false, false);
                        targetView = wellDoneCl;
                    } else {
                        bubbleView.startRapid();
                        wellDoneIv.setImageResource(R.drawable.wp_celebration_mode);
                        setWellDoneVisibility(false, true);
                        targetView = wellDoneCrownCl;
                    }
                } else {
                    wellDoneIv.setImageResource(R.drawable.ic_wp_black);
                    setWellDoneVisibility(false, false);
                    targetView = wellDoneCl;
                }
                fadeInSlideView(targetView);
            });
        }
    }

    /**
     * Fades out, one second after the counter animation ends, the same panel that
     * scheduleWellDoneUpdate chose by the same rules, so the panel shown is the one that fades.
     */
    private void scheduleWellDoneReveal(int current, int prev) {
        if (drinkCountTv != null) {
            drinkCountTv.postDelayed(() -> {
                View targetView;
                if (current >= 100) {
                    if (prev < 100) {
                        targetView = wellDoneCrownCl;
                    } else {
                        targetView = wellDoneCl;
                    }
                } else {
                    targetView = wellDoneCl;
                }
                fadeOutView(targetView);
            }, 1000L);
        }
    }

    /**
     * Cancels first so that a slide-in still running does not fight the fade.
     */
    private void fadeOutView(View view) {
        cancelViewAnimation(view);
        view.animate().alpha(0).setDuration(animDuration).start();
    }

    /**
     * Places the view fully transparent 20dp below the bottom of space1View, then animates it to
     * alpha 1 and up to that edge over animDuration. At a density of 2, for example, the start
     * offset is 40px.
     */
    private void fadeInSlideView(View view) {
        cancelViewAnimation(view);
        int dp = ScreenUtils.dpToPx(this, 20.0f);
        float targetY = space1View.getY() + space1View.getHeight();
        view.setY(targetY + dp);
        view.setAlpha(0);
        view.setVisibility(View.VISIBLE);
        view.animate().alpha(1).y(targetY).setDuration(animDuration).start();
    }

    /**
     * Stops both a legacy Animation and the ViewPropertyAnimator, and ignores any exception thrown
     * while doing so.
     */
    private void cancelViewAnimation(View view) {
        try {
            Animation currentAnimation = view.getAnimation();
            if (currentAnimation != null) {
                currentAnimation.cancel();
            }
            view.animate().cancel();
            view.clearAnimation();
        } catch (Exception ignore) {}
    }

    /**
     * 减少喝水量
     */
    private void removeWater() {
        // Undoes today's last added record: the lookup comes back through a callback, and the
        // subtraction, animation and delete happen there.
        WaterHistoryRepository manager = WaterHistoryRepository.Companion.getInstance(this);
        // Does nothing while another add or remove is marked in progress, so two changes cannot
        // interleave.
        if (manager.getChangingWaterData()) {
            return;
        }
        manager.setChangingWaterData(true);

        final WaterActivity activity = this;

        // When no record comes back, nothing on screen changes.
        Function1<DrinkRecord, Unit> onLastRecord = (DrinkRecord record) -> {
            int currentUnit = SettingsHolder.INSTANCE.getUnitMode();
            final int currentDrink = activity.todayDrink;

            if (record != null) {
                int recordAmount = record.getAmount();
                // Converts the record's amount when it was stored in another unit; for example, a
                // record of 250 in unit 0 viewed in unit 1 subtracts mlToOzPreset(250).
                int removeValue = record.getUnit() != currentUnit
                    ? (currentUnit == 0 ? UnitConverter.ozPresetToMl(record.getAmount())
                                        : UnitConverter.mlToOzPreset(record.getAmount()))
                    : recordAmount;

                final int newDrink = activity.todayDrink - removeValue;
                // Clamps at zero, so a record larger than the total cannot leave a negative count.
                activity.todayDrink = newDrink >= 0 ? newDrink : 0;

                int newCurrent = (int)AppConfig.INSTANCE.percentOf(activity.todayDrink, activity.dailyGoal);

                if (activity.todayDrink >= activity.dailyGoal) {
                    activity.waveLoadingView.updateProgress(110, false);
                    activity.bubbleView.setProgressValue(100);
                } else {
                    activity.waveLoadingView.updateProgress(newCurrent, false);
                    activity.bubbleView.setProgressValue(newCurrent);
                }

                // Dropping the old animator's listeners stops its end callback from firing for a
                // stale change.
                if (activity.progressAnimator != null) {
                    activity.progressAnimator.removeAllListeners();
                    activity.progressAnimator.removeAllUpdateListeners();
                    activity.setWellDoneVisibility(true, true);
                }

                // Counts down from the total captured before the subtraction to the new total.
                activity.progressAnimator = ValueAnimator.ofInt(currentDrink, activity.todayDrink);
                activity.progressAnimator.setDuration(900L);
                activity.progressAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                activity.progressAnimator.removeAllListeners();
                activity.progressAnimator.addUpdateListener(animation -> {
                    if (activity.drinkCountTv != null) {
                        activity.drinkCountTv.setText(String.valueOf(animation.getAnimatedValue()));
                    }
                });
                activity.progressAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        activity.textUpdateEnabled = true;
                    }
                });
                activity.progressAnimator.setStartDelay(100L);
                activity.progressAnimator.start();

                WaterHistoryRepository waterManager = WaterHistoryRepository.Companion.getInstance(activity);
                waterManager.deleteWaterRecord(activity, record);

                // Disabling text updates before refreshWaterUi leaves the counter to the animator,
                // which starts after its 100ms delay and re-enables updates when it ends.
                activity.textUpdateEnabled = false;
                activity.refreshWaterUi();
            }
            return Unit.INSTANCE;
        };
        // The lookup answers on an IO thread; the record is handled on the main thread, where the
        // views and the animator live.
        DrinkModelCenter.Companion.getInstance(this).getTodayLastAddWaterRecord((DrinkRecord record) -> {
            activity.runOnUiThread(() -> onLastRecord.invoke(record));
            return Unit.INSTANCE;
        });
    }

    /**
     * 获取喝水杯子分量
     */
    private void loadWaterData() {
        // Reads the total, goal and cup size from the repository and redraws; used at start and on
        // every DrinkChangedEvent.
        WaterHistoryRepository manager = WaterHistoryRepository.Companion.getInstance(this);
        todayDrink = manager.getTodayDrinkCapacity();
        dailyGoal = manager.getLanreDor().getWaterGoalVolume();
        cupVolume = manager.getCurrentCupCapacity();
        refreshWaterUi();
    }

    private void updateWaterTexts() {
        // The minus button is dimmed to 0.3 when there is nothing to remove, matching the
        // todayDrink > 0 check on its click.
        if (todayDrink > 0) {
            minusWaterIv.setAlpha(1f);
        } else {
            minusWaterIv.setAlpha(0.3f);
        }
        // While a counter animation runs, this flag is false and the animator owns the counter
        // text.
        if (textUpdateEnabled) {
            if (drinkCountTv != null) {
                drinkCountTv.setText(String.valueOf(todayDrink));
            }
        }

        if (amountTv != null) {
            String label = WaterHistoryRepository.Companion.getInstance(this).formatCapacityText(this, "");
            amountTv.setText(label);
        }

        if (goalLabelTv != null) {
            String goal = WaterHistoryRepository.Companion.getInstance(this).formatCapacityText(this, String.valueOf(dailyGoal));
            // The goal label is the localized daily goal title, a colon, and the goal formatted by
            // the repository.
            goalLabelTv.setText(getString(R.string.lw_daily_goal) + ": " + goal);
        }

        if (cupAmountTv != null) {
            String cupInfo = WaterHistoryRepository.Companion.getInstance(this).formatCapacityText(this, String.valueOf(cupVolume));
            cupAmountTv.setText(cupInfo);
        }
    }

    /**
     * False from the moment an add or remove starts until its counter animation ends;
     * setTextUpdateEnabled lets other code change it.
     */
    private boolean textUpdateEnabled = true;

    // 刷新UI
    private void refreshWaterUi() {
        // At or above the goal, the wave gets 110 and the bubbles 100; below it, both get the
        // integer part of AppConfig.percentOf.
        if (todayDrink >= dailyGoal) {
            waveLoadingView.updateProgress(110, false);
            bubbleView.setProgressValue(100);
        } else {
            int fillPercent = (int)AppConfig.INSTANCE.percentOf(todayDrink, dailyGoal);
            waveLoadingView.updateProgress(fillPercent, false);
            bubbleView.setProgressValue(fillPercent);
        }

        // The cup icon follows the repository's current cup choice.
        changeCupIv.setImageResource(WaterHistoryRepository.Companion.getInstance(this).getCurrentCupIcon());
        updateWaterTexts();
    }

    /**
     * 更新完成文本
     */
    private void updateWellDoneText() {
        // Trims a trailing full stop only when the first one in the title is also its last
        // character. "Great job." becomes "Great job", but "A.B." is left unchanged because its
        // first period is not at the end. The ideographic full stop is handled the same way, and
        // exceptions are ignored.
        wellDoneText = TitleRotator.Companion.nextTitle(this);
        try {
            if (wellDoneText.indexOf(".") == wellDoneText.length() - 1) {
                wellDoneText = StringsKt.substringBeforeLast(wellDoneText, ".", wellDoneText);
            } else if (wellDoneText.indexOf("。") == wellDoneText.length() - 1) {
                wellDoneText = StringsKt.substringBeforeLast(wellDoneText, "。", wellDoneText);
            }
        } catch (Exception ignore) {}
        wellDoneTv.setText(wellDoneText);
    }

    private AppCompatImageView minusWaterIv;

    /**
     * 每次加水杯子分量
     */
    private void addWater() {
        // Adds one cup: the in-memory total and visuals update first, then the counter animates,
        // the panels are scheduled, and finally the record is persisted.
        WaterHistoryRepository manager = WaterHistoryRepository.Companion.getInstance(this);
        if (manager.getChangingWaterData()) return;
        manager.setChangingWaterData(true);

        // cupsCount holds the current unit mode and is passed to addWaterRecord as the record's
        // unit.
        int cupsCount = SettingsHolder.INSTANCE.getUnitMode();
        int previousAmount = todayDrink;
        AppConfig config = AppConfig.INSTANCE;
        // The percentage before the add, used to detect the add that first reaches the goal.
        int previousPercent = (int) config.percentOf(previousAmount, dailyGoal);

        // The total is updated in memory before anything is persisted, so the visuals respond
        // immediately.
        todayDrink = todayDrink + cupVolume;
        bubbleView.post(() -> startBubbleAnimation(this));
        DrinkModelCenter.Companion.getInstance(this).getModel().refreshProgress();

        int currentPercent = (int) config.percentOf(todayDrink, dailyGoal);

        if (todayDrink >= dailyGoal) {
            waveLoadingView.updateProgress(110, false);
            bubbleView.setProgressValue(100);
        } else {
            waveLoadingView.updateProgress(currentPercent, false);
            bubbleView.setProgressValue(currentPercent);
        }

        // Clears the previous animator's listeners so its pending reveal does not run, and hides
        // the panels before the new ones show.
        if (progressAnimator != null) {
            progressAnimator.removeAllListeners();
            progressAnimator.removeAllUpdateListeners();
            setWellDoneVisibility(true, true);
        }

        progressAnimator = ValueAnimator.ofInt(previousAmount, todayDrink);
        progressAnimator.setDuration(900L);
        progressAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        progressAnimator.removeAllListeners();
        progressAnimator.addUpdateListener(animation -> {
            if (drinkCountTv != null) {
                drinkCountTv.setText(String.valueOf(animation.getAnimatedValue()));
            }
        });
        progressAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The panel fades out only after the counter reaches its final value.
                scheduleWellDoneReveal(currentPercent, previousPercent);
                textUpdateEnabled = true;
            }
        });
        progressAnimator.setStartDelay(100L);
        progressAnimator.start();

        // Each add shows a new rotating title.
        updateWellDoneText();
        // The panel is shown straight away, while the counter is still animating.
        scheduleWellDoneUpdate(currentPercent, previousPercent);

        // Persists the cup in the current unit, then saves the model.
        manager.addWaterRecord(this, cupsCount, cupVolume);
        DrinkModelCenter.Companion.getInstance(this).getModel().save();

        // Must come before refreshWaterUi so the counter is not jumped to the final value ahead of
        // the animation.
        textUpdateEnabled = false;
        refreshWaterUi();
    }

    public final void setTextUpdateEnabled(boolean enabled) {
        this.textUpdateEnabled = enabled;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onEventMessage(DrinkChangedEvent event) {
        loadWaterData();
        checkPendingAutoAdd();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent updates the source, but pendingCheck still limits this instance to one
        // automatic add.
        readSourceFromIntent(intent);
        checkPendingAutoAdd();
    }

    /**
     * On API 23 and above, adds the status bar height as a top margin to the given view; on older
     * versions it does nothing.
     */
    protected final void applyInsetToView(int viewId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View targetView = findViewById(viewId);
            int statusBarHeight = ScreenUtils.getStatusBarHeight(this);
            ViewExtensionsKt.addTopMargin(targetView, statusBarHeight);
        }
    }
}
