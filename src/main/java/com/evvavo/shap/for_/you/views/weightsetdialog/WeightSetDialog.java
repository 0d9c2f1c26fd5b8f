/*
 * A dialog for entering a body weight for a chosen day in pounds or kilograms, reporting the
 * result to a WeightSetListener. initViews builds the weight views first and then the date picker,
 * whose change listener reloads the stored weight for the newly picked day. unitType (0 pounds, 1
 * kilograms) drives parsing, range checks and the unit button styling, and is saved to UserPrefs
 * on every switch. Typing runs validateWeight, which enables or disables the positive button, and
 * confirming runs submitWeight, which builds a ZenleNo stamped with the start of the selected day.
 */
package com.evvavo.shap.for_.you.views.weightsetdialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.textfield.TextInputLayout;
import com.evvavo.shap.for_.you.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import analytics.Analytics2;
import app.zenleno.ZenleNo;
import app.zenleno.ZenleNoRepository;
import app.prefs.UnitConverter2;
import app.action2.WeightChangedEvent;
import app.prefs.DateUtils;
import app.prefs.ThemeResources;
import app.prefs.UserPrefs;
import units.DecimalStrings;
import units.WeightConverter;

/**
 * getLayoutResId, initViews and initButtons override BaseDialog hooks. positiveButton stays null
 * until the dialog is shown, because it is fetched in the show listener.
 */
public class WeightSetDialog extends BaseDialog {
    /**
     * Receives unit switches, saved records, cancels and the date chosen through the confirm text
     * button.
     */
    private WeightSetListener listener;
    private OnWeightConfirmedListener confirmListener;
    private Context context;

    private RelativeLayout kgLayout, poundLayout;
    private TextView kgLabel, poundLabel;
    private EditText weightInput;
    private TextInputLayout weightInputLayout;
    private TextView confirmButton;
    private Button positiveButton;

    private HorizontalDatePicker datePicker;
    private ImageView previousMonthButton, nextMonthButton;
    private TextView monthLabel;

    /**
     * 0 means pounds and 1 means kilograms; the public constructor reads the starting value from
     * UserPrefs.
     */
    private int unitType;
    /**
     * Holds the value converted on the last unit switch. readWeightKg reuses it while the field
     * still shows lastDisplayedText.
     */
    private double weightKg;
    /**
     * Defaults to now in the public constructor. minDate and maxDate are assigned in
     * setupDatePicker, two years back and four days ahead.
     */
    private Date selectedDate;
    private Date minDate;
    private Date maxDate;

    private boolean initialized = true;
    /**
     * Field initializers run after super(context), so getContext() already returns the dialog's
     * context here.
     */
    private SimpleDateFormat monthFormat =
            new SimpleDateFormat("MMM, yyyy", getContext().getResources().getConfiguration().locale);
    /**
     * Stays empty until the first unit switch writes the converted text into the field.
     */
    private String lastDisplayedText = "";

    /**
     * Only stores the context; the public constructor chains here and then sets the unit, listener
     * and date.
     */
    private WeightSetDialog(Context context) {
        super(context);
        this.context = context;
    }

    public WeightSetDialog(Context context, WeightSetListener weightSetListener) {
        this(context);
        unitType = UserPrefs.getWeightUnit(context);
        listener = weightSetListener;
        selectedDate = Calendar.getInstance().getTime();
    }

    /**
     * If the text still equals what the last unit switch wrote, the stored weightKg is converted
     * instead of the displayed form being re-read. Either way the value passes through
     * UnitConverter2.toImperialWeight with the current unitType.
     */
    private double readWeightKg() {
        String raw = weightInput.getText().toString().trim();
        if (lastDisplayedText.compareTo(raw) == 0) {
            return UnitConverter2.toImperialWeight(weightKg, unitType);
        }
        return parseWeightKg(raw);
    }

