/*
 * Draws a day-by-day line chart of stored weight records, with summary labels, a height readout
 * and dialogs for entering weight, height and units. onCreateView binds the views and calls
 * setupViews, which calls setupChart; setupChart styles the chart, creates the x-axis renderer and
 * calls reloadChart. reloadChart sets chartStartMillis from the record range, populateChart builds
 * one x label per day, buildLineData turns each record into a point and sets the y range, and a
 * callback then zooms and scrolls. dayIndexOf depends on chartStartMillis, and the x-axis
 * formatter depends on xLabels, so both must be set before the data is plotted. Dialog results
 * come back through the implemented callbacks, which save preferences or records and reload the
 * chart.
 */
package app.home;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.github.mikephil.charting.charts.LineChart;
import com.evvavo.shap.for_.you.R;
import com.evvavo.shap.for_.you.views.AlertDialogBuilder;
import com.evvavo.shap.for_.you.views.HeightWeightDialog;
import com.evvavo.shap.for_.you.views.weightsetdialog.WeightSetDialog;

import app.zenleno.ZenleNo;
import app.zenleno.ZenleNoRepository;
import app.chart.CycleChartRenderer;
import app.chart.CycleMarkerEntry;
import app.chart.CycleMarkerView;
import app.chart.CycleXAxisRenderer;
import app.chart.CycleYAxisRenderer;
import app.format.NumberFormatter;
import app.language.LayoutDirectionUtils;
import app.theme.DebouncedClickListener;
import app.prefs.DateUtils;
import app.prefs.UnitConverter2;
import app.prefs.UserPrefs;
import app.prefs.ScreenUtils;
import util.HeightPair;
import units.WeightConverter;
import y5.l_2;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Receives results from the weight-set and height/weight dialogs through the interfaces it
 * implements, and keeps the chart in step with the saved records and units.
 */
