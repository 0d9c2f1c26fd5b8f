/*
 * Picks a birth year from 1900 up to the current calendar year. The wheel holds indices offset by
 * `baseValue`, which `getSelectedYear` adds back. The stored birthday year is preselected when it
 * falls inside that span.
 */
package app.holders;

import android.view.View;

import androidx.annotation.NonNull;

import app.prefs.UserPrefs;
import cn.carbswang.android.numberpickerview.library.NumberPickerView;

import java.util.Calendar;

public class YearPickerHolder extends PickerPageHolder {
    private int baseValue;
    public YearPickerHolder(@NonNull View itemView) {
        super(itemView);
    }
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

    private void setPickerValue(NumberPickerView picker, int value, int min) {
        int minVal = picker.getMinValue();
        int maxVal = picker.getMaxValue();
        int display = value - min;

        if (display >= minVal && display <= maxVal) {
            picker.setValue(display);
        }
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        Calendar current = Calendar.getInstance();
        current.setTimeInMillis(System.currentTimeMillis());
        // The upper bound comes from a fresh `Calendar` reading of the year, so the list grows by
        // one label each new year.
        int currentYear = Calendar.getInstance().get(Calendar.YEAR);
        setRange(yearPicker,1900,currentYear);
        // A stored year of 1990 selects index 90. A year outside 1900 to the current year leaves
        // the wheel at its position after `setRange`.
        setPickerValue(yearPicker, UserPrefs.getBirthdayYear(context),baseValue);
    }

    public int getSelectedYear(){
        // Index 90 returns 1990. The result depends on `setRange` having set `baseValue`, which
        // happens in `setupViews`.
        return baseValue + yearPicker.getValue();
    }


}
