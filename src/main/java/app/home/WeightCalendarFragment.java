/*
 * Shows a week strip of completed workout days, a summary of stored history stats, a child chart
 * fragment and a BMI gauge, and lets the user edit height and weight. setupViews binds the widgets
 * and the shrinking scroll title. setupData then attaches the chart, builds the week strip,
 * creates the BMI gauge and fills the summary, in that order. Plan, data-sync and successful sync
 * events, received from onAttach to onDestroy, post a delayed refreshAll that reruns these steps.
 * Edits go through HeightWeightDialog, whose callbacks save to UserPrefs, upsert today's record in
 * ZenleNoRepository and redraw the chart and BMI.
 */
package app.home;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentManager;

import com.evvavo.shap.for_.you.R;
import com.evvavo.shap.for_.you.activity.LWHistoryActivity;
import com.evvavo.shap.for_.you.activity.WebActivity;
import com.evvavo.shap.for_.you.base.BaseFragment;
import com.evvavo.shap.for_.you.utils.AppUtils;
import com.evvavo.shap.for_.you.utils.DateUtils;
import com.evvavo.shap.for_.you.utils.ViewExtensionsKt;
import com.evvavo.shap.for_.you.views.HeightWeightDialog;
import com.zjlib.thirtydaylib.vo.TdWorkout;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import analytics.EventLogger;
import bmi.BmiGaugeView;
import app.zenleno.ZenleNoRepository;
import app.prefs.ThemeResources;
import com.evvavo.shap.for_.you.utils.TimeUtils;
import app.prefs.UserPrefs;
import core.ValueFormatter;
import app.event.DataSyncEvent;
import app.event.PlanChangedEvent;
import app.event.ProgramChangedEvent;
import app.event.ReminderChangedEvent;
import app.plan.HistoryRepository;
import app.theme.DebouncedClickListener;
import app.language.LayoutDirectionUtils;
import app.action2.BodyMetricsEvent;
import app.action2.WeightChangedEvent;
import util.HeightPair;
import app.screen.StatusBarUtils;
import stats.model.TimingStats;
import app.event.SyncEvent;
import app.prefs.UnitConverter2;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WeightCalendarFragment extends BaseFragment implements HeightWeightDialog.HeightWeightCallback, WeightChartFragment.ChartUpdateListener {

    private TextView countText;
    private TextView weightText;
    private TextView timeText;
    private TextView descriptionText;
    private TextView bmiValueText;
    private TextView weightValueText;
    private TextView streakText;
    private TextView unitText;
    private BmiGaugeView bmiGauge;
    private LinearLayout weekContainer;
    private Button heightButton;
    private View heightArea;
    private LinearLayout bmiContainer;
    private View bmiEditArea;
    private WeightChartFragment chartFragment;
    private View recordsArea;

    private FragmentManager fragmentManager;
    private long weekStartMillis;
    /**
     * Holds the first day shown in the week strip, the Sunday of the current week, and is the
     * lower bound of the workout query in refreshStreakLabel.
     */
    private long weekEndMillis;
    private double bmiValue;
    /**
     * Created in the constructor, so its posts run on the looper of the constructing thread; it
     * delays the streak pass.
     */
    private Handler handler;
    /**
     * Set to the day after the last strip day once the strip loop ends; it is the upper bound of
     * the workout query.
     */
    private long rangeEndMillis;

    /**
     * Marker that brackets the link text inside the description string; linkifyDescription removes
     * both copies and links what lay between them.
     */
    private String placeholder = "%s";
    /**
     * Maps a DateUtils.formatDate key to its day view, only for strip days from the first one up
     * to today; refreshStreakLabel matches workout days against these keys.
     */
    private HashMap<String, View> dayViewsByKey;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registering here and unregistering in onDestroy keeps the handlers live even while no
        // view exists, so handlers check their views or bmiGauge for null.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public int getLayoutId() {
        // Both layouts must carry every view id that setupViews looks up, since the same lookups
        // run for either one.
        if (LayoutDirectionUtils.isRtlLanguage(getActivity())) {
            return R.layout.activity_lw_calendar_rtl;
        } else {
            return R.layout.activity_lw_calendar;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public WeightCalendarFragment() {
        handler = new Handler();
        dayViewsByKey = new HashMap<String, View>();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reapplies the light status bar style on every start, not only when the views are first
        // set up.
        initConsent();
    }

    @Override
    public void setupViews() {
        countText = (TextView) findContentView(R.id.tv_days);
        weightText = (TextView) findContentView(R.id.tv_times);
        timeText = (TextView) findContentView(R.id.tv_time);
        unitText = (TextView) findContentView(R.id.tv_today_pass);
        weekContainer = (LinearLayout) findContentView(R.id.ll_week_month);
        bmiEditArea = findContentView(R.id.area_pencil);
        descriptionText = (TextView) findContentView(R.id.tv_desc);
        bmiValueText = (TextView) findContentView(R.id.bmi_gauge_value);
        weightValueText = (TextView) findContentView(R.id.height_value);
        bmiContainer = (LinearLayout) findContentView(R.id.area_bmi_view);
        recordsArea = findContentView(R.id.area_record);
        streakText = (TextView) findContentView(R.id.tv_streak_message);
        heightArea = findContentView(R.id.ll_height_value);
        heightButton = (Button) findContentView(R.id.btn_add_height);
        View contentSpacer = findContentView(R.id.v_contentSpacer);
        TextView scrollTitle = (TextView) findContentView(R.id.tv_scroll_title);

        NestedScrollView scrollView = (NestedScrollView) findContentView(R.id.slv_scroll_view);
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                try {
                    int halfHeight = getView().getHeight() / 2;
                    // A zero height means no layout yet; returning here avoids dividing by zero.
                    if (halfHeight == 0) {
                        return;
                    }
                    // Past half the screen the title keeps the size last set and stops shrinking.
                    if (scrollY > halfHeight) {
                        return;
                    }
                    // Shrink the title from 26sp by up to 6sp over the first half screen of scrolling
                    float shrink = Math.abs(scrollY / Float.valueOf(halfHeight)) * 6.0f;
                    // For example with halfHeight 800 and scrollY 400, shrink is 3 and the title
                    // is set to 23sp; at scrollY 800 it reaches 20sp.
                    scrollTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26.0f - shrink);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        Toolbar toolbar = (Toolbar) findContentView(R.id.toolbar);
        toolbar.setTitle(" ");
        scrollTitle.setText(R.string.calendar_bmi);

        StatusBarUtils.setLightStatusBar(getActivity());
        // setOutlineProvider exists only from API 21; clearing it removes the card's elevation
        // shadow.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View card = findContentView(R.id.clv_scroll_view);
            card.setOutlineProvider(null);
        }
        // Pushes the content down by the status bar height so it starts below the status bar.
        ViewExtensionsKt.addTopMargin(contentSpacer, StatusBarUtils.getStatusBarHeight(getActivity()));
    }

    @Override
    public void setupData() {
        // Every later step needs the activity and resources, so nothing is bound while detached.
        if (!isAdded()) {
            return;
        }

        // The chart is attached first so it exists before refreshAll or onConfirm call setupChart
        // on it.
        setupChartFragment();
        // The records area and the streak message log the same event and both open the history
        // screen.
        recordsArea.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (isAdded() && getActivity() != null) {
                    EventLogger.log(getActivity(), "LWCalendarActivity-点击records");
                    openHistory();
                }
            }
        });
        streakText.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (isAdded() && getActivity() != null) {
                    EventLogger.log(getActivity(), "LWCalendarActivity-点击records");
                    openHistory();
                }
            }
        });

        // bindClickListeners creates bmiGauge, which the BMI methods and scheduleRefresh need, so
        // no delayed refresh can run before this point.
        buildWeekStrip();
        bindClickListeners();
        bindSummary();
    }

    private void bindSummary() {
        // With no stats the labels are left untouched and keep the layout's defaults.
        TimingStats stats = HistoryRepository.loadStats(getActivity());
        if (stats != null) {
            int recordCount = stats.count;
            // Singular wording only when the count is exactly 1; zero and larger counts use the
            // plural string.
            if (recordCount <= 1 && recordCount != 0) {
                unitText.setText(getResources().getString(R.string.tv_today_record));
            } else {
                unitText.setText(getResources().getString(R.string.tv_today_records));
            }

            long duration = stats.durationMillis;

            double weight = stats.ratio;
            countText.setText(String.valueOf(recordCount));
            weightText.setText(String.valueOf(ValueFormatter.format(weight)));
            // Duration is held in milliseconds and formatted from whole seconds, so 90500 ms is
            // passed as 90.
            timeText.setText(AppUtils.formatDuration((int) (duration / 1000)) + "");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ProgramChangedEvent event) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PlanChangedEvent event) {
        scheduleRefresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DataSyncEvent event) {
        scheduleRefresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ReminderChangedEvent event) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSyncEvent(SyncEvent event) {
        // Only the Success subtype triggers a refresh; any other SyncEvent is ignored.
        if (event instanceof SyncEvent.Success) {
            scheduleRefresh();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BodyMetricsEvent event) {
        throw null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(WeightChangedEvent event) {
        // Null until setupViews has run, since events can arrive right after onAttach.
        if (weightValueText != null) {
            weightValueText.setText(formatWeightText(UserPrefs.getHeight(getActivity())));
        }
    }

    private void buildWeekStrip() {
        String[] labels = this.getResources().getStringArray(R.array.day_week_labels);
        // Anchored on the local start of today and recomputed on each rebuild, so the strip
        // follows date changes.
        long todayStart = TimeUtils.helper.startOfDay(System.currentTimeMillis());
        weekStartMillis = todayStart;

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(todayStart);
        // Calendar numbers days SUNDAY = 1 to SATURDAY = 7, so todayIndex is 0 for Sunday and 6
        // for Saturday and gives today's position in the strip.
        int todayIndex = calendar.get(Calendar.DAY_OF_WEEK) - 1;

        // Steps back to the Sunday of the current week: on a Wednesday DAY_OF_WEEK is 4, so it
        // adds -3 days and todayIndex is 3.
        calendar.add(Calendar.DATE, 1 - calendar.get(Calendar.DAY_OF_WEEK));
        weekEndMillis = calendar.getTimeInMillis();

        // Clearing both keeps a rebuild from refreshAll from leaving stale keys or duplicated day
        // views.
        dayViewsByKey.clear();
        weekContainer.removeAllViews();

        // Position i shows the date i days after that Sunday next to labels[i]; the number of
        // positions follows the label array.
        for (int i = 0; i < labels.length; i++) {
            View dayView = getActivity().getLayoutInflater().inflate(R.layout.item_date_day, null);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );
            params.weight = 1.0f;
            dayView.setLayoutParams(params);

            TextView weekText = dayView.findViewById(R.id.tv_week);
            weekText.setText(labels[i]);

            TextView dateText = dayView.findViewById(R.id.tv_date);
            dateText.setText(String.valueOf(calendar.get(Calendar.DATE)));

            ImageView iconView = dayView.findViewById(R.id.iv_calendar_icon);
            iconView.setImageResource(R.drawable.ic_date_normal);

            // Only days up to today get a key, so later days in the strip are never marked by
            // refreshStreakLabel.
            if (i <= todayIndex) {
                dayViewsByKey.put(DateUtils.formatDate(calendar.getTimeInMillis()), dayView);

                if (i == todayIndex) {
                    int color = ThemeResources.instance.getPrimaryColor();
                    dateText.setTextColor(color);
                    dateText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                }
            }

            weekContainer.addView(dayView);
            // Advancing after filling the view makes the next position show the following date;
            // after the loop the calendar sits one day past the last strip day.
            calendar.add(Calendar.DATE, 1);
        }

        weekContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openHistory();
            }
        });

        // With seven labels this is the following Sunday.
        rangeEndMillis = calendar.getTimeInMillis();
        // The streak pass runs 300 ms later and returns early if the fragment was detached in
        // between.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshStreakLabel();
            }
        }, 300);
    }

    private void setupChartFragment() {
        fragmentManager = getChildFragmentManager();
        // A new chart replaces any previous one in chart_container on each call; registering this
        // fragment as listener routes chart changes to onDataChanged.
        chartFragment = WeightChartFragment.newInstance();
        chartFragment.setUpdateListener(this);
        chartFragment.setSelectedUnit(0);
        // commit() is asynchronous, so the child fragment's views are not created yet when this
        // returns.
        fragmentManager.beginTransaction().replace(R.id.chart_container, chartFragment, "WeightChartFragment").commit();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void setupBmiGauge() {
        // Both colours are fully transparent ARGB, so the gauge draws over the container's own
        // background.
        bmiGauge.setViewBackGroundColor("#00000000");
        bmiGauge.setUnitTextColor("#00000000");
        updateBmiFromWeight();
        refreshBmiLabelVisibility();
    }

    private void refreshBmiLabelVisibility() {
        // The value label is hidden whenever no usable height is stored.
        if (hasNoWeight()) {
            bmiValueText.setVisibility(View.GONE);
        } else {
            bmiValueText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Unlike refreshBmiLabelVisibility this also toggles the container and gauge; INVISIBLE keeps
     * the container's space while the gauge is GONE.
     */
    private void refreshBmiVisibility() {
        int visibility;
        if (hasNoWeight()) {
            bmiValueText.setVisibility(View.GONE);
            bmiContainer.setVisibility(View.INVISIBLE);
            visibility = View.GONE;
        } else {
            bmiValueText.setVisibility(View.VISIBLE);
            bmiContainer.setVisibility(View.VISIBLE);
            visibility = View.VISIBLE;
        }

        bmiGauge.setVisibility(visibility);
    }

    /**
     * The dialog reports back through onConfirm, onCancel2 and the two unit-change callbacks of
     * this fragment.
     */
    private void showBmiEditor(int focusTarget) {
        if (!isAdded() || getActivity() == null) {
            return;
        }

        try {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            // Hides any open keyboard through the window's root view token before the dialog
            // appears.
            View focus = getActivity().getWindow().getDecorView().getRootView();
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
            HeightWeightDialog dialog = new HeightWeightDialog(getContext());

            int weightUnit = UserPrefs.getWeightUnit(getActivity());
            // The dialog is prefilled with the latest recorded weight from the repository, not the
            // weight saved in UserPrefs.
            double latestWeight = ZenleNoRepository.INSTANCE.getLatestWeight(getActivity());

            int heightUnit = UserPrefs.getHeightUnit(getActivity());
            double height = UserPrefs.getHeight(getActivity());

            dialog.initData(weightUnit, latestWeight, heightUnit, height, this, getString(R.string.change_bmi));
            dialog.setFocusTarget(focusTarget);
            dialog.showDialog();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reruns the setup steps on fresh data; buildWeekStrip rebuilds every day view and schedules a
     * new streak pass.
     */
    private void refreshAll() {
        if (!isAdded()) {
            return;
        }

        updateBmiFromWeight();
        bindSummary();
        buildWeekStrip();
        if (weightValueText != null) {
            weightValueText.setText(formatWeightText(UserPrefs.getHeight(getActivity())));
        }

        if (chartFragment != null) {
            chartFragment.setupChart();
        }
    }

    /**
     * Checks the stored height: anything below 0.001, including 0, counts as missing. When
     * detached it returns false, so labels stay visible.
     */
    private boolean hasNoWeight() {
        if (isAdded() && getActivity() != null) {
            double height = UserPrefs.getHeight(getActivity());
            return Double.compare(height, 0.001) < 0;
        } else {
            return false;
        }
    }

    private void openHistory() {
        if (!isAdded() || getActivity() == null) {
            return;
        }
        LWHistoryActivity.start(getActivity(), false);
    }

    private void refreshStreakLabel() {
        if (!isAdded()) {
            return;
        }

        // With no keyed strip days the streak stays 0 and the message is still shown.
        int streak = 0;
        if (dayViewsByKey.size() > 0) {
            HashMap<String, ArrayList<TdWorkout>> workoutHistory = HistoryRepository.getWorkoutsInRange(getActivity(), weekEndMillis, rangeEndMillis);
            // A null history leaves the icons and the streak message untouched.
            if (workoutHistory == null) {
                return;
            }

            HashMap<String, String> completedDays = new HashMap<String, String>();
            for (String day : workoutHistory.keySet()) {
                if (dayViewsByKey.containsKey(day)) {
                    View dayView = dayViewsByKey.get(day);
                    ImageView iconView = dayView.findViewById(R.id.iv_calendar_icon);
                    iconView.setImageResource(ThemeResources.instance.getTabIcon());

                    TextView dateText = dayView.findViewById(R.id.tv_date);
                    // The date number is hidden so the themed tab icon stands alone on a completed
                    // day.
                    dateText.setVisibility(View.GONE);

                    View leftBorder = dayView.findViewById(R.id.v_top_default_left);
                    View rightBorder = dayView.findViewById(R.id.v_top_default_right);

                    // Neighbours are checked against the whole query result: for two adjacent
                    // completed days, the earlier shows its right connector and the later its left
                    // one, joining them.
                    if (workoutHistory.containsKey(DateUtils.addDays(day, 1))) {
                        rightBorder.setVisibility(View.VISIBLE);
                    }

                    if (workoutHistory.containsKey(DateUtils.addDays(day, -1))) {
                        leftBorder.setVisibility(View.VISIBLE);
                    }

                    // Only the key is used later; the value repeats it.
                    completedDays.put(day, day);
                }
            }

            // countStreakDays walks from its own DateUtils week start, independent of the strip's
            // Sunday anchor.
            streak = countStreakDays(completedDays);
        }

        streakText.setVisibility(View.VISIBLE);
        String message;
        // Singular text only for exactly 1 day; zero uses the plural string.
        if (streak <= 1 && streak != 0) {
            message = getString(R.string.bar_streak_message_single, "" + streak);
        } else {
            message = getString(R.string.bar_streak_message, "" + streak);
        }

        // Recolour the highlighted part of the message with the theme accent
        message = message.replace("#0086ff", ThemeResources.instance.getAccentHex());
        // Html.fromHtml parses the markup in the string resource so the recoloured part renders.
        streakText.setText(Html.fromHtml(message));
    }

    private void initConsent() {
        StatusBarUtils.setLightStatusBar(getActivity());
    }

    @Override
    public void onDataChanged() {
        // Chart callback; recomputes BMI from the latest recorded weight and stored height, then
        // updates the label's visibility.
        updateBmiFromWeight();
        refreshBmiLabelVisibility();
    }

    /**
     * Returns the length of the most recent run of consecutive completed days among the 7 days
     * from the week start, even if that run ended before today. For completed days 1, 2, 4, 5, 6
     * from the start, the first run reaches 2, the gap clears active, and the second run restarts
     * at 0 and ends at 3.
     */
    private int countStreakDays(HashMap<String, String> completedDays) {
        if (!isAdded()) {
            return 0;
        }

        long startMillis = DateUtils.getWeekStartMillis(System.currentTimeMillis());
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(startMillis);
        int streak = 0;
        boolean active = false;

        for (int i = 0; i < 7; i++) {
            String day = DateUtils.formatDate(calendar.getTimeInMillis());
            if (completedDays.containsKey(day)) {
                // A completed day after a gap starts a new run, discarding the earlier count.
                if (!active) {
                    streak = 0;
                }
                streak++;
                active = true;
            } else {
                active = false;
            }
            calendar.add(Calendar.DATE, 1);
        }

        return streak;
    }

    /**
     * Saves the new unit and re-renders the height label in it; the stored height value is left as
     * is.
     */
    @Override
    public void onHeightUnitChanged(int unit) {
        if (isAdded() && getActivity() != null) {
            UserPrefs.saveHeightUnit(getActivity(), unit);
            weightValueText.setText(formatWeightText(UserPrefs.getHeight(getActivity())));
        }
    }

    private String formatWeightText(double height) {
        if (isAdded() && getActivity() != null) {
            int unit = UserPrefs.getHeightUnit(getActivity());
            String value;
            // Unit 3 is shown as feet and inches; any other unit as one value with one decimal and
            // the cm label.
            if (unit == 3) {
                double cmValue = UnitConverter2.toImperialLength(height, unit);
                HeightPair feetInches = UnitConverter2.toFeetAndInches(cmValue);
                // HeightPair exposes its parts as boxed objects, so they are cast and unboxed
                // here.
                int feet = (Integer) feetInches.feet;
                double inches = (Double) feetInches.inches;
                String feetText = String.valueOf(feet) + " " + getString(R.string.unit_ft);
                String inchesText = String.valueOf(inches) + " " + getString(R.string.unit_inch);
                value = feetText + " " + inchesText;
            } else {
                double cmValue = UnitConverter2.toImperialLength(height, unit);
                value = UnitConverter2.formatDecimal(1, cmValue) + " " + getString(R.string.unit_cm);
            }
            return value;
        } else {
            // Empty when detached, since the unit preference and unit strings need the activity.
            return "";
        }
    }

    /**
     * Returns the text unchanged when it holds no placeholder; otherwise every occurrence is
     * removed, so "Read %sBMI%s here" becomes "Read BMI here".
     */
    private String stripPlaceholder(String text) {
        if (text.indexOf(placeholder) < 0 || TextUtils.isEmpty(text)) {
            return text;
        }
        return text.replace(placeholder, "");
    }

    private void bindClickListeners() {
        // All three edit targets open the same dialog with focus target 1 and differ only in the
        // logged event.
        bmiEditArea.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (isAdded() && getActivity() != null) {
                    EventLogger.log(getActivity(), "LWCalendarActivity-点击编辑bmi");
                    WeightCalendarFragment.this.showBmiEditor(1);
                }
            }
        });

        heightButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (isAdded() && getActivity() != null) {
                    EventLogger.log(getActivity(), "LWCalendarActivity-点击编辑height");
                    WeightCalendarFragment.this.showBmiEditor(1);
                }
            }
        });

        heightArea.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (isAdded() && getActivity() != null) {
                    EventLogger.log(getActivity(), "LWCalendarActivity-点击编辑height");
                    WeightCalendarFragment.this.showBmiEditor(1);
                }
            }
        });

        // The gauge is created in code and added to bmiContainer here; it stays null until then,
        // which scheduleRefresh checks.
        bmiGauge = new BmiGaugeView(getActivity());
        bmiContainer.addView(bmiGauge);
        setupBmiGauge();
        linkifyDescription();
        weightValueText.setText(formatWeightText(UserPrefs.getHeight(getActivity())));
    }

    private void linkifyDescription() {
        String text = (String) descriptionText.getText();
        if (text == null) {
            return;
        }

        String stripped = stripPlaceholder(text);
        SpannableStringBuilder builder = new SpannableStringBuilder(stripped);
        // Span positions are taken from the text that still holds the placeholders
        int start = text.indexOf(placeholder);
        // For "Read %sBMI%s here", start is 5 and the last marker is at 10, so end is 8; in the
        // stripped "Read BMI here" the range 5 to 8 covers exactly "BMI", because subtracting one
        // marker length accounts for the first marker removed.
        int end = text.lastIndexOf(placeholder) - placeholder.length();
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(WeightCalendarFragment.this.getActivity(), WebActivity.class);
                // The page opens in WebActivity, which receives the address through the Extra_URL
                // extra.
                intent.putExtra("Extra_URL", "https://en.wikipedia.org/wiki/Body_mass_index");
                WeightCalendarFragment.this.startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(true);
            }
        }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        descriptionText.setText(builder);
        // LinkMovementMethod is what lets taps on the ClickableSpan reach its onClick.
        descriptionText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void onConfirm(double weight, double height) {
        // Zero or negative values count as not entered and are not saved; BMI is recomputed from
        // the dialog values only when both are positive.
        if (isAdded() && getActivity() != null) {
            boolean hasWeight = false;
            boolean hasHeight = false;

            if (Double.compare(weight, 0.0) > 0) {
                UserPrefs.saveWeight(getActivity(), (float) weight);
                hasWeight = true;
            }

            if (Double.compare(height, 0.0) > 0) {
                UserPrefs.saveHeight(getActivity(), (float) height);
                hasHeight = true;
            }

            if (hasWeight && hasHeight) {
                updateBmiValue(weight, height);
                refreshBmiLabelVisibility();
            }

            // Runs even if nothing was saved, writing today's record from whatever UserPrefs now
            // holds.
            recordDailyWeight();
            if (chartFragment != null) {
                chartFragment.setupChart();
            }

            weightValueText.setText(formatWeightText(UserPrefs.getHeight(getActivity())));
        }
    }

    @Override
    public void onCancel2() {
    }

    /**
     * Delays refreshAll by 100 ms through the gauge view; any event arriving before
     * bindClickListeners creates the gauge is dropped.
     */
    private void scheduleRefresh() {
        View view = bmiGauge;
        if (view == null) {
            return;
        }
        view.postDelayed(() -> refreshAll(), 100);
    }

    /**
     * Writes one record keyed by the start of today with the stored weight, the stored height and
     * the current time; a full sync runs only when the repository reports a change, and that flag
     * is returned.
     */
    private boolean recordDailyWeight() {
        if (isAdded() && getActivity() != null) {
            double weight = UserPrefs.getWeight(getActivity());
            double height = UserPrefs.getHeight(getActivity());
            long dayMillis = TimeUtils.helper.startOfDay(System.currentTimeMillis());
            ZenleNoRepository repository = ZenleNoRepository.INSTANCE;
            boolean changed = repository.upsertRecord(getActivity(), dayMillis, weight, height, System.currentTimeMillis());
            if (changed) {
                repository.syncAll(getActivity());
            }

            return changed;
        } else {
            return false;
        }
    }

    private void updateBmiFromWeight() {
        if (isAdded() && getActivity() != null) {
            double weight = ZenleNoRepository.INSTANCE.getLatestWeight(getActivity());
            double height = UserPrefs.getHeight(getActivity());

            updateBmiValue(weight, height);
        }
    }

    /**
     * Both inputs must be positive; otherwise BMI is reset to 0 and shown as 0.00 without changing
     * visibility.
     */
    private void updateBmiValue(double weight, double height) {
        if (!(weight <= 0.0) && !(height <= 0.0)) {
            // Pounds to kilograms, centimetres to metres
            double weightKg = weight / 2.2046226218488;
            double heightMeters = height / 100.0;
            if (heightMeters != 0.0) {
                double heightSquared = heightMeters * heightMeters;
                // Example: weight 154.32 gives about 70.0 kg, height 175 gives 1.75 m, 1.75
                // squared is 3.0625, and BMI is about 22.86.
                bmiValue = weightKg / heightSquared;
                bmiGauge.setBMIValue(bmiValue);
                // Rounding mode 4 is BigDecimal.ROUND_HALF_UP, keeping two decimals taken from the
                // exact binary value of the double.
                BigDecimal tempBMI = new BigDecimal(bmiValue).setScale(2, 4);
                bmiValueText.setText(tempBMI.toPlainString());
            }

            // Visibility is refreshed only on this valid-input path.
            refreshBmiVisibility();
        } else {
            bmiValue = 0.0;
            bmiGauge.setBMIValue(bmiValue);
            BigDecimal tempBMI = new BigDecimal(bmiValue).setScale(2, 4);
            bmiValueText.setText(tempBMI.toPlainString());
        }
    }

    @Override
    public void onWeightUnitChanged(int unit) {
        // Saves the unit and redraws only the chart; the BMI text is left as is.
        if (isAdded() && getActivity() != null) {
            UserPrefs.saveWeightUnit(getActivity(), unit);
            if (chartFragment != null) {
                chartFragment.setupChart();
            }
        }
    }
}
