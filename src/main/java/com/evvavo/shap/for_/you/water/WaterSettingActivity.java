/*
 * Settings screen for water reminders and cup sizes. initViews loads saved values from
 * SettingsHolder and WaterHistoryRepository into the views. Each picker callback writes the new
 * value back, saves through the drink model or the repository, and refreshes its view by
 * re-reading stored state. Reminder edits (switch, start and end time, interval) save the
 * DrinkModelCenter model. Cup, goal and unit edits set capacityChanged so that leaving through
 * finishAndNotify posts one DrinkChangedEvent. The launch source passed through Launcher hides
 * parts of the layout, and with source 2 the screen closes as soon as a cup is applied.
 */
package com.evvavo.shap.for_.you.water;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import analytics.Analytics2;
import base.BaseActivity;
import app.prefs.ScreenUtils;
import app.event.DrinkChangedEvent;
import logging.LogTags;
import app.reminder.ReminderScheduler2;
import app.theme.LocaleUtils;
import app.screen.StatusBarUtils;
import app.water.query.SettingsHolder;
import waterdata.WaterCapacity;
import app.lanredor.DrinkModelCenter;
import app.lanredor.LabelFormatter;
import waterui.CapacityAdapter;
import waterui.GoalPickerDialog;
import app.hydration.NumberPickerDialog;
import waterui.PickerType;
import app.hydration.TimePickerDialog;
import app.hydration.UnitConverter;
import app.hydration.UnitPickerFragment;

import com.evvavo.shap.for_.you.R;
import com.evvavo.shap.for_.you.utils.TimeFormatHelper;
import com.evvavo.shap.for_.you.utils.TimeUtils;
import com.evvavo.shap.for_.you.utils.ViewExtensionsKt;

