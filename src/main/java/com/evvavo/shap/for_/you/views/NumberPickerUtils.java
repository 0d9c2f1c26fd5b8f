/*
 * Fills NumberPickerView wheels with consecutive integers as display strings and sets their font,
 * all through one shared PickerFactory instance.
 */
package com.evvavo.shap.for_.you.views;

import android.content.Context;
import android.graphics.Typeface;

import cn.carbswang.android.numberpickerview.library.NumberPickerView;

public final class NumberPickerUtils {
    public static final PickerFactory factory = new PickerFactory();

    public static final class PickerFactory {
        private PickerFactory() {
        }

        /**
         * Makes maxValue − minValue + 1 labels, padding values under 10 to two digits: 8..11 gives
         * 08, 09, 10, 11. If maxValue is two or more below minValue, the size is negative and the
         * array allocation throws.
         */
        public final void setZeroPaddedRange(NumberPickerView numberPickerView, int minValue, int maxValue) {
            int size = (maxValue - minValue) + 1;
            String[] strArr = new String[size];
            for (int i = 0; i < size; i++) {
                int i2 = i + minValue;
                strArr[i] = i2 < 10 ? "0" + i2 : String.valueOf(i2);
            }
            setPickerValues(numberPickerView, strArr);
        }

        /**
         * Produces exactly the same labels as setZeroPaddedRange.
         */
        public final void setZeroPaddedRangeAlt(NumberPickerView numberPickerView, int minValue, int maxValue) {
            int size = (maxValue - minValue) + 1;
            String[] strArr = new String[size];
            for (int i = 0; i < size; i++) {
                int i2 = i + minValue;
                strArr[i] = i2 < 10 ? "0" + i2 : String.valueOf(i2);
            }
            setPickerValues(numberPickerView, strArr);
        }

        /**
         * Same range without padding: 8..11 gives 8, 9, 10, 11.
         */
        public final void setPlainRange(NumberPickerView numberPickerView, int minValue, int maxValue) {
            int size = (maxValue - minValue) + 1;
            String[] strArr = new String[size];
            for (int i = 0; i < size; i++) {
                strArr[i] = String.valueOf(i + minValue);
            }
            setPickerValues(numberPickerView, strArr);
        }

        /**
         * The picker's min and max become indexes 0 to length − 1, so a selected value is a
         * position in values, not the number shown.
         */
        public final void setPickerValues(NumberPickerView numberPickerView, String[] values) {
            numberPickerView.setDisplayedValues(values);
            numberPickerView.setMinValue(0);
            numberPickerView.setMaxValue(values.length - 1);
        }

        /**
         * The string resource is used as a font family name for Typeface.create, with style 0, the
         * normal style.
         */
        public final void setFontTypeface(Context context, NumberPickerView numberPickerView, int fontResId) {
            String string = context.getString(fontResId);
            numberPickerView.setContentTextTypeface(Typeface.create(string, 0));
        }
    }
}