    /**
     * Strips the unit suffix strings and maps "" or "." to "0", so "." yields 0 from the parse.
     * Any other unparseable text prints its stack trace and returns 0.
     */
    private double parseWeightKg(String weightStr) {
        double value = 0;
        try {
            String cleaned = weightStr
                    .replace(context.getString(R.string._pound), "")
                    .replace(context.getString(R.string._kilogram), "")
                    .trim();
            if (cleaned.equals("") || cleaned.equals(".")) cleaned = "0";
            value = UnitConverter2.toImperialWeight(Double.parseDouble(cleaned), unitType);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * getCurrentFocus() can be null when no view has focus. The exception is swallowed, so the
     * keyboard is then left as it is.
     */
    private void hideKeyboard() {
        try {
            ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
        } catch (Exception e) {
        }
    }

    /**
     * Wires month stepping and day selection to selectedDate, and bounds the picker.
     */
    private void setupDatePicker() {
        LinearLayout layout = (LinearLayout) findViewById(R.id.date_record_view_layout);
        datePicker = (HorizontalDatePicker) findViewById(R.id.date_picker);

        layout.setVisibility(View.VISIBLE);
        datePicker.setVisibility(View.VISIBLE);

        previousMonthButton = (ImageView) findViewById(R.id.btn_before_month);
        nextMonthButton = (ImageView) findViewById(R.id.btn_after_month);
        monthLabel = (TextView) findViewById(R.id.date_record_sel_month);

        previousMonthButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Calendar cal = Calendar.getInstance();
                cal.setTime(selectedDate);
                // minDate is assigned further down in this method, before any click can arrive. A
                // step that lands before it is ignored.
                cal.add(Calendar.MONTH, -1);
                if (cal.getTime().before(minDate)) return;
                selectedDate = cal.getTime();
                datePicker.setSelectedDate(selectedDate);
                updateDateLabel();
            }
        });

        nextMonthButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Calendar cal = Calendar.getInstance();
                cal.setTime(selectedDate);
                cal.add(Calendar.MONTH, 1);
                // maxDate is only four days past now. From today, one month ahead is rejected, so
                // forward stepping only works from earlier months.
                if (cal.getTime().after(maxDate)) return;
                selectedDate = cal.getTime();
                datePicker.setSelectedDate(selectedDate);
                updateDateLabel();
            }
        });

        datePicker.setSelectedDateChangeListener(new DateSelector.OnSelectedDateChangeListener() {
            @Override
            public void onSelectedDateChanged(final Date oldDate, final Date newDate) {
                // Compares references, so a callback that passes back the same Date instance skips
                // the reload.
                if (selectedDate != newDate) {
                    selectedDate = newDate;
                    updateDateLabel();
                    refreshWeightText();
                }
            }
        });

        // Uses only selectedDate and the month views, so it can run before the bounds below exist.
        updateDateLabel();
        Calendar calMin = Calendar.getInstance();
        calMin.add(Calendar.YEAR, -2);
        minDate = calMin.getTime();

        Calendar calMax = Calendar.getInstance();
        calMax.add(Calendar.DATE, 4);
        maxDate = calMax.getTime();

        datePicker.setDateRange(minDate, maxDate);
        // The range extends four days ahead, but the picker's own maximum is the current moment.
        datePicker.setMaxDate(Calendar.getInstance().getTime());
        datePicker.setSelectedDate(selectedDate);
    }

    /**
     * Builds the weight field, the unit toggles and the confirm text button, then attaches
     * validation.
     */
    private void setupWeightViews() {
        kgLayout = (RelativeLayout) findViewById(R.id.kg_layout);
        kgLabel = (TextView) findViewById(R.id.kg);
        poundLayout = (RelativeLayout) findViewById(R.id.pound_layout);
        poundLabel = (TextView) findViewById(R.id.pound);
        weightInputLayout = (TextInputLayout) findViewById(R.id.weight_input);
        weightInput = weightInputLayout.getEditText();
        confirmButton = (TextView) findViewById(R.id.confirm);

        double displayWeight = Double.valueOf(UserPrefs.getWeight(context));
        // This preference value is replaced a few lines below by loadWeightForDate for the
        // selected day.
        weightInput.setText(DecimalStrings.normalizeNumber("" + displayWeight));

        // Fires for every touch event and clears the field each time. Returning false lets the
        // EditText still handle the touch itself.
        weightInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                try {
                    weightInput.requestFocus();
                    weightInput.setText("");
                    ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                            .showSoftInput(weightInput, 0);
                } catch (Exception e) {
                }
                return false;
            }
        });

        // Needs selectedDate, which the constructor or setDate has already set.
        loadWeightForDate();
        updateUnitButtons();

        kgLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The current weight is read before unitType changes, because readWeightKg
                // converts using the old unit.
                if (unitType != 1) {
                    double currentKg = readWeightKg();
                    unitType = 1;
                    UserPrefs.saveWeightUnit(context, unitType);
                    if (listener != null) listener.onUnitChanged(unitType);

                    // Converts with the new unitType.
                    weightKg = UnitConverter2.toMetricWeight(currentKg, unitType);
                    String newText = DecimalStrings.normalizeNumber("" + weightKg);
                    weightInput.setText(newText);
                    weightInput.selectAll();
                    // Recorded so a later switch with the text unedited reuses weightKg.
                    lastDisplayedText = newText;
                    updateUnitButtons();
                    // Notifies subscribers on EventBus's default bus that the weight display
                    // changed.
                    org.greenrobot.eventbus.EventBus.getDefault().post(new WeightChangedEvent());
                }
                // Logged on every tap, even when kilograms were already selected.
                Analytics2.logEvent(context, "WeightSetDialog", "切换体重单位/KG");
            }
        });

        poundLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Mirrors the kilogram handler for pounds, reading the value under the old unit
                // before switching.
                if (unitType != 0) {
                    double currentKg = readWeightKg();
                    unitType = 0;
                    UserPrefs.saveWeightUnit(context, unitType);
                    if (listener != null) listener.onUnitChanged(unitType);

                    weightKg = UnitConverter2.toMetricWeight(currentKg, unitType);
                    String newText = DecimalStrings.normalizeNumber("" + weightKg);
                    weightInput.setText(newText);
                    lastDisplayedText = newText;
                    weightInput.selectAll();
                    updateUnitButtons();
                    org.greenrobot.eventbus.EventBus.getDefault().post(new WeightChangedEvent());
                }
                Analytics2.logEvent(context, "WeightSetDialog", "切换体重单位/Pound");
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // dismiss and onDateChanged run after submitWeight whatever its outcome.
                submitWeight();
                dismiss();
                if (listener != null) listener.onDateChanged(selectedDate);
            }
        });

        TextWatcher weightWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                // The error is cleared on each change. Empty text or exactly "0" shows weight_tips
                // and disables the positive button once it exists.
                weightInputLayout.setError("");
                if (charSequence.toString().trim().equals("")
                        || charSequence.toString().trim().equals("0")) {
                    weightInputLayout.setError(getContext().getString(R.string.weight_tips));
                    if (positiveButton != null) positiveButton.setEnabled(false);
                    return;
                }
                if (positiveButton != null) positiveButton.setEnabled(true);
                String raw = charSequence.toString().trim();
                if (raw.equals("")) return;

                // A leading or trailing dot makes every dot be removed. For example, "72." becomes
                // "72", ".5" becomes "5" and "1.2." becomes "12".
                if (raw.indexOf(".") != -1 && (raw.endsWith(".") || raw.startsWith("."))) {
                    raw = raw.replace(".", "");
                    if (raw == "") return;
                }
                double value;
                try {
                    // Unparseable text is validated as 0, which is below both unit minimums, so
                    // the error appears.
                    value = Double.valueOf(raw);
                } catch (Exception e) {
                    validateWeight(0);
                    return;
                }
                if (isPound()) WeightConverter.toKilograms(value);
                // The number is checked in the unit currently displayed, since isOutOfRange picks
                // its bounds by unit.
                validateWeight(value);
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        };

        // Added after the setText calls above, so those initial writes run no validation.
        weightInput.addTextChangedListener(weightWatcher);
    }

    /**
     * Parses like the watcher, but returns quietly on empty or unparseable text and changes no
     * view state.
     */
    private void commitInput() {
        String raw = weightInput.getText().toString().trim();
        if (raw.equals("")) return;

        if (raw.indexOf(".") != -1 && (raw.endsWith(".") || raw.startsWith("."))) {
            raw = raw.replace(".", "");
            if (raw == "") return;
        }
        double value;
        try {
            value = Double.valueOf(raw);
        } catch (Exception e) {
            return;
        }
        if (isPound()) WeightConverter.toKilograms(value);
        isOutOfRange(value);
    }

    /**
     * Empty text shows a please_enter toast. Bad or out-of-range text leaves the error shown and
     * keeps the dialog open. Valid input dismisses the dialog and sends a ZenleNo to the listener.
     */
    private void submitWeight() {
        String raw = weightInput.getText().toString().trim();
        if (raw.equals("")) {
            Toast.makeText(getContext().getApplicationContext(), getContext().getString(R.string.please_enter), Toast.LENGTH_SHORT).show();
            return;
        }

        if (raw.indexOf(".") != -1 && (raw.endsWith(".") || raw.startsWith("."))) {
            raw = raw.replace(".", "");
            if (raw == "") {
                weightInputLayout.setError(getContext().getString(R.string.weight_tips));
                weightInput.requestFocus();
                return;
            }
        }
        double value;
        try {
            value = Double.valueOf(raw);
        } catch (Exception e) {
            weightInputLayout.setError(getContext().getString(R.string.weight_tips));
            weightInput.requestFocus();
            return;
        }
        if (!validateWeight(value)) return;

        // The record always carries kilograms, while the range check above ran in the displayed
        // unit.
        if (isPound()) value = WeightConverter.toKilograms(value);

        dismiss();
        if (listener != null) {
            long dayMillis = DateUtils.getDayStart(selectedDate.getTime());
            // Built from 0, the weight, the start-of-day millis of selectedDate and the current
            // time.
            listener.onWeightSaved(new ZenleNo(0, value, dayMillis, System.currentTimeMillis()));
        }
    }

    /**
     * Receives the number in whichever unit is displayed. It sets or clears the error, toggles the
     * positive button, and returns true when the number is in range.
     */
    private boolean validateWeight(double weightKg) {
        boolean valid;
        if (isOutOfRange(weightKg)) {
            weightInputLayout.setError(getContext().getString(R.string.weight_tips));
            weightInput.requestFocus();
            positiveButton.setEnabled(false);
            valid = false;
        } else {
            weightInputLayout.setError("");
            positiveButton.setEnabled(true);
            valid = true;
        }
        return valid;
    }

    /**
     * The true branch covers pounds, from 44.09 to 2200.0. Otherwise the range is 20.0 to 997.9,
     * with both ends inclusive, so 20.0 passes and 19.9 fails.
     */
    private boolean isOutOfRange(double weightKg) {
        boolean metric = isPound();
        double min = 20.0;
        double max = 997.9;

        if (metric) {
            min = 44.09;
            max = 2200.0;
            return weightKg > max || weightKg < min;
        } else {
            return weightKg > max || weightKg < min;
        }
    }

    /**
     * The selected unit gets white text and the theme's selected background, and the other gets
     * grey with record_unit_edit_tv. Any other unitType leaves both unchanged.
     */
    private void updateUnitButtons() {
        switch (unitType) {
            case 1: // kilograms
                kgLabel.setTextColor(Color.parseColor("#FFFFFF"));
                kgLabel.setBackgroundResource(ThemeResources.instance.getSelectedBackground());
                poundLabel.setTextColor(Color.parseColor("#979797"));
                poundLabel.setBackgroundResource(R.drawable.record_unit_edit_tv);
                break;
            case 0: // pounds
                poundLabel.setTextColor(Color.parseColor("#FFFFFF"));
                poundLabel.setBackgroundResource(ThemeResources.instance.getSelectedBackground());
                kgLabel.setTextColor(Color.parseColor("#979797"));
                kgLabel.setBackgroundResource(R.drawable.record_unit_edit_tv);
                break;
        }
    }

    private void updateDateLabel() {
        String dateStr = monthFormat.format(selectedDate);
        monthLabel.setText(dateStr);
        // Next-month stays enabled while the selected date is not after the current moment.
        nextMonthButton.setEnabled(!selectedDate.after(Calendar.getInstance().getTime()));
    }

    // Unit 0 is pounds, 1 is kilograms.
    private boolean isPound() {
        return unitType == 0;
    }

    /**
     * Only stores the date; the views pick it up when they are built or when refreshWeightText
     * runs.
     */
    public void setDate(Date date) {
        selectedDate = date;
    }

    /**
     * Looks up the stored weight for the day start of selectedDate. When kilograms are displayed,
     * the value passes through WeightConverter.toKilograms, and in pounds it is shown as returned.
     * The text is then selected so typing replaces it.
     */
    private void loadWeightForDate() {
        long dayMillis = DateUtils.getDayStart(selectedDate.getTime());
        ZenleNoRepository repo = ZenleNoRepository.INSTANCE;
        double w = repo.getWeightOnDate(context, dayMillis);
        if (!isPound()) w = WeightConverter.toKilograms(w);
        String weightStr = DecimalStrings.normalizeNumber("" + w);
        weightInput.setText(weightStr);
        Selection.selectAll(weightInput.getText());
    }

    /**
     * Called from the date picker listener after each day change.
     */
    public void refreshWeightText() {
        loadWeightForDate();
    }

    @Override
    int getLayoutResId() {
        return R.layout.weight_set_dialog;
    }

    @Override
    void initButtons() {
        setButton(DialogInterface.BUTTON_POSITIVE, getContext().getString(R.string.confirm),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // On success submitWeight dismisses the dialog itself. confirmListener
                        // runs afterwards either way.
                        commitInput();
                        hideKeyboard();
                        submitWeight();
                        if (confirmListener != null) confirmListener.onConfirm();
                    }
                });

        setButton(DialogInterface.BUTTON_NEGATIVE, getContext().getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        hideKeyboard();
                        // Hides the keyboard and tells the listener the entry was cancelled.
                        if (listener != null) listener.cancel();
                    }
                });

        setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                // The button only exists once the dialog is shown, so this is the earliest point
                // it can be fetched.
                positiveButton = getButton(DialogInterface.BUTTON_POSITIVE);
                // Posted to the current thread's queue so focus, selection and the keyboard
                // request run after the show pass finishes.
                new Handler().post(new Runnable() {
                    public void run() {
                        try {
                            weightInput.requestFocus();
                            Selection.selectAll(weightInput.getText());
                            ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                                    .showSoftInput(weightInput, 0);
                        } catch (Exception e) {
                        }
                    }
                });
            }
        });

        // Covers cancels by back press or an outside touch. The listener call is posted so it runs
        // after the cancel handling returns.
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                hideKeyboard();
                new Handler().post(new Runnable() {
                    public void run() {
                        if (listener != null) listener.cancel();
                    }
                });
            }
        });
    }

    /**
     * The weight views come first because the date picker's change listener reloads text into
     * weightInput.
     */
    @Override
    void initViews() {
        setupWeightViews();
        setupDatePicker();
    }

    /**
     * Called after the positive button's handling, when one has been set.
     */
    public interface OnWeightConfirmedListener {
        public void onConfirm();
    }

    /**
     * unitType values follow the same 0 pounds, 1 kilograms scheme, and onWeightSaved receives
     * weights in kilograms.
     */
    public interface WeightSetListener {
        public void onUnitChanged(int unitType);

        public void cancel();

        public void onDateChanged(Date date);

        public void onWeightSaved(ZenleNo weightRecordModel);
    }
}
