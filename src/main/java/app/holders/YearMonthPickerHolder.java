/*
 * Adds a month picker to the page and lets the unit picker switch between a years-only view and a
 * years-plus-months view. One float, currentMonths, holds the value in whichever unit is active:
 * whole years in unit 0 and total months in unit 1. setupViews fills the ranges, restores the unit
 * from UserPrefs.getHeightUnit and the value from UnitConverter2.getHeight. After that, the picker
 * listeners keep currentMonths current. applyValue converts the stored value when the unit
 * changes, and syncPickersToMonths narrows the month range at the ends of the year range.
 */
package app.holders;

import android.view.View;
import android.widget.TextView;

import cn.carbswang.android.numberpickerview.library.NumberPickerView;

import java.util.Locale;

import app.R;
import app.prefs.FontProvider;
import app.prefs.UnitConverter2;
import app.prefs.UserPrefs;

/**
 * Holder for year and month picker
 */
public class YearMonthPickerHolder extends PickerPageHolder {
    
    private NumberPickerView monthPicker;
    private TextView yearsLabel;
    private TextView monthsLabel;
    private View monthContainer;
    private float currentMonths; // Track current value in months
    private boolean suppressChange = true; // cleared once the pickers have been filled
    
    public YearMonthPickerHolder(View itemView) {
        super(itemView);
    }
    
    @Override
    protected void bindViews() {
        super.bindViews();
        monthPicker = itemView.findViewById(R.id.picker_month);
        yearsLabel = itemView.findViewById(R.id.txt_years_label);
        monthsLabel = itemView.findViewById(R.id.txt_months_label);
        monthContainer = itemView.findViewById(R.id.month_container);
    }
    
    @Override
    protected void setupViews() {
        super.setupViews();
        // Month picker uses the default app font
        monthPicker.setContentTextTypeface(FontProvider.getInstance().getDefaultTypeface(context));
        
        // Month picker starts with a 0-11 range
        setNumericRange(monthPicker, 0, 11);
        
        // Setup units picker
        Locale currentLocale = context.getResources().getConfiguration().locale;
        String yearsLabel = context.getString(R.string.label_desc_unit_years).toLowerCase(currentLocale);
        String unitsPrefix = context.getString(R.string.label_unit_years_short).toLowerCase(currentLocale);
        String monthsLabel = context.getString(R.string.pickable_height_label_rapper_month).toLowerCase(currentLocale);
        String unitsDisplay = unitsPrefix + "+" + monthsLabel;
        
        String[] heightUnits = new String[] { yearsLabel, unitsDisplay };
        setLabelRange(unitPicker, heightUnits);
        
        // Restore unit position from prefs
        int heightUnit = UserPrefs.getHeightUnit(context);
        // Any saved unit other than 0 selects index 1, so the picker always lands on one of its
        // two labels.
        setClampedValue(unitPicker, heightUnit == 0 ? 0 : 1);
        
        // Setup listeners
        yearPicker.setOnValueChangedListener(this::onYearsPicked);
        monthPicker.setOnValueChangedListener(this::onMonthsPicked);
        unitPicker.setOnValueChangedListener(this::onUnitPicked);
        
        // Load initial value from UserPrefs
        currentMonths = UnitConverter2.getHeight(context, true);
        // Runs after the unit index and listeners are set; it picks the column layout and fills
        // the pickers from the loaded value.
        updateUnitVisibility(heightUnit, currentMonths);
    }
    
    @Override
    public void syncUnitWithPrefs() {
        super.syncUnitWithPrefs();
        // Converts and relays out only when the picker disagrees with the pref, so repeated calls
        // with no pref change do nothing.
        int preferredUnit = UserPrefs.getHeightUnit(context) == 0 ? 0 : 1;
        int currentUnit = unitPicker.getValue();
        
        if (preferredUnit != currentUnit) {
            // Preserve current months value through unit conversion
            applyValue(currentUnit, preferredUnit);
            unitPicker.setValue(preferredUnit);
        }
    }
    
    /**
     * Update pickers, labels, and layout.
     * Shows either just years or years+months depending on unit setting.
     */
    private void updateUnitVisibility(int unit, float valueMonths) {
        // In unit 0 the year picker spans 20 to 400 and shows the value directly. In unit 1 the
        // value is split, for example 30 months into 2 years and 6 months. setClampedValue pins
        // out-of-range values to the nearest end.
        if (unit == 0) {
            // Metric: show only years column
            syncRanges(false);
            yearsLabel.setVisibility(View.GONE);
            monthContainer.setVisibility(View.GONE);
            setClampedValue(yearPicker, (int) valueMonths);
            suppressChange = false;
        } else {
            syncRanges(true);
            monthContainer.setVisibility(View.VISIBLE);
            yearsLabel.setVisibility(View.VISIBLE);
            int totalMonths = (int) valueMonths;
            setClampedValue(yearPicker, totalMonths / 12);
            suppressChange = false;
            setClampedValue(monthPicker, totalMonths % 12);
        }
    }
    
    /**
     * On units changed (years ↔ years and months)
     */
    private void onUnitPicked(NumberPickerView picker, int oldVal, int newVal) {
        applyValue(oldVal, newVal);
    }
    