import kotlin.collections.ArraysKt;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class WaterSettingActivity extends BaseActivity implements CapacityAdapter.OnCapacityListener {

    /**
     * Single shared entry point; its private constructor leaves this field as the only Launcher
     * instance.
     */
    public static final Launcher Companion = new Launcher();

    private LinearLayout waterSettingRootView;

    private View waterSettingTopView;

    private View waterSettingTop2View;

    private TextView titleTv;
    private TextView titleCapacityTv;

    private View notificationRl;
    private SwitchCompat notificationSC;
    private TextView startTv;
    private TextView endTv;
    private TextView unitTv;
    private TextView goalTv;
    private RecyclerView cupRcv;
    private TextView intervalTv;
    private LinearLayout adLayout;

    /**
     * Cached copies of the reminder window. updateStartEndTimes reloads them from SettingsHolder
     * after each pick, so they match saved values when they seed the next time picker.
     */
    private int startHour;
    private int startMinute;
    private int endHour;
    private int endMinute;
    private int intervalMinutes;

    /**
     * Interval choices in minutes. intervalIndex points into this array, and the stored interval
     * is the chosen value times 60,000 ms.
     */
    private final Integer[] intervalOptions = new Integer[]{30, 60, 90, 120, 150, 180, 210, 240, 270, 300};

    private CapacityAdapter capacityAdapter;

    private List<WaterCapacity> waterCapacityList;

    /**
     * Launch source, read in initViews with a default of 1. Source 2 hides the top block and
     * closes once a cup is applied; source 3 hides the second top block and the cup grid.
     */
    private int fromSource = 1;

    /**
     * Set by any change to a cup, the goal or the unit. finishAndNotify posts DrinkChangedEvent
     * only when this is true.
     */
    private boolean capacityChanged;
    /**
     * Picker position within intervalOptions; it is 0 (30 minutes) when the stored interval is not
     * one of the options.
     */
    private int intervalIndex;

    /**
     * The click handlers below only forward to a picker or to navigation; initViews binds them to
     * their rows.
     */
    private void onCloseClick(View it) {
        finishAndNotify();
    }

    private void onWidgetClick(View it) {
        DrinkingWidgetActivity.Companion.start(this);
    }

    private void onStartTimeClick(View it) {
        showStartTimePicker();
    }

    private void onEndTimeClick(View it) {
        showEndTimePicker();
    }

    private void onIntervalClick(View it) {
        showIntervalPicker();
    }

    private void onGoalClick(View it) {
        showGoalPicker();
    }

    private void onUnitClick(View it) {
        showUnitPicker();
    }

    private void onNotificationToggled(CompoundButton buttonView, boolean isChecked) {
        // In this screen mode 2 means reminders on and mode 0 means off. Turning them on resets
        // the model's reminders, and both branches end with the model save below.
        if (isChecked) {
            SettingsHolder.INSTANCE.setNotificationMode(2);
            notificationRl.setVisibility(View.VISIBLE);
            DrinkModelCenter.Companion.get(this).getModel().resetReminders();
            // Reminders need exact alarms; send the user to the system screen that grants them.
            if (!ReminderScheduler2.canScheduleExactAlarms(this)) {
                Uri uri = Uri.parse("package:com.evvavo.shap.for.you");
                // If the user does not grant the permission, onResume later finds
                // canScheduleExactAlarms false and unchecks the switch. That runs this method
                // again with isChecked false, which stores mode 0.
                startActivity(new Intent(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM, uri));
            }
        } else {
            SettingsHolder.INSTANCE.setNotificationMode(0);
            notificationRl.setVisibility(View.GONE);
        }
        Analytics2.logEvent(this, "drink_notification", String.valueOf(SettingsHolder.INSTANCE.getNotificationMode()));
        DrinkModelCenter.Companion.get(this).getModel().save();
    }

    private void showEndTimePicker() {
        TimePickerDialog.Companion.create(this, getString(2131821388), endHour, endMinute, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(int hour, int minute) {
                        // The fields and SettingsHolder are written first; updateStartEndTimes
                        // then reads the same values back to build the labels.
                        endHour = hour;
                        endMinute = minute;
                        SettingsHolder.INSTANCE.setEndHour(endHour);
                        SettingsHolder.INSTANCE.setEndMinute(endMinute);
                        updateStartEndTimes();
                        DrinkModelCenter.Companion.get(WaterSettingActivity.this).getModel().save();
                        Analytics2.logEvent(WaterSettingActivity.this, "drink_set_end", endHour + ":" + endMinute);
                    }
                }
        ).show();
    }

    private void showIntervalPicker() {
        NumberPickerDialog.FACTORY.create(this, intervalIndex, intervalOptions, new NumberPickerDialog.OnValueSelectedListener() {
            @Override
            public void onValueSelected(int value) {
                intervalIndex = value;
                // Example: index 2 gives 90 minutes, so 90 × 60 × 1000 = 5,400,000 ms. The largest
                // option, 300, gives 18,000,000, which still fits in an int.
                SettingsHolder.INSTANCE.setIntervalMs(intervalOptions[intervalIndex] * 60 * 1000);
                // The label is built from the value just stored in SettingsHolder, not from
                // intervalIndex.
                updateIntervalText();
                DrinkModelCenter.Companion.get(WaterSettingActivity.this).getModel().save();
                Analytics2.logEvent(WaterSettingActivity.this, "drink_set_interval", String.valueOf(intervalOptions[intervalIndex]));
            }
        }).show();
    }

    private void showStartTimePicker() {
        TimePickerDialog.Companion.create(this, getString(2131821394), startHour, startMinute, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(int hour, int minute) {
                startHour = hour;
                startMinute = minute;
                SettingsHolder.INSTANCE.setStartHour(startHour);
                SettingsHolder.INSTANCE.setStartMinute(startMinute);
                updateStartEndTimes();
                DrinkModelCenter.Companion.get(WaterSettingActivity.this).getModel().save();
                Analytics2.logEvent(WaterSettingActivity.this, "drink_set_start", startHour + ":" + startMinute);
            }
        }).show();
    }

    private void finishAndNotify() {
        // Only cup, goal or unit edits set the flag, so leaving after reminder-only edits posts
        // nothing.
        if (capacityChanged) {
            EventBus.getDefault().post(new DrinkChangedEvent());
        }
        finish();
    }

    /**
     * The cup's volume is converted to the current settings unit before it seeds the picker. With
     * unit 1 the ml value goes through mlToOzPreset; otherwise the oz preset goes through
     * ozPresetToMl.
     */
    private void showCustomCapacityDialog(WaterCapacity waterCapacity) {
        // The volume starts in the cup's own unit and is converted only when that unit differs
        // from the settings unit.
        int select = waterCapacity.getVolume();
        // Convert the cup volume to the unit currently selected in settings.
        if (waterCapacity.getUnit() != SettingsHolder.INSTANCE.getUnit()) {
            if (SettingsHolder.INSTANCE.getUnit() == 1) {
                select = UnitConverter.mlToOzPreset(select);
            } else {
                select = UnitConverter.ozPresetToMl(select);
            }
        }
        GoalPickerDialog.FACTORY.create(SettingsHolder.INSTANCE.getUnit(), select, PickerType.CUSTOMIZE_CAPACITY, new GoalPickerDialog.OnPickListener() {
            @Override
            public void onPicked(int unit, int goalml) {
                // isNotify records a unit switch made inside the picker. The new unit is stored
                // before setUnit below copies it onto the cup.
                boolean isNotify = false;
                if (SettingsHolder.INSTANCE.getUnit() != unit) {
                    SettingsHolder.INSTANCE.setUnit(unit);
                    isNotify = true;
                }
                waterCapacity.setVolume(goalml);
                waterCapacity.setUnit(SettingsHolder.INSTANCE.getUnit());

                // A cup with a negative creation time is stamped with the current time before it
                // is saved.
                if (waterCapacity.getCreateTime() < 0) {
                    waterCapacity.setCreateTime(System.currentTimeMillis());
                }
                // With source 2 this calls finish(), but the remaining lines still run, because
                // finish only schedules the close.
                applySelectedCapacity(waterCapacity);

                if (isNotify) {
                    // onUnitChange runs after the cup is saved, and only when the picker changed
                    // the settings unit.
                    WaterHistoryRepository.Companion.getInstance(WaterSettingActivity.this).onUnitChange(WaterSettingActivity.this);
                }
                updateCapacityViews();
                capacityChanged = true;
            }
        }).showDialog(getSupportFragmentManager());
    }

    private void setupCupList() {
        // Posted to the RecyclerView's queue, so the grid is set up on a later main-thread pass.
        // Until then capacityAdapter is null, which submitCapacities and the pickers check for.
        cupRcv.post(() -> {
            GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
            cupRcv.setLayoutManager(gridLayoutManager);
            cupRcv.addItemDecoration(new CupSpacingDecoration());

            // With no cups the grid is hidden and no adapter is created, so capacityAdapter stays
            // null for the rest of the visit.
            if (waterCapacityList.isEmpty()) {
                cupRcv.setVisibility(View.GONE);
            } else {
                capacityAdapter = new CapacityAdapter(this, this);
                cupRcv.setAdapter(capacityAdapter);
                submitCapacities(waterCapacityList);
            }
        });
    }

    public static final class Launcher {
        private Launcher() {}

        public final void start(Context context, int from) {
            Intent intent = new Intent(context, WaterSettingActivity.class);
            intent.putExtra("extra_from", from);
            context.startActivity(intent);
        }
    }

    @Override
    public void onCustomCapacityClick(WaterCapacity waterCapacity) {
        showCustomCapacityDialog(waterCapacity);
    }

    @Override
    public void onCapacitySelected(WaterCapacity waterCapacity) {
        applySelectedCapacity(waterCapacity);
    }

    @Override
    public void onAddCustomCapacity() {
        // The new cup carries the settings unit and the current time. It reaches the repository
        // only if the user confirms in showCustomCapacityDialog.
        showCustomCapacityDialog(new WaterCapacity(5, 0, SettingsHolder.INSTANCE.getUnit(), 2, 1, System.currentTimeMillis()));
    }

    @Override
    public void onCloseRequested() {
        finishAndNotify();
    }

    @Override
    public void handleBack() {
        finishAndNotify();
    }

    @Override
    public void initData() {
    }

    @Override
    public int getLayoutRes() {
        return 2131558463;
    }

    @Override
    public void initViews() {
        // Read first, because the layout choices further down branch on it.
        fromSource = getIntent().getIntExtra("extra_from", 1);

        titleTv = findViewById(R.id.tv_title);
        titleCapacityTv = findViewById(R.id.tv_capacity_title);
        waterSettingRootView = findViewById(R.id.ll_setting_root);
        waterSettingTopView = findViewById(R.id.ll_water_setting_top);
        waterSettingTop2View = findViewById(R.id.ll_water_setting_top_2);
        notificationSC = findViewById(R.id.sc_notification);
        tintNotificationSwitch(notificationSC);
        notificationRl = findViewById(R.id.ll_notification);
        goalTv = findViewById(R.id.tv_goal);
        unitTv = findViewById(R.id.tv_units);
        startTv = findViewById(R.id.tv_start_time);
        endTv = findViewById(R.id.tv_end_time);
        intervalTv = findViewById(R.id.tv_interval);
        cupRcv = findViewById(R.id.rcv_cup);
        adLayout = findViewById(R.id.ll_ad_layout);

        findViewById(R.id.iv_close).setOnClickListener(this::onCloseClick);

        findViewById(R.id.ll_widget).setOnClickListener(this::onWidgetClick);

        findViewById(R.id.ll_start_time).setOnClickListener(this::onStartTimeClick);

        findViewById(R.id.ll_end_time).setOnClickListener(this::onEndTimeClick);

        findViewById(R.id.ll_interval).setOnClickListener(this::onIntervalClick);

        findViewById(R.id.ll_goal).setOnClickListener(this::onGoalClick);

        findViewById(R.id.ll_units).setOnClickListener(this::onUnitClick);

        // The saved state is restored before the change listener is attached below, so this
        // setChecked does not run onNotificationToggled.
        if (SettingsHolder.INSTANCE.getNotificationMode() == 2) {
            notificationSC.setChecked(true);
            notificationRl.setVisibility(View.VISIBLE);
        } else {
            notificationSC.setChecked(false);
            notificationRl.setVisibility(View.GONE);
        }

        if(fromSource == 2){
            waterSettingTopView.setVisibility(View.GONE);
            waterSettingRootView.setPadding(0,0,0,0);
            titleTv.setText(getString(2131820706));
            titleCapacityTv.setVisibility(View.GONE);
        }else if (fromSource == 3){
            waterSettingTop2View.setVisibility(View.GONE);
            cupRcv.setVisibility(View.GONE);
            titleTv.setText(getString(2131820756));
        }

        // From here on, any setChecked that changes the state runs onNotificationToggled with all
        // its side effects.
        notificationSC.setOnCheckedChangeListener((buttonView, isChecked) -> onNotificationToggled(buttonView, isChecked));

        waterCapacityList = WaterHistoryRepository.Companion.getInstance(this).getWaterCapacityList();
        setupCupList();
        updateCapacityViews();
        updateStartEndTimes();
        // This repeats the state set above, so the switch does not change and no callback fires.
        syncNotificationSwitch();

        // Example: a stored 5,400,000 ms gives 90 minutes and index 2. A stored 45 minutes is not
        // in the array, so indexOf returns -1 and the index becomes 0.
        intervalIndex = ArraysKt.indexOf(intervalOptions, SettingsHolder.INSTANCE.getIntervalMs() / 60 / 1000);
        if (intervalIndex < 0) {
            intervalIndex = 0;
        }
        updateIntervalText();
    }

    private void syncNotificationSwitch() {
        if (SettingsHolder.INSTANCE.getNotificationMode() == 2) {
            notificationSC.setChecked(true);
        } else {
            notificationSC.setChecked(false);
        }
    }

    private void updateIntervalText() {
        // The label follows the stored interval even after the index fell back to 0; a stored 45
        // is shown as 45, not 30.
        intervalMinutes = SettingsHolder.INSTANCE.getIntervalMs() / 1000 / 60;
        intervalTv.setText(LabelFormatter.INSTANCE.formatInterval(this, intervalMinutes));
    }

    private void updateCapacityViews() {
        // Any exception from the repository or the formatter is swallowed, and the labels keep
        // their previous text.
        try {
            WaterHistoryRepository repository = WaterHistoryRepository.Companion.getInstance(this);
            int waterGoalVolume = repository.getLanreDor().getWaterGoalVolume();
            LogTags.debug("yoga_water", "updateViewCapacity waterGoalVolume=" + waterGoalVolume);
            unitTv.setText(repository.formatCapacityText(this, ""));
            goalTv.setText(repository.formatCapacityText(this, String.valueOf(waterGoalVolume)));
        } catch (Exception ignore) { }
    }

    private void updateStartEndTimes() {
        startHour = SettingsHolder.INSTANCE.getStartHour();
        startMinute = SettingsHolder.INSTANCE.getStartMinute();
        startTv.setText(TimeFormatHelper.companion.formatTime(this, TimeUtils.helper.toMillis(0, startHour, startMinute), true));

        endMinute = SettingsHolder.INSTANCE.getEndMinute();
        endHour = SettingsHolder.INSTANCE.getEndHour();
        endTv.setText(TimeFormatHelper.companion.formatTime(this, TimeUtils.helper.toMillis(0, endHour, endMinute), true));
    }

    /**
     * Saves the cup and marks the change. Source 2 closes at once; other sources reload the list
     * from the repository and resubmit it, so the grid shows the saved state.
     */
    private void applySelectedCapacity(WaterCapacity waterCapacity) {
        WaterHistoryRepository.Companion.getInstance(this).updateWaterCapacity(this, waterCapacity);
        capacityChanged = true;
        if (fromSource == 2) {
            finishAndNotify();
        } else {
            waterCapacityList = WaterHistoryRepository.Companion.getInstance(this).getWaterCapacityList();
            submitCapacities(waterCapacityList);
        }
    }

    private void submitCapacities(List<WaterCapacity> waterCapacityList) {
        // Nothing is submitted for an empty list or while the adapter does not exist.
        if (waterCapacityList.isEmpty()) {
            return;
        }
        if (capacityAdapter != null) {
            capacityAdapter.submitList(waterCapacityList);
        }
    }

    private void showGoalPicker() {
        WaterHistoryRepository repository = WaterHistoryRepository.Companion.getInstance(this);
        int waterGoalVolume = repository.getLanreDor().getWaterGoalVolume();
        // The picker opens on the current goal volume in the settings unit.
        GoalPickerDialog.FACTORY.create(SettingsHolder.INSTANCE.getUnit(), waterGoalVolume, PickerType.WATER_GOAL, new GoalPickerDialog.OnPickListener() {
            @Override
            public void onPicked(int unit, int goalml) {
                boolean isNotify = false;
                if (SettingsHolder.INSTANCE.getUnit() != unit) {
                    SettingsHolder.INSTANCE.setUnit(unit);
                    isNotify = true;
                }
                // The last argument is true only when the unit stayed the same; after a unit
                // switch, onUnitChange follows.
                WaterHistoryRepository.Companion.getInstance(WaterSettingActivity.this).updatePlan(WaterSettingActivity.this, goalml, unit, !isNotify);
                if (isNotify) {
                    WaterHistoryRepository.Companion.getInstance(WaterSettingActivity.this).onUnitChange(WaterSettingActivity.this);
                }
                updateCapacityViews();
                CapacityAdapter adapter = capacityAdapter;
                if (adapter != null) {
                    // The whole grid is rebound after the goal or unit change; this is skipped
                    // while no adapter exists.
                    adapter.notifyDataSetChanged();
                }
                capacityChanged = true;
            }
        }).showDialog(getSupportFragmentManager());
    }

    private void showUnitPicker() {
        UnitPickerFragment.Companion.newInstance(SettingsHolder.INSTANCE.getUnit(), new UnitPickerFragment.OnUnitSelectedListener() {
            @Override
            public void onUnitSelected(int unit) {
                // onUnitChange and the label refresh run only on a real change, but
                // capacityChanged is set even when the same unit is picked again.
                if (SettingsHolder.INSTANCE.getUnit() != unit) {
                    SettingsHolder.INSTANCE.setUnit(unit);
                    WaterHistoryRepository.Companion.getInstance(WaterSettingActivity.this).onUnitChange(WaterSettingActivity.this);
                    updateCapacityViews();
                }
                CapacityAdapter adapter = capacityAdapter;
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                capacityChanged = true;
            }
        }).showDialog(getSupportFragmentManager());
    }

    private void applyTopInset(int resId) {
        // Only on API 23 and later, where setLightStatusBar applies, is the status bar height
        // added as a top margin. This keeps the content below the translucent status bar set in
        // initEvents.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View view = findViewById(resId);
            ViewExtensionsKt.addTopMargin(view, ScreenUtils.getStatusBarHeight(this));
        }
    }

    @Override
    public void initEvents() {
        StatusBarUtils.setTranslucentStatus(this);
        StatusBarUtils.setLightStatusBar(this);
        applyTopInset(R.id.ll_water_setting);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onEventMessage(DrinkChangedEvent event) {
        updateCapacityViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The switch shows on only when mode is 2 and exact alarms are allowed. If the permission
        // was withdrawn, the resulting uncheck fires onNotificationToggled, which stores mode 0.
        notificationSC.setChecked(ReminderScheduler2.canScheduleExactAlarms(this) && SettingsHolder.INSTANCE.getNotificationMode() == 2);
    }

    @Override
    public String getScreenName() {
        return "WaterSettingActivity";
    }

    private void tintNotificationSwitch(SwitchCompat switchView) {
        // The checked track color depends on isGenderMale. The thumb below uses one color for both
        // states, so only the track shows the checked state.
        int i = app.prefs.WorkoutUtils.isGenderMale(this) ? getResources().getColor(2131099752) : getResources().getColor(2131100155);
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_checked},
                new int[]{}
        };
        DrawableCompat.setTintList(
                switchView.getThumbDrawable(),
                new ColorStateList(
                        states,
                        new int[]{
                                getResources().getColor(2131100188),
                                getResources().getColor(2131100188)
                        }
                )
        );

        DrawableCompat.setTintList(
                switchView.getTrackDrawable(),
                new ColorStateList(
                        states,
                        new int[]{
                                i,
                                getResources().getColor(2131100159)
                        }
                )
        );
    }

    // Spacing for the three-column cup grid; the last column gets no side gap, mirrored for RTL.
    public final class CupSpacingDecoration extends RecyclerView.ItemDecoration {
        /**
         * 9 dp converted to pixels once for each decoration instance; it is used for the top gap
         * and the side gap.
         */
        private int spacingPx;

        {spacingPx = ScreenUtils.dpToPx(WaterSettingActivity.this, 9.0f);}

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // This can be NO_POSITION (-1) for a view being removed. In Java, -1 % 3 is -1, so
            // such a view gets the normal side gap.
            int position = parent.getChildAdapterPosition(view);
            outRect.top = spacingPx;
            boolean isRtl = LocaleUtils.isRtl(WaterSettingActivity.this);
            // Example: position 5 is column 2, so it gets no trailing gap, while positions 3 and 4
            // get spacingPx. The top gap applies to every item.
            int column = position % 3;
            if (isRtl) {
                if (column == 2) {
                    outRect.left = 0;
                } else {
                    outRect.left = spacingPx;
                }
            } else {
                if (column == 2) {
                    outRect.right = 0;
                } else {
                    outRect.right = spacingPx;
                }
            }
        }
    }

    public WaterSettingActivity() {
    }
}
