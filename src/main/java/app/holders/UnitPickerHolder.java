/*
 * Edits a weight in kilograms or pounds on a two-wheel picker page, starting from the stored
 * weight. `unitPicker` index 0 is kilograms and index 1 is pounds, while `yearPicker` lists
 * whole-number weights offset by `baseValue`. Each change of the number wheel copies the reading
 * into `currentValue`. Changing the unit, by hand or through `syncUnitWithPrefs`, converts
 * `currentValue`, clamps it, and rebuilds the number labels for the new unit through
 * `updatePickers` and `setRange`.
 */
package app.holders;

import android.view.View;

import androidx.annotation.NonNull;

import app.prefs.UnitConverter2;
import app.prefs.UserPrefs;
import cn.carbswang.android.numberpickerview.library.NumberPickerView;
import com.evvavo.shap.for_.you.R;

public class UnitPickerHolder extends PickerPageHolder {
    private float currentValue;
    private int baseValue;

    public UnitPickerHolder(@NonNull View itemView) {
        super(itemView);
    }

    /**
     * Weights are turned into indices by subtracting `min`: with a base of 20, a weight of 80
     * selects index 60. Values outside the wheel are dropped without changing the selection.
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

        // Index 1 (pounds) runs from 20 kg expressed in pounds, truncated, up to 2200. Kilograms
        // run from 20 to 997.
        if (unitPref != 0) {
            min = (int) UnitConverter2.toImperialWeight(20.0, 1);
            max = 2200;
            setRange(yearPicker, min, max);
            setPickerValue(yearPicker, Math.round(newValue), baseValue);
        } else {
            min = 20;
            max = 997;
            setRange(yearPicker, min, max);
            setPickerValue(yearPicker, Math.round(newValue), baseValue);
        }
    }

    /**
     * Overwrites `baseValue` as a side effect, so any index read afterwards is relative to this
     * range. The wheel is narrowed to index 0 before new labels go in, then opened to `count - 1`.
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

    /**
     * Labels are set before the range here, which works for the fixed two-entry unit list.
     */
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
        // Preference value 1 maps to the kilogram index 0, and everything else maps to pounds.
        int unitPref = UserPrefs.getWeightUnit(context) == 1 ? 0 : 1;
        setPickerValue(unitPicker, unitPref, 0);

        // 初始化页面ui
        currentValue = UnitConverter2.getStoredWeight(context);
        // Building the range before selecting the value matters, because `setPickerValue` checks
        // against the wheel's current min and max.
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
        // Only a real mismatch triggers conversion, so calling this repeatedly with unchanged
        // preferences leaves the value alone.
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
     * An old index of 0 means the value was in kg. Either way it is clamped to the 20 kg lower
     * bound and an upper bound of 997.9 kg in pounds or 997 kg in kilograms, expressed in the
     * new unit, and the range is rebuilt for index n.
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
        // `n` decides the new range, while `old` only chose the conversion direction above.
        updatePickers(n, currentValue);
    }

    public int getUnitIndex() {
        return unitPicker.getValue();
    }

    public float getCurrentValue() {
        // Reverses the offset: index 60 with a base of 20 gives 80.0.
        return baseValue + yearPicker.getValue();
    }

}
