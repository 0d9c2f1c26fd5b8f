/*
 * Collects a weight and a height in a dialog, lets the user switch between kilograms with
 * centimetres and pounds with feet and inches, and hands the parsed values to a
 * HeightWeightCallback. Callers store state with initData or setState, and showDialog then shows
 * the window and builds the views. bindViews runs first, then setupViews fills the fields from the
 * stored values and wires every listener, then focus goes where focusTarget says. Each unit switch
 * reads the value in the old unit, changes the unit field, refreshes tabs and fields, and stores
 * the converted value. lastHeightText and lastWeightText hold the text last written, so an
 * untouched field reuses the stored value instead of re-parsing rounded text.
 */
package com.evvavo.shap.for_.you.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.Selection;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evvavo.shap.for_.you.R;

import app.prefs.ThemeResources;

import analytics.EventLogger;
import app.prefs.UnitConverter2;
import analytics.Analytics;
import util.HeightPair;

/**
 * Height and weight entry dialog. Weight is handed back in pounds (UnitConverter2.toImperialWeight) and
 * height in the unit currentHeight gives. heightUnit 3 shows the feet and inches fields and 0
 * shows the single centimetre field; weightUnit is 1 after selectKg and 0 after selectLb.
 */
public class HeightWeightDialog extends Dialog {
    /**
     * Inclusive height bounds checked by the next button against currentHeight(); 20 and 400
     * themselves pass because only values strictly outside are refused.
     */
    private static final double MAX_HEIGHT_CM = 400.0;
    private static final double MIN_HEIGHT_CM = 20.0;

    private String buttonText = "";
    private Button cancelButton;
    private EditText cmEditText;
    private LinearLayout cmLayout;
    private TextView cmUnitText;
    private HeightWeightCallback callback;
    private View defaultPanel;
    private View defaultPanelDivider;
    private LinearLayout ftInLayout;
    private EditText feetEditText;
    private EditText inchesEditText;
    private RelativeLayout cmUnitLayout;
    private TextView inUnitText;
    private RelativeLayout kgLayout;
    private TextView lbText;
    private Button nextButton;
    private RelativeLayout inUnitLayout;
    private RelativeLayout lbLayout;
    private TextView kgText;
    /**
     * Text last written into the height fields by updateHeightFields; for feet and inches it is
     * the two field texts joined with nothing between, which currentHeight compares against to
     * decide whether heightValue can be reused.
     */
    private String lastHeightText = "";
    /**
     * Text last written into the weight field by selectKg or selectLb. It starts empty, so an
     * empty weight field before any unit switch matches it and readWeightKg returns the stored
     * weightValue rather than 0.
     */
    private String lastWeightText = "";
    /**
     * Height unit code: 3 shows the feet and inches row, any other value the centimetre row;
     * updateUnitTabs also lights the inch tab for 1 and the cm tab for 2.
     */
    private int heightUnit = 3;
    /**
     * Weight unit code: 1 is kilograms, 0 pounds; unitLabel maps every value other than 1 to the
     * pound label.
     */
    private int weightUnit = 0;
    private double heightValue;
    private double weightValue;
    /**
     * Panel layout: 2 shows only defaultPanel, 1 shows only the weight panel, any other value
     * shows both; initData always passes 0.
     */
    private int mode = 0;
    private View weightDefaultPanel;
    private View weightDefaultPanelDivider;
    private EditText weightEditText;
    /**
     * Chooses which field createContentView focuses and fully selects: 0, the default, the weight
     * field; 1 the active height field; any other value none.
     */
    private int focusTarget;

    /**
     * Receives results and unit changes; each method is called only when a callback has been
     * stored.
     */
    public interface HeightWeightCallback {
        /**
         * Gets the weight from readWeightInput and the height from currentHeight, both already
         * inside their accepted ranges.
         */
        void onConfirm(double d, double d2);

        /**
         * Fired by the cancel button and by cancel(); the button calls it itself because dismiss
         * does not go through cancel().
         */
        void onCancel2();

