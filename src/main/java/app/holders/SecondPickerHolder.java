/*
 * Picks a body weight on a page with two wheels: `unitPicker` chooses kilograms (index 0) or
 * pounds (index 1), and `yearPicker` shows whole numbers in that unit. The number wheel stores
 * indices, not weights: `setRange` records the first label in `baseValue`, and `getCurrentValue`
 * adds it back. `currentValue` holds the weight in the current unit and is refreshed on every
 * number change. A unit switch, from the wheel or from `syncUnitWithPrefs`, converts and clamps it
 * in `clampCurrent` and then rebuilds the number range.
 */
package app.holders;

import android.view.View;

import androidx.annotation.NonNull;

import app.prefs.UnitConverter2;
import app.prefs.UserPrefs;
import cn.carbswang.android.numberpickerview.library.NumberPickerView;
import com.evvavo.shap.for_.you.R;

public class SecondPickerHolder extends PickerPageHolder {
    private float currentValue;
    private int baseValue;

    public SecondPickerHolder(@NonNull View itemView) {
        super(itemView);
    }

    /**
     * Converts a weight to a wheel index. For example, with min 20, a value of 75 becomes index
     * 55. Out-of-range values are ignored, leaving the wheel where it was.
     */
    private void setPickerValue(NumberPickerView picker, int value, int min) {
        int minVal = picker.getMinValue();
        int maxVal = picker.getMaxValue();
        int display = value - min;

        if (display >= minVal && display <= maxVal) {
            picker.setValue(display);
        }
    }

    private void updatePickers(int unitPref, float newValue) {
        int min, max;

        // A non-zero index means pounds. The lower bound is 20 kg converted and truncated to an
        // int, and the upper bound is a fixed 2200.
        if (unitPref != 0) {
            min = (int) UnitConverter2.toImperialWeight(20.0, 1);
            max = 2200;
            setRange(yearPicker, min, max);
            // `setRange` has just overwritten `baseValue`, so the index is computed against the
            // new unit's start.
            setPickerValue(yearPicker, Math.round(newValue), baseValue);
        } else {
            min = 20;
            max = 997;
            setRange(yearPicker, min, max);
            setPickerValue(yearPicker, Math.round(newValue), baseValue);
        }
    }

    /**
     * Also resets `baseValue` to `start`. For 20..997 there are 978 labels and indices 0..977. The
     * range is collapsed to index 0 before the labels are swapped, then widened to match the label
     * count.
     */
    private void setRange(NumberPickerView picker, int start, int end) {
        this.baseValue = start;

        int count = end - start + 1;
        String[] values = new String[count];

        for (int i = 0; i < count; i++) {
            values[i] = String.valueOf(start + i);
        }

        picker.setMinValue(0);
        picker.setMaxValue(0);
        picker.setDisplayedValues(values);
        picker.setMaxValue(count - 1);
    }

    private void setDisplayedNames(NumberPickerView picker, String[] names) {
        picker.setDisplayedValues(names);
        picker.setMinValue(0);
        picker.setMaxValue(names.length - 1);
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        setDisplayedNames(unitPicker, new String[]{
                context.getString(R.string.nutrition_kg),
                context.getString(R.string.pounds)
        });
        // A stored unit of 1 selects index 0 (kilograms); any other value selects pounds.
        int unitPref = UserPrefs.getWeightUnit(context) == 1 ? 0 : 1;
        setPickerValue(unitPicker, unitPref, 0);

        // 初始化页面ui
        currentValue = UnitConverter2.getWeight(context,true);
        updatePickers(unitPref,currentValue);
        // 数值选择器变化时同步当前值
        yearPicker.setOnValueChangedListener((npv, oldValue, newValue) -> syncCurrent(npv,oldValue,newValue));
        // 单位选择器的切换效果
        unitPicker.setOnValueChangedListener((npv, oldValue, newValue) -> onSecondChanged(npv,oldValue,newValue));
    }

    @Override
    public void syncUnitWithPrefs() {
        super.syncUnitWithPrefs();
        int prefUnit = UserPrefs.getWeightUnit(context);
        int targetIndex = prefUnit == 1 ? 0 : 1;
        int currentIndex = unitPicker.getValue();
        // The value is converted from the current index before the unit wheel moves, so
        // `clampCurrent` sees the old unit.
        if (targetIndex != currentIndex) {
            clampCurrent(currentIndex, targetIndex);
            unitPicker.setValue(targetIndex);
        }
    }


    private void syncCurrent(NumberPickerView picker, int oldValue, int newValue) {
        currentValue = getCurrentValue();
    }

    private void onSecondChanged(NumberPickerView v, int old, int n) {
        clampCurrent(old, n);
    }

    /**
     * old == 0 converts kg to pounds, otherwise pounds to kg. The result is bounded by the 20 to
     * 997.9 kg limits in pounds, or 20 to 997 kg in kilograms, before the range is rebuilt.
     */
    private void clampCurrent(int old, int n) {
        if (old == 0) {
            // Metric to Imperial
            currentValue = (float) UnitConverter2.toImperialWeight(currentValue, 1);
            currentValue = Math.max(currentValue, UnitConverter2.roundToOneDecimal((float) UnitConverter2.toImperialWeight(20.0, 1)));
            currentValue = Math.min(currentValue, UnitConverter2.roundToOneDecimal((float) UnitConverter2.toImperialWeight(997.9000244140625, 1)));
        } else {
            // Imperial to Metric
            currentValue = (float) UnitConverter2.toMetricWeight(currentValue, 1);
            currentValue = Math.max(currentValue, 20.0F);
            currentValue = Math.min(currentValue, 997.0F);
        }
        // The clamped float is rounded here: 154.6 becomes 155 and lands at index 155 minus the
        // new `baseValue`.
        updatePickers(n, currentValue);
    }

    public int getUnitIndex() {
        return unitPicker.getValue();
    }

    public float getCurrentValue() {
        // Whole numbers only: any fraction from a conversion is lost once the user moves the
        // number wheel.
        return baseValue + yearPicker.getValue();
    }


}