    /**
     * Clamps the stored value for the old unit through normalizeMonths, then relays out for the
     * new unit. For unit 1 it also re-syncs the month range to the chosen year.
     */
    private void applyValue(int oldVal, int newVal) {
        // Convert current value from the old unit
        currentMonths = normalizeMonths(currentMonths, oldVal, true);
        
        // Update UI layout for new unit
        updateUnitVisibility(newVal, currentMonths);

        // Update pickers range/value after layout change (imperial)
        if (newVal == 1) {
            syncPickersToMonths((int) currentMonths);
        }
    }

    private void syncRanges(boolean withMonths) {
        if (!withMonths) {
            setNumericRange(yearPicker, 20, 400);
            return;
        }

        // For unit 1 the year range comes from converting 20 and 400 with
        // UnitConverter2.toImperialLength and dividing each by 12, so it differs from the 20 to
        // 400 used in unit 0.
        int yearsMetric = (int) UnitConverter2.toImperialLength(20.0, 3);
        int minYears = yearsMetric / 12;
        int yearsMetricMax = (int) UnitConverter2.toImperialLength(400.0, 3);
        int maxYears = yearsMetricMax / 12;
        setNumericRange(yearPicker, minYears, maxYears);
    }

    private void syncPickersToMonths(int totalMonths) {
        int currentYears = totalMonths / 12;
        // At the highest year, months run from 0 to the converted maximum mod 12; at the lowest
        // year, from the converted minimum mod 12 to 11; elsewhere from 0 to 11. The month value
        // is then clamped into that range.
        if (yearPicker.getMaxValue() == currentYears) {
            int maxMonths = (int) normalizeMonths(400.0F, 0, true);
            setNumericRange(monthPicker, 0, maxMonths % 12);
        } else if (yearPicker.getMinValue() == currentYears) {
            int minMonths = (int) normalizeMonths(0.0F, 0, true) % 12;
            setNumericRange(monthPicker, minMonths, 11);
        } else {
            setNumericRange(monthPicker, 0, 11);
        }
        setClampedValue(monthPicker, totalMonths % 12);
    }

    private void setNumericRange(NumberPickerView picker, int minInclusive, int maxInclusive) {
        // Builds one label per value from min to max inclusive; for example, 20 to 400 gives 381
        // strings. The range is collapsed to 0 while the labels are replaced, then set to the real
        // bounds.
        int count = maxInclusive - minInclusive + 1;
        String[] values = new String[count];
        for (int i = 0; i < count; i++) {
            values[i] = String.valueOf(i + minInclusive);
        }
        picker.setMinValue(0);
        picker.setMaxValue(0);
        picker.setDisplayedValues(values);
        picker.setMinValue(minInclusive);
        picker.setMaxValue(maxInclusive);
    }

    private void setLabelRange(NumberPickerView picker, String[] labels) {
        picker.setDisplayedValues(labels);
        picker.setMinValue(0);
        // Labels are indexed from 0, so index 0 is the years label and index 1 the combined one.
        picker.setMaxValue(labels.length - 1);
    }

    private void setClampedValue(NumberPickerView picker, int value) {
        int min = picker.getMinValue();
        int max = picker.getMaxValue();
        // For a range of 0 to 11, a value of 14 becomes 11 and a value of -2 becomes 0.
        if (value < min) {
            picker.setValue(min);
        } else if (value > max) {
            picker.setValue(max);
        } else {
            picker.setValue(value);
        }
    }

    private float normalizeMonths(float valueMonths, int unit, boolean clamp) {
        // The bounds 20 and 400 match the years-only range in syncRanges; the unit tells
        // UnitConverter2.clampToRange how to read the value.
        return UnitConverter2.clampToRange(
                valueMonths,
                unit,
                clamp,
                20,
                400
        );
    }
    
    /**
     * Pick years or year+months. Compute total months in Imperial
     */
    private void onYearsPicked(NumberPickerView picker, int oldVal, int newVal) {
        // In unit 1 a new year can move onto or off a range edge, so the month range is rebuilt
        // after the total is computed.
        int unit = unitPicker.getValue();
        if (unit == 0) {
            currentMonths = getYears();
        } else {
            int totalMonths = getTotalMonths();
            currentMonths = totalMonths;
            syncPickersToMonths(totalMonths);
        }
    }
    
    /**
     * Pick months (in Imperial)
     */
    private void onMonthsPicked(NumberPickerView picker, int oldVal, int newVal) {
        // Changing the month cannot move the year, so no range rebuild is needed here.
        int unit = unitPicker.getValue();
        if (unit == 0) {
            currentMonths = getYears();
        } else {
            currentMonths = getTotalMonths();
        }

    }
    
    /**
     * Get total months from the year and month pickers, normalized
     */
    public int getTotalMonths() {
        // For 2 years and 6 months this gives 30, before normalizeMonths runs with unit 1 and
        // clamping off.
        int months = yearPicker.getValue() * 12 + monthPicker.getValue();
        return (int) normalizeMonths(months, 1, false);
    }
    
    public int getYears() {
        return yearPicker.getValue();
    }
    
    public int getUnitIndex() {
        return unitPicker.getValue();
    }
}