        /**
         * Gets the new weight unit code, 1 or 0, only when the unit actually changes.
         */
        void onWeightUnitChanged(int i);

        /**
         * Gets the new height unit code, 0 or 3, only when the unit actually changes.
         */
        void onHeightUnitChanged(int i);
    }

    public HeightWeightDialog(Context context) {
        super(context, ThemeResources.instance.getDialogTheme());
    }

    /**
     * Strips both weight unit labels, treats an empty or lone-dot string as 0, and converts the
     * number with toImperialWeight using the current weightUnit. A parse failure, such as two dots
     * or stray letters, is printed and leaves the result at 0, which the next button refuses as
     * below its minimum.
     */
    private double parseWeightText(String input) {
        double result = 0.0d;
        try {
            String kgLabel = getContext().getString(R.string.str_unit_lb);
            String lbLabel = getContext().getString(R.string.str_unit_kg);
            // Both labels are removed whichever unit is active, so a label left over from the
            // other unit still parses.
            input = input.replace(kgLabel, "").replace(lbLabel, "").trim();
            if ("".equals(input) || ".".equals(input)) {
                input = "0";
            }
            result = UnitConverter2.toImperialWeight(Double.parseDouble(input), weightUnit);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return result;
    }

    private String unitLabel(int unit) {
        return getContext().getString(unit == 1 ? R.string.str_unit_kg : R.string.str_unit_lb);
    }

    private void prepare() {
    }

    /**
     * Needs bindViews to have run, since every view field is used here without null checks. Fills
     * the weight and height fields from the stored values, installs the touch, focus and click
     * listeners, and finally colours the tabs.
     */
    private void setupViews() {
        if (mode == 2) {
            defaultPanelDivider.setVisibility(View.VISIBLE);
            defaultPanel.setVisibility(View.VISIBLE);
            weightDefaultPanel.setVisibility(View.GONE);
            weightDefaultPanelDivider.setVisibility(View.GONE);
        } else {
            if (mode == 1) {
                defaultPanel.setVisibility(View.GONE);
                defaultPanelDivider.setVisibility(View.GONE);
            } else {
                defaultPanel.setVisibility(View.VISIBLE);
                defaultPanelDivider.setVisibility(View.VISIBLE);
            }
            weightDefaultPanel.setVisibility(View.VISIBLE);
            weightDefaultPanelDivider.setVisibility(View.VISIBLE);
        }
        // An empty or null buttonText keeps the layout's own label on the next button.
        if (!TextUtils.isEmpty(buttonText)) {
            nextButton.setText(buttonText);
        }

        // weightValue is converted with toMetricWeight before display and shown to two decimals
        // followed by the unit label.
        double weight = UnitConverter2.toMetricWeight(weightValue, weightUnit);
        weightEditText.setText(UnitConverter2.formatDecimal(2, weight) + " " + unitLabel(weightUnit));
        // The stored heightValue goes through fromImperialLength here, and updateHeightFields
        // applies toImperialLength to it again for display.
        updateHeightFields(UnitConverter2.fromImperialLength(heightValue, heightUnit));
        // Selecting all prefilled text lets the first keystroke replace it.
        weightEditText.setSelection(0, weightEditText.getText().length());

        // On touch the unit label is stripped so only the bare number is edited, and a zero weight
        // clears the field. Returning false lets the EditText still handle the touch itself. The
        // listener runs for every motion event of a gesture, so the text is rewritten on each one.
        weightEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override // android.view.View.OnTouchListener
            public boolean onTouch(View v, MotionEvent event) {
                weightEditText.requestFocus();
                double weightKg = readWeightInput();
                if (weightKg == 0.0d) {
                    weightEditText.setText("");
                } else {
                    // The parsed value is passed through toMetricWeight before formatting, the
                    // same path setupViews uses for weightValue.
                    weightEditText.setText(UnitConverter2.formatDecimal(2, UnitConverter2.toMetricWeight(weightKg, weightUnit)));
                }
                ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(weightEditText, 0);
                return false;
            }
        });
        weightEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override // android.view.View.OnFocusChangeListener
            public void onFocusChange(View v, boolean hasFocus) {
                // When focus leaves, the text is parsed again and rewritten to two decimals with
                // the label; an empty field is shown as a formatted 0.
                if (!hasFocus) {
                    weightEditText.setText(UnitConverter2.formatDecimal(2, UnitConverter2.toMetricWeight(readWeightInput(), weightUnit)) + " " + unitLabel(weightUnit));
                }
            }
        });

        // Picking kilograms also switches height to centimetres and picking pounds switches it to
        // feet and inches, so a tap on any unit tab leaves both units in the same system.
        kgLayout.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View v) {
                selectKg();
                selectCm();
                // Focus and select-all come after the unit switch because updateUnitTabs clears
                // focus from every field.
                weightEditText.requestFocus();
                Selection.selectAll(weightEditText.getText());
            }
        });

        lbLayout.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View v) {
                selectLb();
                selectIn();
                weightEditText.requestFocus();
                Selection.selectAll(weightEditText.getText());
            }
        });

        // Shows the parsed height as a plain number so the label is not edited, clearing the field
        // for 0 and moving the cursor to the end. The value is the parseHeightInput result after
        // fromImperialLength, not the raw text.
        cmEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override // android.view.View.OnTouchListener
            public boolean onTouch(View v, MotionEvent event) {
                cmEditText.requestFocus();
                double value = parseHeightInput();
                if (value == 0.0d) {
                    cmEditText.setText("");
                } else {
                    // String.valueOf prints the full double, e.g. 170.0, not the one-decimal
                    // format used on focus loss.
                    cmEditText.setText(String.valueOf(value));
                }
                cmEditText.setSelection(cmEditText.getText().toString().length());
                return false;
            }
        });
        cmEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override // android.view.View.OnFocusChangeListener
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    // Rebuilds the display with one decimal and the cm label after
                    // toImperialLength; an empty field becomes 0 before formatting.
                    cmEditText.setText(UnitConverter2.formatDecimal(1, UnitConverter2.toImperialLength(parseHeightInput(), heightUnit)) + " " + getContext().getString(R.string.str_unit_cm));
                }
            }
        });

        // Feet are parsed as a whole number: "5" stays "5" and "0" clears the field, while "5.5"
        // fails to parse, is printed, and leaves the text as it was. Empty and lone-dot text is
        // left untouched.
        feetEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override // android.view.View.OnTouchListener
            public boolean onTouch(View v, MotionEvent event) {
                feetEditText.requestFocus();
                if (feetEditText.getText() != null) {
                    String value = feetEditText.getText().toString().trim().replace(getContext().getString(R.string.str_ft1), "").trim();
                    if (!value.equals("") && !value.equals(".")) {
                        try {
                            Integer intVal = Integer.parseInt(value);
                            if (intVal.intValue() == 0) {
                                feetEditText.setText("");
                            } else {
                                feetEditText.setText(String.valueOf(intVal));
                            }
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                    // The cursor goes to the end so typing appends.
                    feetEditText.setSelection(feetEditText.getText().toString().length());
                }
                return false;
            }
        });
        feetEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override // android.view.View.OnFocusChangeListener
            public void onFocusChange(View v, boolean hasFocus) {
                // On focus loss an empty field becomes "0", and the ft label is added after a
                // space unless the text already ends with it, so "5" gains the label while an
                // already-labelled value is left alone.
                if (!hasFocus) {
                    String input = feetEditText.getText().toString().trim();
                    if (TextUtils.isEmpty(input)) {
                        input = "0";
                    }
                    String unit = getContext().getString(R.string.str_ft1);
                    if (!input.endsWith(unit)) {
                        feetEditText.setText(input + " " + unit);
                    }
                }
            }
        });

        // Same as the feet field except inches may be fractional: "7.5" stays "7.5", "7" becomes
        // "7.0" through String.valueOf(double), and 0 clears the field.
        inchesEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override // android.view.View.OnTouchListener
            public boolean onTouch(View v, MotionEvent event) {
                inchesEditText.requestFocus();
                if (inchesEditText.getText() != null) {
                    String value = inchesEditText.getText().toString().trim().replace(getContext().getString(R.string.str_in1), "").trim();
                    if (!value.equals("") && !value.equals(".")) {
                        try {
                            Double doubleVal = Double.parseDouble(value);
                            if (doubleVal.doubleValue() == 0.0d) {
                                inchesEditText.setText("");
                            } else {
                                inchesEditText.setText(String.valueOf(doubleVal));
                            }
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                    inchesEditText.setSelection(inchesEditText.getText().toString().length());
                }
                return false;
            }
        });
        inchesEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override // android.view.View.OnFocusChangeListener
            public void onFocusChange(View v, boolean hasFocus) {
                // Same rule as the feet field, using the inch label.
                if (!hasFocus) {
                    String input = inchesEditText.getText().toString().trim();
                    if (TextUtils.isEmpty(input)) {
                        input = "0";
                    }
                    String unit = getContext().getString(R.string.str_in1);
                    if (!input.endsWith(unit)) {
                        inchesEditText.setText(input + " " + unit);
                    }
                }
            }
        });

        // Picking centimetres or feet and inches also switches weight to kilograms or pounds to
        // match; focus and select-all come last, after updateUnitTabs has cleared focus.
        cmUnitLayout.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View v) {
                selectCm();
                selectKg();
                cmEditText.requestFocus();
                Selection.selectAll(cmEditText.getText());
            }
        });

        inUnitLayout.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View v) {
                selectIn();
                selectLb();
                feetEditText.requestFocus();
                Selection.selectAll(feetEditText.getText());
            }
        });

        // Tells the callback and dismisses directly; this path does not pass through cancel(), so
        // onCancel2 fires once.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View v) {
                if (callback != null) {
                    callback.onCancel2();
                }
                EventLogger.logEvent(getContext(), "身高体重输入对话框", "点击CANCEL");
                Analytics.logEvent(getContext(), "身高体重输入对话框-点击CANCEL");
                dismissSafely();
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View v) {
                // Weight is always re-parsed from the text here, never taken from the cached
                // weightValue.
                double weightKg = readWeightInput();
                // Values below 44.09, negative ones included, or above 2200 are refused. An
                // empty field parses as 0 and is refused.
                if (Double.compare(weightKg, 44.09d) < 0 || Double.compare(weightKg, 2200.0d) > 0) {
                    // Each refusal returns early so the dialog stays open; the typed text is
                    // logged only when the field is not empty.
                    Toast.makeText(getContext(), R.string.str_inc_wgh_md_psl, Toast.LENGTH_SHORT).show();
                    EventLogger.logEvent(getContext(), "身高体重输入对话框", "点击NEXT-失败-体重输入不合法");
                    EventLogger.logEvent(getContext(), "体检单", "体重输入-失败-不合法");
                    if (weightEditText.getText() != null && !TextUtils.isEmpty(weightEditText.getText().toString())) {
                        // Logs the typed number with unit labels stripped and KG or LB appended,
                        // so a refused 30 in kilograms logs as 30KG.
                        String input = weightEditText.getText().toString().replace(getContext().getString(R.string.str_unit_lb), "").replace(getContext().getString(R.string.str_unit_kg), "").trim();
                        String unit = weightUnit == 1 ? "KG" : "LB";
                        EventLogger.logEvent(getContext(), "无效体重", input + unit);
                        return;
                    }
                    return;
                }
                // Unlike weight, height goes through currentHeight, so an untouched height field
                // uses the stored heightValue.
                double heightCm = currentHeight();
                // Same rule as for weight: values below 20, negative ones included, or above 400
                // are refused.
                if (Double.compare(heightCm, MIN_HEIGHT_CM) < 0 || Double.compare(heightCm, MAX_HEIGHT_CM) > 0) {
                    Toast.makeText(getContext(), R.string.str_inc_hgh_md_psl, Toast.LENGTH_SHORT).show();
                    EventLogger.logEvent(getContext(), "身高体重输入对话框", "点击NEXT-失败-身高输入不合法");
                    EventLogger.logEvent(getContext(), "体检单", "身高输入-失败-不合法");
                    StringBuilder result = new StringBuilder();
                    String unit;
                    // For feet and inches the log text is feet, FT and a space, inches, then IN,
                    // e.g. 3FT 2IN; otherwise it is the trimmed cm text, label included, followed
                    // by CM.
                    if (heightUnit == 3) {
                        result.append(feetEditText.getText().toString().replace(getContext().getString(R.string.str_ft1), "").trim());
                        result.append("FT ");
                        result.append(inchesEditText.getText().toString().replace(getContext().getString(R.string.str_in1), "").trim());
                        unit = "IN";
                    } else {
                        result.append(cmEditText.getText().toString().trim());
                        unit = "CM";
                    }
                    result.append(unit);
                    EventLogger.logEvent(getContext(), "无效身高输入", result.toString());
                    return;
                }
                EventLogger.logEvent(getContext(), "体检单", "体重输入-成功");
                EventLogger.logEvent(getContext(), "体检单", "身高输入-成功");
                EventLogger.logEvent(getContext(), "身高体重输入对话框", "点击NEXT-成功");
                Analytics.logEvent(getContext(), "身高体重输入对话框-点击NEXT");
                // Reached only after both range checks pass, so onConfirm and the dismiss happen
                // only for accepted input.
                if (callback != null) {
                    callback.onConfirm(weightKg, heightCm);
                }
                dismissSafely();
            }
        });

        // Tabs are coloured last; updateUnitTabs clears focus from all four fields, which fires
        // the focus-loss listeners installed just above.
        updateUnitTabs();
    }

    /**
     * Shows the centimetre row by default and swaps to the feet and inches row only for unit 3,
     * then writes the converted height and caches the written text in lastHeightText.
     */
    private void updateHeightFields(double heightCm) {
        cmLayout.setVisibility(View.VISIBLE);
        ftInLayout.setVisibility(View.GONE);
        if (heightUnit == 3) {
            cmLayout.setVisibility(View.GONE);
            ftInLayout.setVisibility(View.VISIBLE);
            // Feet and inches come from UnitConverter2.toFeetAndInches. The feet text and inches
            // text are stored concatenated with no separator, which matches how currentHeight
            // joins the two trimmed fields.
            HeightPair split = UnitConverter2.toFeetAndInches(UnitConverter2.toImperialLength(heightCm, heightUnit));
            int feet = (Integer) split.feet;
            double inches = (Double) split.inches;
            String ftText = String.valueOf(feet) + " " + getContext().getString(R.string.str_ft1);
            // Inches keep their full double text, e.g. 7.0, rather than a rounded format.
            String inText = String.valueOf(inches) + " " + getContext().getString(R.string.str_in1);
            lastHeightText = ftText + inText;
            feetEditText.setText(ftText);
            inchesEditText.setText(inText);
            return;
        }
        // Centimetres are shown to one decimal with the cm label; the same string is cached so an
        // untouched field still matches it after trimming.
        String cm = UnitConverter2.formatDecimal(1, UnitConverter2.toImperialLength(heightCm, heightUnit)) + " " + getContext().getString(R.string.str_unit_cm);
        cmEditText.setText(cm);
        lastHeightText = cm;
    }

    private void updateUnitTabs() {
        // Clearing focus first makes a focused field run its focus-loss listener, which restores
        // its unit label before the tabs change colour.
        feetEditText.clearFocus();
        inchesEditText.clearFocus();
        cmEditText.clearFocus();
        weightEditText.clearFocus();
        // Grey text colour for the unselected tab.
        String segment = "#979797";
        // Weight codes other than 0 and 1 leave both weight tabs as they were.
        if (weightUnit == 0) {
            lbText.setTextColor(getContext().getResources().getColor(R.color.white));
            lbText.setBackgroundResource(ThemeResources.instance.getSelectedTabBackground());
            kgText.setTextColor(Color.parseColor(segment));
            kgText.setBackgroundResource(R.drawable.shape_dialog_unit_tab);
        } else if (weightUnit == 1) {
            kgText.setTextColor(getContext().getResources().getColor(R.color.white));
            kgText.setBackgroundResource(ThemeResources.instance.getSelectedTabBackground());
            lbText.setTextColor(Color.parseColor(segment));
            lbText.setBackgroundResource(R.drawable.shape_dialog_unit_tab);
        }
        // Height codes 0 and 2 light the cm tab, 1 and 3 the inch tab; any other code changes
        // neither.
        if (heightUnit == 0 || heightUnit == 2) {
            cmUnitText.setTextColor(getContext().getResources().getColor(R.color.white));
            cmUnitText.setBackgroundResource(ThemeResources.instance.getSelectedTabBackground());
            inUnitText.setTextColor(Color.parseColor(segment));
            inUnitText.setBackgroundResource(R.drawable.shape_dialog_unit_tab);
        } else if (heightUnit == 1 || heightUnit == 3) {
            inUnitText.setTextColor(getContext().getResources().getColor(R.color.white));
            inUnitText.setBackgroundResource(ThemeResources.instance.getSelectedTabBackground());
            cmUnitText.setTextColor(Color.parseColor(segment));
            cmUnitText.setBackgroundResource(R.drawable.shape_dialog_unit_tab);
        }
    }

    /**
     * When centimetres are already active the fields are left alone, but the switch event is still
     * logged. currentHeight is read before heightUnit changes because it parses by the current
     * unit; reading it afterwards would treat feet and inches text as centimetres.
     */
    private void selectCm() {
        Log.e("----unit---", "" + heightUnit);
        if (this.heightUnit != 0) {
            double heightCm = currentHeight();
            // The unit must change before updateHeightFields, which chooses the visible row from
            // heightUnit.
            this.heightUnit = 0;
            if (this.callback != null) {
                this.callback.onHeightUnitChanged(0);
            }
            updateUnitTabs();
            updateHeightFields(heightCm);
            // Stores heightValue the way setState does, through toImperialLength with the new
            // unit.
            this.heightValue = UnitConverter2.toImperialLength(heightCm, this.heightUnit);
            this.cmEditText.requestFocus();
        }
        EventLogger.logEvent(getContext(), "身高体重输入对话框", "切换身高单位-CM");
        Analytics.logEvent(getContext(), "身高体重输入对话框-切换身高单位-CM");
    }

    /**
     * Mirror of selectCm for unit 3: the old-unit height is read first, then the feet and inches
     * fields are filled and the feet field takes focus.
     */
    private void selectIn() {
        Log.e("----unit---", "" + heightUnit);
        if (this.heightUnit != 3) {
            double heightCm = currentHeight();
            this.heightUnit = 3;
            if (this.callback != null) {
                this.callback.onHeightUnitChanged(3);
            }
            updateUnitTabs();
            updateHeightFields(heightCm);
            this.heightValue = UnitConverter2.toImperialLength(heightCm, this.heightUnit);
            this.feetEditText.requestFocus();
        }
        EventLogger.logEvent(getContext(), "身高体重输入对话框", "切换身高单位-IN");
        Analytics.logEvent(getContext(), "身高体重输入对话框-切换身高单位-IN");
    }

    /**
     * Reads the weight before weightUnit changes, because readWeightKg and parseWeightText convert
     * with the current unit. The new text is cached in lastWeightText so a later switch reuses
     * weightValue instead of the two-decimal text.
     */
    private void selectKg() {
        if (this.weightUnit != 1) {
            double weightKg = readWeightKg();
            this.weightUnit = 1;
            if (this.callback != null) {
                this.callback.onWeightUnitChanged(1);
            }
            this.weightValue = UnitConverter2.toMetricWeight(weightKg, this.weightUnit);
            String display = UnitConverter2.formatDecimal(2, this.weightValue) + " " + unitLabel(this.weightUnit);
            weightEditText.setText(display);
            this.lastWeightText = display;
            updateUnitTabs();
        }
        EventLogger.logEvent(getContext(), "身高体重输入对话框", "切换体重单位-KG");
        Analytics.logEvent(getContext(), "身高体重输入对话框-切换体重单位-KG");
    }

    /**
     * Mirror of selectKg for pounds, unit code 0.
     */
    private void selectLb() {
        if (this.weightUnit != 0) {
            double weightKg = readWeightKg();
            this.weightUnit = 0;
            if (this.callback != null) {
                this.callback.onWeightUnitChanged(0);
            }
            this.weightValue = UnitConverter2.toMetricWeight(weightKg, this.weightUnit);
            String display = UnitConverter2.formatDecimal(2, this.weightValue) + " " + unitLabel(this.weightUnit);
            weightEditText.setText(display);
            this.lastWeightText = display;
            updateUnitTabs();
        }
        EventLogger.logEvent(getContext(), "身高体重输入对话框", "切换体重单位-LB");
        Analytics.logEvent(getContext(), "身高体重输入对话框-切换体重单位-LB");
    }

    /**
     * Any exception from dismiss is printed and swallowed so the calling click handler finishes.
     */
    private void dismissSafely() {
        try {
            dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up every view in the inflated layout; this must run before setupViews, which uses them
     * all.
     */
    private void bindViews(View root) {
        cancelButton = (Button) root.findViewById(R.id.btn_cancel);
        nextButton = (Button) root.findViewById(R.id.btn_next);
        weightEditText = (EditText) root.findViewById(R.id.edt_weight_input);
        kgLayout = (RelativeLayout) root.findViewById(R.id.rl_kg);
        kgText = (TextView) root.findViewById(R.id.tv_kg);
        lbLayout = (RelativeLayout) root.findViewById(R.id.rl_lb);
        lbText = (TextView) root.findViewById(R.id.tv_lb);
        cmLayout = (LinearLayout) root.findViewById(R.id.ll_cm);
        cmEditText = (EditText) root.findViewById(R.id.edt_height);
        ftInLayout = (LinearLayout) root.findViewById(R.id.ll_ft_in);
        feetEditText = (EditText) root.findViewById(R.id.edt_ft1);
        inchesEditText = (EditText) root.findViewById(R.id.edt_in1);
        cmUnitLayout = (RelativeLayout) root.findViewById(R.id.rl_cm);
        cmUnitText = (TextView) root.findViewById(R.id.tv_cm);
        inUnitLayout = (RelativeLayout) root.findViewById(R.id.rl_in);
        inUnitText = (TextView) root.findViewById(R.id.tv_in);
        weightDefaultPanel = root.findViewById(R.id.weight_default_layout);
        weightDefaultPanelDivider = root.findViewById(R.id.weight_default_layout_divider);
        defaultPanel = root.findViewById(R.id.default_layout);
        defaultPanelDivider = root.findViewById(R.id.default_layout_divider);
    }

    /**
     * Returns the stored heightValue, through fromImperialLength, when the field text still
     * matches lastHeightText, and parses the text otherwise. Feet and inches texts are joined with
     * nothing between, the same way lastHeightText was built.
     */
    private double currentHeight() {
        String current;
        if (heightUnit == 3) {
            current = feetEditText.getText().toString().trim() + inchesEditText.getText().toString().trim();
        } else {
            current = cmEditText.getText().toString().trim();
        }
        if (lastHeightText.compareTo(current) == 0) {
            return UnitConverter2.fromImperialLength(heightValue, heightUnit);
        }
        return parseHeightInput();
    }

    /**
     * Same cache rule as currentHeight, for weight: unchanged text returns weightValue through
     * toImperialWeight, changed text is parsed. Only the unit switches use it; the next button
     * always parses.
     */
    private double readWeightKg() {
        String current = weightEditText.getText().toString().trim();
        if (lastWeightText.compareTo(current) == 0) {
            return UnitConverter2.toImperialWeight(weightValue, weightUnit);
        }
        return parseWeightText(current);
    }

    /**
     * Builds a total and passes it through fromImperialLength with the current unit. For feet and
     * inches the total is in inches: 5 ft and 7 in gives 5 × 12 + 7 = 67. Feet must be a whole
     * number, and any failed parse makes the total 0.
     */
    private double parseHeightInput() {
        double cm;
        try {
            if (heightUnit == 3) {
                // Labels are stripped before parsing, so labelled and bare text both parse.
                String ftInput = feetEditText.getText().toString().trim().replace(getContext().getString(R.string.str_ft1), "").trim();
                if ("".equals(ftInput) || ".".equals(ftInput)) {
                    ftInput = "0";
                }
                int feet = Integer.parseInt(ftInput);
                String inInput = inchesEditText.getText().toString().trim().replace(getContext().getString(R.string.str_in1), "").trim();
                if ("".equals(inInput) || ".".equals(inInput)) {
                    inInput = "0";
                }
                cm = feet * 12 + Double.parseDouble(inInput);
            } else {
                String cmInput = cmEditText.getText().toString().trim().replace(getContext().getString(R.string.str_unit_cm), "").trim();
                if ("".equals(cmInput) || ".".equals(cmInput)) {
                    cmInput = "0";
                }
                cm = Double.parseDouble(cmInput);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            cm = 0.0d;
        }
        return UnitConverter2.fromImperialLength(cm, heightUnit);
    }

    /**
     * Always parses the current text; unlike readWeightKg it ignores the cache.
     */
    private double readWeightInput() {
        return parseWeightText(weightEditText.getText().toString().trim());
    }

    /**
     * Shortcut for setState with mode 0, which shows both panels.
     */
    public void initData(int weightUnit, double weightValue, int heightUnit, double heightValue, HeightWeightCallback callback, String buttonText) {
        setState(0, weightUnit, weightValue, heightUnit, heightValue, callback, buttonText);
    }

    /**
     * Only stores state; setupViews, run from createContentView, fills the views. heightValue is
     * kept converted by UnitConverter2.toImperialLength, while weightValue is stored as passed.
     */
    public void setState(int mode, int weightUnit, double weightValue, int heightUnit, double heightValue, HeightWeightCallback callback, String buttonText) {
        this.weightUnit = weightUnit;
        this.weightValue = weightValue;
        this.heightUnit = heightUnit;
        this.heightValue = UnitConverter2.toImperialLength(heightValue, heightUnit);
        this.callback = callback;
        this.mode = mode;
        this.buttonText = buttonText;
    }

    /**
     * Inflates a fresh layout on each call, so fields and listeners are rebuilt from the stored
     * state. After setContentView, the field chosen by focusTarget gets its text fully selected
     * and takes focus; a missing field ends the method early and other exceptions are printed.
     */
    public View createContentView() {
        View root = LayoutInflater.from(getContext()).inflate(R.layout.dialog_height_weight, null);
        bindViews(root);
        prepare();
        setupViews();
        setContentView(root);
        getWindow().setBackgroundDrawableResource(R.drawable.transparent_bg);
        try {
            if (focusTarget == 0) {
                if (this.weightEditText == null) {
                    return root;
                }
                this.weightEditText.setSelection(0, this.weightEditText.getText().length());
                this.weightEditText.requestFocus();
            } else if (focusTarget == 1) {
                // For height the active row decides: the feet field for unit 3, the cm field
                // otherwise.
                if (this.heightUnit == 3) {
                    if (this.feetEditText == null) {
                        return root;
                    }
                    this.feetEditText.setSelection(0, this.feetEditText.getText().length());
                    this.feetEditText.requestFocus();
                } else if (this.cmEditText == null) {
                    return root;
                } else {
                    this.cmEditText.setSelection(0, this.cmEditText.getText().length());
                    this.cmEditText.requestFocus();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return root;
    }

    public void setFocusTarget(int target) {
        this.focusTarget = target;
    }

    /**
     * show() runs before the content is built, so the window appears first and then receives its
     * views.
     */
    public void showDialog() {
        show();
        createContentView();
    }

    /**
     * Runs when the dialog is cancelled, e.g. by the back key, and tells the callback after the
     * dialog has been cancelled.
     */
    @Override
    public void cancel() {
        super.cancel();
        if (this.callback != null) {
            this.callback.onCancel2();
        }
    }
}