public class WeightChartFragment extends Fragment
        implements  View.OnClickListener
        , WeightSetDialog.WeightSetListener
        , HeightWeightDialog.HeightWeightCallback {

    /**
     * Y range used when there are no records and the weight unit is not 0.
     */
    private static final double UPPER_LIMIT_A = 230;
    private static final double LOWER_LIMIT_A = 30;
    /**
     * Clamp bounds for the padded y range when the weight unit is 0; they are also the starting y
     * range before clamping.
     */
    private static final double LOWER_LIMIT_B = 44;
    private static final double UPPER_LIMIT_B = 2200;

    /**
     * Clamp bounds for the padded y range for any weight unit other than 0, and the fallback range
     * when the clamped bounds cross.
     */
    private static final double LOWER_LIMIT_LB_A = 19;
    private static final double UPPER_LIMIT_LB_A = 997.9;

    /**
     * Y range used when there are no records and the weight unit is 0.
     */
    private static final double DEFAULT_CHART_START_LB = 66;
    private static final double DEFAULT_CHART_END_LB = 507;
    /**
     * Set to true by onPause.
     */
    public boolean isPaused;

    /**
     * Notified through onDataChanged after a confirm, a saved weight or a unit choice in
     * onDateChanged.
     */
    ChartUpdateListener updateListener;

    /**
     * Day indexes of the first and last plotted points, or -1 when none are plotted; buildLineData
     * resets both on each call, and reloadChart scrolls to cycleLastXIndex when no date was
     * requested.
     */
    private int cycleFirstXIndex = -1;
    private int cycleLastXIndex = -1;
    /**
     * Summary values in raw record units; formatValueWithUnit converts them when they are shown,
     * and minValue is set to 0 when no record has a positive weight.
     */
    double minValue = Double.MAX_VALUE;
    double maxValue = 0;
    double latestValue = 0;

    /**
     * Day index of a date to scroll to. reloadChart sets it when given a positive time, and
     * onPause resets it to 0. While it is 0, buildLineData records the last point in lastPointX.
     */
    private int xOffset = 0;

    /**
     * Only the preference is saved here; the chart is reloaded later in cancel(), which compares
     * the unit with lastUnit.
     */
    @Override
    public void onUnitChanged(int mtype) {
        if(!isAdded()){
            return;
        }
        UserPrefs.saveWeightUnit(activity, mtype);
    }

    @Override
    public void onWeightUnitChanged(int mtype) {
        if(!isAdded()){
            return;
        }
        UserPrefs.saveWeightUnit(activity, mtype);
    }

    @Override
    public void onCancel2() {
    }

    /*
     * Draws the average weight line
     */
    private void drawTargetLine(float averageWeightLb) {
        if(!isAdded()){
            return;
        }
        chart.getAxisLeft().H();
        chart.getAxisLeft().O(true);

        // Create a limit line for the average weight
        float averageWeight = averageWeightLb;
        x5.g_2 limitLine = new x5.g_2(averageWeight);
        limitLine.l();
        limitLine.u(ContextCompat.getColor(requireContext(), R.color.normal_weight_line));
        limitLine.v(2.0f);
        limitLine.m(ScreenUtils.dpToPx(activity, 5f), ScreenUtils.dpToPx(activity, 5f), 0f);

        chart.getAxisLeft().l(limitLine);
    }

    /*
     * call this when data refreshed
     */
    private void reloadChart(final long calendarMills) {
        chart.G();
        ZenleNoRepository repository = ZenleNoRepository.INSTANCE;
        List<ZenleNo> list = repository.loadRecords(activity);
        long chartEndMillis;
        // With no records, the range is built around today.
        if (list.size()==0){
            long todayMills = DateUtils.todayStart(System.currentTimeMillis());
            chartStartMillis = getRangeStart(todayMills);
            chartEndMillis = getRangeEnd(todayMills);
        }else {
            ZenleNo firstRecord = list.get(0);
            ZenleNo lastRecord = list.get(list.size() - 1);
            long startMills = firstRecord.getDateMillis();
            long endMills = lastRecord.getDateMillis();
            // Records from Mar 15 to May 10 give a range from Dec 1, with Mar 15's time of day, to
            // Aug 1 at midnight.
            chartStartMillis = getRangeStart(startMills);
            chartEndMillis = getRangeEnd(endMills);
        }
        if (calendarMills>0){
            xOffset = dayIndexOf(calendarMills);
        }
        populateChart(chartStartMillis, chartEndMillis, new DataReadyCallback() {
            @Override
            public void onReady() {
                try {
                    // numberOfEntries is read from data set 0, the weight set added first in
                    // buildLineData.
                    int numberOfEntries = chart.getLineData().e(0).b0();
                    float targetX;
                    float zoomScale = 1f;

                    // At most one point gives xLabels.size()/8. Between 2 and 14 points, the span
                    // of the points plus 2 days is fitted: with 200 labels and points at x 40 and
                    // 50, the value is 200/12 ≈ 16.7. Otherwise the value is xLabels.size()/30.
                    if (numberOfEntries <= 1) {
                        zoomScale = 8;
                        chart.Z(xLabels.size() / zoomScale, 1, xOffset, 0f);
                    } else if (numberOfEntries < 15) {
                        y5.j_2 first = ((c6.e_2) chart.getLineData().e(0)).A(0);
                        y5.j_2 last = ((c6.e_2) chart.getLineData().e(0)).A(numberOfEntries - 1);
                        zoomScale = xLabels.size() / (last.f()- first.f() + 2f);
                        chart.Z(zoomScale, 1, xOffset, 0f);
                    } else {
                        zoomScale = 30;
                        chart.Z(xLabels.size()/zoomScale, 1, xOffset, 0f);
                    }

                    // Scroll target in priority order: a requested date, then the last plotted
                    // point, then today. With 2 to 14 points, the view starts one day before the
                    // first point.
                    if (calendarMills>0 && xOffset> 0) {
                        if (numberOfEntries > 1 && numberOfEntries < 15) {
                            y5.j_2 first = ((c6.e_2) chart.getLineData().e(0)).A(0);
                            chart.W(first.f() - 1f);
                        } else {
                            chart.E(xOffset, 0f, x5.j_2.a_2.LEFT);
                        }
                        chart.p(xOffset, 0);
                    } else if (cycleLastXIndex != -1) {
                        if (numberOfEntries > 1 && numberOfEntries < 15) {
                            y5.j_2 first = ((c6.e_2) chart.getLineData().e(0)).A(0);
                            chart.W(first.f() - 1f);
                        } else {
                            chart.E(cycleLastXIndex, 0f, x5.j_2.a_2.LEFT);
                        }
                        // lastPointX is only updated when xOffset is 0 and the last record has a
                        // positive weight, so it can hold a value from an earlier load.
                        chart.p(lastPointX, 0);
                    } else {
                        int dayIndex = dayIndexOf(System.currentTimeMillis());
                        targetX = dayIndex;
                        chart.E(targetX, 0f, x5.j_2.a_2.LEFT);
                    }
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Labels every day from start to end inclusive and adds a blank label at each end, so a
     * label's list index equals its x value. For Jan 30 to Feb 1 the labels are "", "30", "31",
     * "01", "". A month marker is placed at x 3, and baseline points run from x 0 to 4.
     */
    private void populateChart(long chartStartMillis, long chartEndMillis, final DataReadyCallback callback) {

        if(!isAdded()){
            return;
        }
        // Unit 1 is shown as kilograms and any other unit (0) as pounds.
        unitLabel.setText(UserPrefs.getWeightUnit(activity) == 1 ? activity.getString(R.string.kg_unit) : activity.getString(R.string.lb_unit));
        // Zeroed first, so the labels stay at zero if buildLineData returns null or throws.
        updateSummaryLabels(0, 0, 0);
        Calendar startDateCal = Calendar.getInstance();
        startDateCal.setTimeInMillis(chartStartMillis);
        Calendar endDateCal = Calendar.getInstance();
        endDateCal.setTimeInMillis(chartEndMillis);
        SimpleDateFormat sdfs = new SimpleDateFormat("MMM", getResources().getConfiguration().locale);
        SimpleDateFormat sdfdd = new SimpleDateFormat("dd", getResources().getConfiguration().locale);

        xLabels = new ArrayList<String>();
        List<String> yValuesAll = new ArrayList<String>();
        List<y5.j_2> firstDirection = new ArrayList<y5.j_2>();
        firstDirection.add(new y5.j_2(0,0));
        xAxisRenderer.getMarkers().clear();
        int i = 0;
        while (!startDateCal.after(endDateCal)) {
            // The marker goes at i+1 because the first day sits at x 1, after the leading blank
            // label.
            if (startDateCal.get(Calendar.DAY_OF_MONTH)== 1) {
                int month = startDateCal.get(Calendar.MONTH);
                CycleMarkerEntry cycleMarkerEntry = new CycleMarkerEntry(i+1);
                // Month label shown at the first day of each month
                cycleMarkerEntry.setLabel(DateUtils.formatMonthLabel(getActivity(), startDateCal.getTimeInMillis(), getResources().getConfiguration().locale));

                cycleMarkerEntry.setLineColor(getResources().getColor(R.color.axis_color));
                cycleMarkerEntry.setTextColor(getResources().getColor(R.color.axis_bottom_text_color));
                xAxisRenderer.getMarkers().add(cycleMarkerEntry);
            }

            String dayNumber = sdfdd.format(startDateCal.getTime());
            xLabels.add(dayNumber);
            startDateCal.add(Calendar.DAY_OF_MONTH, 1);
            i++;
            float x = i; // day count as X value
            firstDirection.add(new y5.j_2(x, 0f));
        }
        xLabels.add(0,"");
        xLabels.add("");
        firstDirection.add(new y5.j_2(i+1, 0f));
        yValuesAll.add(0,"");
        yValuesAll.add("");

        chart.h();

        try {

            y5.k_2 data = buildLineData(firstDirection);
            // A null result means the isAdded() check failed in buildLineData; setData is then skipped.
            if (data == null) {
                return;
            }
            Log.v("XINDEX", "cycleChartFirstDataXIndex = " + cycleFirstXIndex + ",cycleChartLastDataXIndex = " + cycleLastXIndex);
            chart.setData(data);
            // Uses the values that buildLineData has just computed.
            updateSummaryLabels(latestValue, maxValue, minValue);
            if (callback != null) {
                callback.onReady();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	/**
	 * Must run after bindViews, because every view field is used here.
	 */
	private void setupViews() {
        if(!isAdded()){
            return;
        }
        // RTL languages show the content layout and hide the empty state; other languages do the
        // reverse.
        if (LayoutDirectionUtils.isRtlLanguage(getActivity())) {
            emptyStateLayout.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
        } else {
            emptyStateLayout.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
        }

        setupChart();

        // Opens the weight dialog with this fragment as its listener; results arrive in
        // onWeightSaved.
        weightSetContainer.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                if (!isAdded()){
                    return;
                }
                WeightSetDialog dialog = new WeightSetDialog(getActivity(), WeightChartFragment.this);
                dialog.show();
            }
        });

        // Despite the view name, formatWeightText formats the saved height.
        currentWeightView.setText(formatWeightText(UserPrefs.getHeight(activity)));

		cycleActionButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                if (!isAdded()){
                    return;
                }
				showCycleDialog();
			}
		});
	}
    /**
     * Start of the chart range; x index 1 is the day containing this time.
     */
    private long chartStartMillis;
    private float lastPointX;
    /**
     * The views are filled as follows: the min-named views get latest, the avg-named views get
     * max, and the max-named views get min.
     */
    private void updateSummaryLabels(double latest, double max, double min) {
        if(!isAdded()){
            return;
        }
        rangeMinView.setText(formatValueWithUnit(latest));
        rangeAvgView.setText(formatValueWithUnit(max));
        rangeMaxView.setText(formatValueWithUnit(min));
        rangeMinLabelView.setText(formatValueWithUnit(latest));
        rangeAvgLabelView.setText(formatValueWithUnit(max));
        rangeMaxLabelView.setText(formatValueWithUnit(min));
    }

    /**
     * Hides the keyboard before opening the height/weight dialog. The dialog is prefilled with the
     * weight unit, the latest weight, the height unit and the height, and its results come back in
     * onConfirm. Exceptions are printed, not rethrown.
     */
    private void showCycleDialog() {
        try {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
            HeightWeightDialog dialog = new HeightWeightDialog(requireContext());
            dialog.initData(UserPrefs.getWeightUnit(activity),
                    ZenleNoRepository.INSTANCE.getLatestWeight(getActivity()),
                    UserPrefs.getHeightUnit(activity),
                    UserPrefs.getHeight(activity),
                    this, activity.getString(R.string.record_your_cycle));
            dialog.setFocusTarget(1);
            dialog.showDialog();
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Counts the whole days from chartStartMillis to the start of the given day, plus 1 to match
     * the leading blank label. With a chart start of Dec 1, a time on Dec 3 gives 2 + 1 = 3.
     */
    private int dayIndexOf(long timeMillis) {
        long start = DateUtils.dayStart(timeMillis);
        return daysBetween(chartStartMillis, start) + 1;
    }

    private void bindViews(View view) {
        cycleActionButton = (Button) view.findViewById(R.id.cycleActionButton);
        currentWeightView = (TextView) view.findViewById(R.id.currentWeightView);
        weightSetContainer = view.findViewById(R.id.weightSetContainer);
        chart = (LineChart) view.findViewById(R.id.cycleChart);
        unitLabel = (TextView) view.findViewById(R.id.unitLabel);
        rangeMinView = (TextView) view.findViewById(R.id.rangeMinView);
        rangeAvgView = (TextView) view.findViewById(R.id.rangeAvgView);
        rangeMaxView = (TextView) view.findViewById(R.id.rangeMaxView);
        rangeMinLabelView = (TextView) view.findViewById(R.id.rangeMinLabelView);
        rangeAvgLabelView = (TextView) view.findViewById(R.id.rangeAvgLabelView);
        rangeMaxLabelView = (TextView) view.findViewById(R.id.rangeMaxLabelView);
        emptyStateLayout = (LinearLayout) view.findViewById(R.id.emptyStateLayout);
        contentLayout = (LinearLayout) view.findViewById(R.id.contentLayout);
    }

    public static WeightChartFragment newInstance() {
		return new WeightChartFragment();
	}


    private Activity activity;
    private View rootView;

    /*
     * UI Elements
     */
    private Button cycleActionButton;
	private TextView unitLabel;
	private View weightSetContainer;
	private LineChart chart;
	private TextView currentWeightView;
	private TextView rangeMinView;
	private TextView rangeAvgView;
	private TextView rangeMaxView;
    private TextView rangeMinLabelView;
    private TextView rangeAvgLabelView;
    private TextView rangeMaxLabelView;
    private LinearLayout emptyStateLayout;
    private LinearLayout contentLayout;
    private int lastUnit;

    /**
     * Called to have the fragment instantiate its user interface view.
     *
     * @param inflater           The LayoutInflater object that can be used to inflate any views in the
     *                           fragment,
     * @param container          If non-null, this is the parent view that the fragment's UI should be
     *                           attached to. The fragment should not add the view itself,
     *                           but this can be used to generate the LayoutParams of the view.
     * @param savedInstanceState If non-null, this fragment is being re-constructed
     *                           from a previous saved state as given here.
     * @return Return the View for the fragment's UI.
     */
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with no parent. Binding and setup errors are caught, so a view is still
        // returned.
        activity = getActivity();
        rootView = inflater.inflate(R.layout.fragment_weight_line, null);
        lastUnit = UserPrefs.getWeightUnit(activity);
        try {
            bindViews(rootView);
            setupViews();
        } catch (Exception e) {
            e.printStackTrace();
        }

		return rootView;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Sets activity at attach time, so callbacks have it before the view exists; onCreateView
		// sets it again.
		this.activity = activity;
	}

    public void setUpdateListener(ChartUpdateListener listener){
        updateListener = listener;
    }

    @Override
    public void onPause() {
        isPaused = true;
        // Reset so that the next reload does not scroll to a date saved earlier, and so that
        // buildLineData tracks lastPointX again.
        xOffset = 0;
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        // Runs before super.onDestroyView while the chart is still referenced. Only jobs of the
        // d6.a_2 type are passed to d6.a_2.c; other jobs stay in the list.
        if (chart != null) {
            // Recycle the chart's pending view jobs
            ArrayList<Runnable> jobs = (ArrayList<Runnable>) chart.getJobs();
            int jc = jobs.size();
            for (int j = 0; j < jc; j++) {
                Runnable r = (Runnable) jobs.get(j);
                if (r instanceof d6.a_2) {
                    d6.a_2.c((d6.a_2) r);
                }
            }
            d6.a_2.b(null,0.0f,0.0f,null,null);
            d6.a_2.b(null,0.0f,0.0f,null,null);
        }
        super.onDestroyView();
    }

    /*
     * Reloads the chart when the weight unit was changed
     */
    @Override
    public void cancel() {
        if(!isAdded()){
            return;
        }
        // Reloads only when the saved unit differs from the one last shown; reloadChart(0) keeps
        // the current scroll target.
        if (lastUnit != UserPrefs.getWeightUnit(activity)) {
            lastUnit = UserPrefs.getWeightUnit(activity);
            reloadChart(0);
        }
    }

    @Override
    public void onClick(View v) {
		// No view uses this listener; clicks are handled by the listeners set in setupViews.
		switch (v.getId()) {
		default:
			break;
		}
	}

    @Override
    public void onConfirm(double weight, double height) {
        if(!isAdded()){
            return;
        }
        // Non-positive weight or height values are ignored, so the saved values stay unchanged.
        if(Double.compare(weight,0) > 0){
            UserPrefs.saveWeight(activity,(float) weight);
        }
        if(Double.compare(height,0) > 0){
            UserPrefs.saveHeight(activity,(float) height);
        }
        // Today's record is rebuilt from the saved preferences. setupChart then restyles the chart
        // and reloads it.
        updateCycleRecord();
        currentWeightView.setText(formatWeightText(UserPrefs.getHeight(activity)));
        if (getUpdateListener()!=null)
            getUpdateListener().onDataChanged();
        setupChart();
    }

    @Override
    public void onWeightSaved(ZenleNo record) {
        if(!isAdded()){
            return;
        }
        long dateMillis = record.getDateMillis();
        ZenleNoRepository repository = ZenleNoRepository.INSTANCE;
        // Stored in pounds whatever unit the record uses; a non-positive result is not saved to
        // preferences.
        double pound = WeightConverter.toPounds(record.getWeightValue());
        repository.upsertWeightRecord(activity, dateMillis, pound, System.currentTimeMillis());
        if(Double.compare(pound,0) > 0){
            UserPrefs.saveWeight(activity,(float) pound);
        }
        long todayMills = DateUtils.todayStart(System.currentTimeMillis());
        // Exact equality, so only a record dated at the start of today is synced here. Every
        // record is synced again at the end, whatever its date.
        if (dateMillis == todayMills){
            repository.syncAll(activity);
        }
        // Scrolls to the saved record's day.
        reloadChart(dateMillis);
        if (getUpdateListener()!=null)
            getUpdateListener().onDataChanged();

        // Checked again after the listener has run, before getActivity() is used.
        if(!isAdded()){
            return;
        }
        UserPrefs.saveLong(getActivity(), "last_update_user_status_time", System.currentTimeMillis());
        repository.syncAll(getActivity());
    }

    /**
     * Writes today's record from the saved weight and height, and syncs only when upsertRecord
     * reports that a record was created.
     */
    private boolean updateCycleRecord() {
        if(!isAdded()){
            return false;
        }
        double weight = UserPrefs.getWeight(activity);
        double height = UserPrefs.getHeight(activity);
        long todayMills = DateUtils.todayStart(System.currentTimeMillis());
        ZenleNoRepository repository = ZenleNoRepository.INSTANCE;
        boolean created = repository.upsertRecord(activity, todayMills, weight, height, System.currentTimeMillis());
        if (created) {
            repository.syncAll(getActivity());
        }
        return created;
    }

    /**
     * Recomputes the first and last indexes, the summary values and the y range from every record
     * on each call. Returns null when the fragment is not added.
     */
    private y5.k_2 buildLineData(List<y5.j_2> cycleChartData) {
        if(!isAdded()){
            return null;
        }
        y5.k_2 data = new y5.k_2();
        List<y5.j_2> yVals1 = new ArrayList<y5.j_2>();
        double maxY = Double.MIN_VALUE;
        double minY = Double.MAX_VALUE;

        cycleFirstXIndex = -1;
        cycleLastXIndex = -1;
        maxValue = 0;
        minValue = Double.MAX_VALUE;
        ZenleNoRepository repository = ZenleNoRepository.INSTANCE;
        latestValue = repository.getLatestWeight(activity);
        List<ZenleNo> records = repository.loadRecords(activity);
        double yAxisMaxValue;
        double yAxisMinValue;
        if (records!=null && records.size()>0) {
            double sum = 0;
            for (int i = 0; i < records.size(); i++) {
                ZenleNo cycleRecord = records.get(i);
                int xIndex = dayIndexOf(cycleRecord.getDateMillis());
                double actualWeight =  cycleRecord.getWeightValue();
                // Plotted values go through toMetricWeight with the current unit. maxValue and
                // minValue keep the raw actualWeight, because formatValueWithUnit converts them
                // later.
                double actualYValue = UnitConverter2.toMetricWeight(actualWeight, UserPrefs.getWeightUnit(activity));
                // The sum includes non-positive values, and the mean divides by the total record
                // count, plotted or not.
                sum += actualYValue;

                if (actualYValue > 0) {
                    if (cycleFirstXIndex == -1) {
                        cycleFirstXIndex = xIndex;
                    }
                    float yValue = (float) roundToTwoDecimals(actualYValue);
                    yVals1.add(new y5.j_2(xIndex, yValue));
                    if (actualYValue > maxY) {
                        maxY = actualYValue;
                    }
                    if (actualYValue < minY) {
                        minY = actualYValue;
                    }
                    cycleLastXIndex = xIndex;
                    if (Double.compare(maxValue,actualWeight) < 0) {
                        maxValue = actualWeight;
                    }
                    if (Double.compare(actualWeight, minValue) < 0) {
                        minValue = actualWeight;
                    }

                    if (xOffset == 0) {
                        if (i == records.size() - 1) {
                            lastPointX = xIndex;
                        }
                    }
                }
            }
            drawTargetLine((float)(sum/records.size()));
            // Whole-number bounds around the data. A single weight of 70.00 gives floor 70 and
            // ceil 70, so the range is widened to 69.5–70.5.
            double lowerBound = Math.floor(roundToTwoDecimals(minY));
            double upperBound = Math.ceil(roundToTwoDecimals(maxY));
            if (lowerBound == upperBound) {
                lowerBound -= 0.5;
                upperBound += 0.5;
            } else if (upperBound - lowerBound <= 0.5) {
                if (!(minY - lowerBound > upperBound - maxY)) {
                    lowerBound -= 0.5;
                } else {
                    upperBound += 0.5;
                }
            }
            // Padding is 10% of the span. For min 68.4 and max 72.6, the bounds 68 and 73 become
            // 67.58 and 73.42. For min 68.01 and max 68.5, the padded lower bound 67.951 lies
            // within 0.1 of the minimum, so it moves to 67.451.
            double padding = (maxY - minY) * 0.1;
            double paddedUpper = upperBound + padding;
            double paddedLower = lowerBound - padding;
            if (Double.compare(Math.abs(paddedLower - minY),0.1) < 0) {
                paddedLower -= 0.5;
            }
            if (Double.compare(Math.abs(paddedUpper - maxY), 0.1) < 0) {
                paddedUpper += 0.5;
            }
            int weightUnit = UserPrefs.getWeightUnit(activity);
            yAxisMaxValue = UPPER_LIMIT_B;
            yAxisMinValue = LOWER_LIMIT_B;
            // Unit 0 clamps to 44–2200 and keeps that range if the bounds cross. Other units clamp
            // to 19–997.9 and fall back to that range if they cross.
            if (weightUnit == 0) {
                if (paddedLower <= LOWER_LIMIT_B) {
                    paddedLower = LOWER_LIMIT_B;
                }
                if (paddedUpper >= UPPER_LIMIT_B) {
                    paddedUpper = UPPER_LIMIT_B;
                }
                if (!(paddedUpper < paddedLower)) {
                    yAxisMinValue = paddedLower;
                    yAxisMaxValue = paddedUpper;
                }
            } else {
                if (paddedLower <= LOWER_LIMIT_LB_A) {
                    paddedLower = LOWER_LIMIT_LB_A;
                }
                if (paddedUpper >= UPPER_LIMIT_LB_A) {
                    paddedUpper = UPPER_LIMIT_LB_A;
                }
                if (paddedUpper < paddedLower) {
                    yAxisMaxValue = UPPER_LIMIT_LB_A;
                    yAxisMinValue = LOWER_LIMIT_LB_A;
                } else {
                    yAxisMinValue = paddedLower;
                    yAxisMaxValue = paddedUpper;
                }
            }
        } else if (UserPrefs.getWeightUnit(activity)==0) {
            yAxisMaxValue = DEFAULT_CHART_END_LB;
            yAxisMinValue = DEFAULT_CHART_START_LB;
        } else {
            yAxisMaxValue = UPPER_LIMIT_A;
            yAxisMinValue = LOWER_LIMIT_A;
        }
        // Shows 0 instead of Double.MAX_VALUE when no record has a positive weight.
        if (Double.compare(minValue,Double.MAX_VALUE) == 0){
            minValue = 0;
        }

        chart.getAxisLeft().K((float)yAxisMaxValue);
        chart.getAxisLeft().L((float)yAxisMinValue);

        l_2 set1 = new l_2(yVals1, "");
        set1.L0(l_2.a_2.CUBIC_BEZIER);
        set1.n0(getResources().getColor(R.color.cycle_chart_name_text_color));
        set1.F0(2f);
        set1.C0(2f);
        set1.J0(false);
        set1.H0(getResources().getColor(R.color.cycle_chart_name_text_color));
        set1.I0(1.5f);
        set1.o0(false);
        set1.r0(10f);
        // K0 receives true only when at most one point is plotted.
        if (yVals1.size() > 1) {
            set1.K0(false);
        } else {
            set1.K0(true);
        }
        set1.y0(getResources().getColor(R.color.cycle_chart_name_text_color));
        set1.q0(Color.rgb(240, 238, 70));
        set1.z0(false);
        set1.q0(Color.BLACK);
        set1.o0(false);

        set1.D0(true);
        Drawable drawable = ContextCompat.getDrawable(getActivity(), R.drawable.draw_cycle_line);
        set1.E0(drawable);

        // Invisible baseline data set covering every day of the range
        l_2 targetChart = new l_2(cycleChartData, "");
        targetChart.n0(-65536);
        targetChart.p0(false);
        // The weight set must be added first, because reloadChart reads data set 0 as the weight
        // points.
        data.a(set1);
        data.a(targetChart);

        return data;
    }

    /**
     * Formats a height. Height unit 3 gives feet and inches; any other unit gives one decimal
     * place with the cm label.
     */
    private String formatWeightText(double height) {
        if (!isAdded()) {
            return "";
        }
        int heightUnit = UserPrefs.getHeightUnit(activity);
        if (heightUnit == 3) {
            double feetAndInch = UnitConverter2.toImperialLength(height, heightUnit);
            HeightPair pair = UnitConverter2.toFeetAndInches(feetAndInch);
            int feetValue = (Integer) pair.feet;
            double inchValue = (Double) pair.inches;
            String weightText = String.valueOf(feetValue) + " " + getString(R.string.ft) + " " + String.valueOf(inchValue) + " " + getString(R.string.inch);
            return weightText;
        } else {
            double heightValue = UnitConverter2.toImperialLength(height, heightUnit);
            String weightText = UnitConverter2.formatDecimal(1, heightValue) + " " + getString(R.string.cm);
            return weightText;
        }
    }
    /**
     * Returns only the daylight-saving part of the local offset, read five minutes before the
     * given time.
     */
    private long getZoneOffset(long timeMillis) {
        Calendar timeZone = Calendar.getInstance();
        timeZone.setTimeInMillis(timeMillis - 5*60000);
        int offset = timeZone.get(Calendar.DST_OFFSET);
        return offset;
    }

    /**
     * Rounds the exact binary value of the double half-up to two places; 70.125 is exact in binary
     * and gives 70.13.
     */
    private double roundToTwoDecimals(double value) {
        BigDecimal decimal = new BigDecimal(value);
        decimal = decimal.setScale(2, BigDecimal.ROUND_HALF_UP);
        return decimal.doubleValue();
    }

    /**
     * Both dates go through a yyyy-MM-dd round trip to reach local midnight. The end is then
     * shifted by the DST difference, so a span crossing a one-hour change still divides into whole
     * days. For N days into summer time, (N days − 1h) + 1h divides by 86,400,000 to give N. The
     * division truncates.
     */
    public int daysBetween(long startDate, long endDate) {
        long startDateTime = parseDate(formatDate(startDate));

        long endDateTime = parseDate(formatDate(endDate));

        long endDateOffset = endDateTime + (getZoneOffset(endDateTime) - getZoneOffset(startDateTime));
        BigInteger duration=new BigInteger(""+ (endDateOffset - startDateTime)) ;
        BigInteger period=new BigInteger("" +1000*60*60*24) ;

        return duration.divide(period).intValue();
    }

    /**
     * Converts with the current unit and formats to two places. Unit 1 gets the kg label, any
     * other unit the lb label.
     */
    private String formatValueWithUnit(double value) {
        if(!isAdded()){
            return "";
        }
        int weightUnit = UserPrefs.getWeightUnit(activity);
        double rawValue = UnitConverter2.toMetricWeight(value, weightUnit);
        String formattedValue = String.valueOf(NumberFormatter.format(rawValue, 2));
        if (weightUnit == 1) {
            return formattedValue + getString(R.string.kg_unit);
        } else {
            return formattedValue + getString(R.string.lb_unit);
        }
    }

    /**
     * Creates a new x-axis renderer on each call; populateChart refills its markers, so this
     * method must run before any reload.
     */
    public void setupChart() {

        if(!isAdded()){
            return;
        }
        currentWeightView.setText(formatWeightText(UserPrefs.getHeight(activity)));
        chart.getLegend().g(false);
        chart.setNoDataText(getString(R.string.no_cycle_record));
        chart.setBackgroundColor(Color.WHITE);
        chart.setDrawGridBackground(true);

        chart.setDoubleTapToZoomEnabled(false);

        chart.setGridBackgroundColor(Color.WHITE);
        chart.setScaleXEnabled(true);
        chart.setScaleYEnabled(false);
        chart.setRenderer(new CycleChartRenderer(chart, chart.getAnimator(), chart.getViewPortHandler()));

        chart.setDescription(null);
        chart.setMarker(new CycleMarkerView(getActivity(), R.layout.cycle_mark_view));
        xAxisRenderer = new CycleXAxisRenderer(chart.getViewPortHandler(),
                chart.getXAxis(), chart.e(x5.j_2.a_2.LEFT));
        chart.setXAxisRenderer(xAxisRenderer);
        chart.setRendererLeftYAxis(new CycleYAxisRenderer(chart.getViewPortHandler(), chart.getAxisLeft(),
                chart.e(x5.j_2.a_2.LEFT)));
        chart.getAxisLeft().U(new z5.e_2() {

            @Override
            public String d(float value) {
                // Whole values print without decimals. Other values use ###.# in English format,
                // so 65.75 prints as 65.8.
                if (value == Math.round(value)) {
                    return "" + Math.round(value);
                } else {
                    String response = "";
                    try {
                        DecimalFormat sdf = (DecimalFormat) DecimalFormat.getInstance(Locale.ENGLISH);
                        sdf.applyPattern("###.#");
                        response = sdf.format(value);
                    } catch(Exception e) {
                        e.printStackTrace();
                    }
                    return response;
                }
            }
        });
        chart.getXAxis().U(new z5.e_2() {

            @Override
            public String d(float value) {
                // Indexes xLabels directly, so x values must stay within the label list built by
                // populateChart.
                return xLabels.get((int) value);
            }
        });

        chart.getAxisRight().g(false);

        x5.j_2 leftAxis = chart.getAxisLeft();
        leftAxis.Q(getResources().getColor(R.color.axis_color));
        leftAxis.N(true);
        leftAxis.M(false);
        leftAxis.J(1f);
        leftAxis.l0(x5.j_2.b_2.OUTSIDE_CHART);
        leftAxis.K(50f);
        leftAxis.L(20f);
        leftAxis.R(8);
        leftAxis.k(8f);
        leftAxis.k0(true);
        leftAxis.j(Typeface.create("sans-serif", Typeface.NORMAL));
        leftAxis.h(getResources().getColor(R.color.axis_bottom_text_color));
        leftAxis.i(12f);

        x5.i_2 bottomAxis = chart.getXAxis();
        bottomAxis.Y(x5.i_2.a_2.BOTH_SIDED);
        bottomAxis.M(true);
        bottomAxis.I(getResources().getColor(R.color.axis_color));
        bottomAxis.N(false);
        bottomAxis.i(12f);
        bottomAxis.j(Typeface.create("sans-serif", Typeface.NORMAL));
        bottomAxis.h(getResources().getColor(R.color.axis_bottom_text_color));
        bottomAxis.P(1f);

        // Passing 0 keeps any scroll target that xOffset already holds.
        reloadChart(0);
    }

    public void setSelectedUnit(int selectedUnit) {
        this.selectedUnit = selectedUnit;
    }

    /**
     * Moves three months ahead, then to the first of that month at midnight: May 10 gives Aug 1 at
     * 00:00.
     */
    public long getRangeEnd(long endDateCal) {
        Calendar endDate = Calendar.getInstance();
        endDate.setTimeInMillis(endDateCal);
        endDate.add(Calendar.MONTH,3);
        // first day of the month, at midnight
        endDate.set(Calendar.DAY_OF_MONTH, 1);
        endDate.set(Calendar.HOUR_OF_DAY, 0);
        endDate.set(Calendar.MINUTE, 0);
        endDate.set(Calendar.SECOND, 0);
        endDate.set(Calendar.MILLISECOND, 0);
        return endDate.getTimeInMillis();
    }

    /**
     * Moves three months back, then to the first of that month, keeping the time of day: Mar 15
     * gives Dec 1. A May 31 start first becomes Feb 28 or 29, then Feb 1.
     */
    public long getRangeStart(long startDateCal) {
        Calendar startDate = Calendar.getInstance();
        startDate.setTimeInMillis(startDateCal);
        startDate.add(Calendar.MONTH,-3);
        // first day of the month
        startDate.set(Calendar.DAY_OF_MONTH, startDate.getActualMinimum(Calendar.DAY_OF_MONTH));
        return startDate.getTimeInMillis();
    }

    /**
     * Formats in the device time zone, so the day can differ from UTC.
     */
    public String formatDate(long time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        Date date = new Date();
        date.setTime(time);
        return format.format(date);
    }

    /**
     * Parses to local midnight. On failure, the stack trace is printed and the current time is
     * returned.
     */
    public long parseDate(String dateText) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        Date date = new Date();
        try {
            date = format.parse(dateText);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return date.getTime();
    }

    public ChartUpdateListener getUpdateListener(){
        return updateListener;
    }

    /**
     * Notified after onConfirm, onWeightSaved and a unit choice in onDateChanged.
     */
    public interface ChartUpdateListener{
        public void onDataChanged();
    }

    /**
     * Run by populateChart only after setData succeeds.
     */
    private interface DataReadyCallback {
        void onReady();
    }

    @Override
    public void onHeightUnitChanged(int utype) {
        if(!isAdded()){
            return;
        }
        // Only the preference changes; the height text is refreshed the next time setupChart or
        // onConfirm runs.
        UserPrefs.saveHeightUnit(activity, utype);
    }

    /**
     * Asks for the weight unit before opening the weight dialog for the chosen date. The list
     * preselects lb for unit 0 and kg for any other unit; the index picked is saved as the unit.
     */
    @Override
    public void onDateChanged(Date date) {
        String[] weightUnits = new String[] {
                activity.getString(R.string.lb_unit),
                activity.getString(R.string.kg_unit)
        };
        // Index 0 (lb) is preselected for unit 0, and index 1 (kg) for any other unit.
        int zenType = 0;
        if (UserPrefs.getWeightUnit(activity) != zenType) {
            zenType = 1;
        }
        new AlertDialogBuilder(activity)
                .setTitle(getActivity().getString(R.string.cycle_unit))
                .setSingleChoiceItems(weightUnits, zenType, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if(!isAdded()){
                            return;
                        }
                        // The chosen index is saved as the weight unit before the weight dialog
                        // opens for the chosen date, so the dialog sees the new unit.
                        if (which == 0 || which == 1) {
                            UserPrefs.saveWeightUnit(activity, which);
                            WeightSetDialog dialog1 = new WeightSetDialog(activity, WeightChartFragment.this);
                            dialog1.setDate(date);
                            dialog1.show();

                            if (getUpdateListener()!=null)
                                getUpdateListener().onDataChanged();

                            UserPrefs.saveLong(getActivity(), "last_update_user_status_time", System.currentTimeMillis());
                        }
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * Built by populateChart; holds one label per x value, with a blank at each end.
     */
    private List<String> xLabels;
    private CycleXAxisRenderer xAxisRenderer;

    private int selectedUnit = 0;
}
