/*
 * Shows a modal hour and minute wheel picker and reports the chosen time in 24-hour form to an
 * OnTimeSetListener. Companion.create constructs the dialog and then calls buildDialog, which
 * inflates the layout, binds the three wheels and lets setupPickers fill their ranges and
 * preselect the given hour and minute. In 12-hour mode the hour wheel holds indices rather than
 * hours: setupPickers maps the 0–23 hour to an index plus AM/PM, and collectTime maps it back when
 * confirm is tapped. Cancelling the dialog reports nothing.
 */
package app.hydration;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import cn.carbswang.android.numberpickerview.library.NumberPickerView;

import com.evvavo.shap.for_.you.R;
import com.evvavo.shap.for_.you.base.BaseDialog;
import com.evvavo.shap.for_.you.views.NumberPickerUtils;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class TimePickerDialog extends BaseDialog {
    public static final Companion Companion = new Companion((DefaultConstructorMarker) null);
    private final int hour;

    /**
     * Read once from the system 24-hour setting in the constructor. It picks the wheel ranges,
     * hides or shows the AM/PM wheel, and chooses which hour mapping setupPickers and collectTime
     * use.
     */
    private final boolean is24Hour;
    private NumberPickerView amPmPicker;
    private NumberPickerView hourPicker;
    private NumberPickerView minutePicker;
    private final OnTimeSetListener listener;

    private final int minute;

    private final String title;
    private AppCompatTextView titleView;

    public interface OnTimeSetListener {
        void onTimeSet(int hour, int minute);
    }

    /**
     * Must run before the dialog is shown. Until it does, the picker fields are null and
     * collectTime would report hour 0 and minute 0; Companion.create calls it for this reason.
     */
    public final void buildDialog() {
        setCancelable(true);
        setContentView(R.layout.dialog_time_picker);

        this.titleView = (AppCompatTextView) findViewById(R.id.tv_title);
        this.hourPicker = (NumberPickerView) findViewById(R.id.pick_hour);
        this.minutePicker = (NumberPickerView) findViewById(R.id.pick_minute);
        this.amPmPicker = (NumberPickerView) findViewById(R.id.pick_hour_unit);

        // With a null title the layout's own text stays.
        if (this.title != null && this.titleView != null) {
            AppCompatTextView title = this.titleView;
            if (title != null) {
                title.setText(this.title);
            }
        }

        View confirm = findViewById(R.id.tv_confirm);

        if (confirm != null) {
            // Confirm is the only path that calls the listener.
            confirm.setOnClickListener((view -> onConfirmClicked(TimePickerDialog.this, view)));
        }

        setupPickers();
    }

    private final void setupPickers() {
        NumberPickerView numberPickerView = this.hourPicker;
        if (numberPickerView != null) {
            NumberPickerUtils.PickerFactory pickerFactory = NumberPickerUtils.factory;
            Context context = getContext();
            Intrinsics.checkNotNullExpressionValue(context, "context");

            // The same style resource is applied to all three wheels.
            pickerFactory.setFontTypeface(
                    context, numberPickerView,
                    2131821087);
            // The 24-hour range 0–23 starts at index 0, so index equals hour. The 12-hour range
            // 1–12 puts each label one index below its value.
            if (this.is24Hour) {
                pickerFactory.setZeroPaddedRange(numberPickerView, 0, 23);
            } else {
                pickerFactory.setPlainRange(numberPickerView, 1, 12);
            }
        }

        NumberPickerView minutePicker = this.minutePicker;
        if (minutePicker != null) {
            NumberPickerUtils.PickerFactory pickerFactory = NumberPickerUtils.factory;
            Context context = getContext();
            Intrinsics.checkNotNullExpressionValue(context, "context");

            pickerFactory.setFontTypeface(context, minutePicker, 2131821087);
            pickerFactory.setZeroPaddedRange(minutePicker, 0, 59);
        }

        // In 24-hour mode the AM/PM wheel is set to GONE, so it takes no space.
        if (this.is24Hour) {
            NumberPickerView amPmPicker = this.amPmPicker;
            if (amPmPicker != null) {
                amPmPicker.setVisibility(View.GONE);
            }
        } else {
            NumberPickerView amPmPicker2 = this.amPmPicker;
            if (amPmPicker2 != null) {
                NumberPickerUtils.PickerFactory pickerFactory = NumberPickerUtils.factory;

                Context context = getContext();
                Intrinsics.checkNotNullExpressionValue(context, "context");
                pickerFactory.setFontTypeface(context, amPmPicker2, 2131821087);

                // Index 0 holds the AM string and index 1 the PM string; every setValue and
                // getValue on this wheel relies on that order.
                String am = getContext().getResources().getString(R.string.am);
                Intrinsics.checkNotNullExpressionValue(am, "context.resources.getString(R.string.am)");

                String pm = getContext().getResources().getString(R.string.pm);
                Intrinsics.checkNotNullExpressionValue(pm, "context.resources.getString(R.string.pm)");
                pickerFactory.setPickerValues(amPmPicker2, new String[]{am, pm});

            }
        }

        // The minute range 0–59 starts at index 0, so the minute is set directly.
        NumberPickerView numberPickerView2 = this.minutePicker;
        if (numberPickerView2 != null) {
            numberPickerView2.setValue(this.minute);
        }

        NumberPickerView numberPickerView3;

        if (this.is24Hour) {
            NumberPickerView numberPickerView4 = this.hourPicker;
            if (numberPickerView4 != null) {
                numberPickerView4.setValue(this.hour);
            }
        } else {
            // Maps the 0–23 hour to a 12-hour index plus half: 0 gives index 11 (label 12) AM, 12
            // gives index 11 PM, 15 gives 15 − 13 = 2 (label 3) PM, and 9 gives 8 (label 9) AM.
            int i = this.hour;
            if (i == 0) {
                NumberPickerView numberPickerView5 = this.amPmPicker;
                if (numberPickerView5 != null) {
                    numberPickerView5.setValue(0);
                }
                NumberPickerView numberPickerView6 = this.hourPicker;
                if (numberPickerView6 != null) {
                    numberPickerView6.setValue(11);
                }
            } else if (i == 12) {
                NumberPickerView numberPickerView7 = this.amPmPicker;
                if (numberPickerView7 != null) {
                    numberPickerView7.setValue(1);
                }
                numberPickerView3 = this.hourPicker;
                if (numberPickerView3 != null) {
                    numberPickerView3.setValue(11);
                }
            } else if (i > 12) {
                NumberPickerView numberPickerView8 = this.hourPicker;
                if (numberPickerView8 != null) {
                    numberPickerView8.setValue(i - 13);
                }
                NumberPickerView numberPickerView9 = this.amPmPicker;
                if (numberPickerView9 != null) {
                    numberPickerView9.setValue(1);
                }
            } else {
                NumberPickerView numberPickerView10 = this.hourPicker;
                if (numberPickerView10 != null) {
                    numberPickerView10.setValue(i - 1);
                }
                NumberPickerView numberPickerView11 = this.amPmPicker;
                if (numberPickerView11 != null) {
                    numberPickerView11.setValue(0);
                }
            }
        }

        // Only the 12-hour hour wheel gets the scroll listener; 24-hour hours need no AM/PM.
        if (!this.is24Hour && (numberPickerView3 = this.hourPicker) != null) {
            numberPickerView3.setOnValueChangeListenerInScrolling((view, i2, i3) -> onHourScrolled(TimePickerDialog.this, view, i2, i3));
        }
    }

    /**
     * A step between the labels 11 (index 10) and 12 (index 11), in either direction, toggles
     * AM/PM. Any other step leaves it unchanged.
     */
    private static final void onHourScrolled(TimePickerDialog timePickerDialog, NumberPickerView picker, int oldValue, int newValue) {
        Intrinsics.checkNotNullParameter(timePickerDialog, "this$0");

        if ((oldValue == 10 && newValue == 11) || (oldValue == 11 && newValue == 10)) {
            NumberPickerView numberPickerView1 = timePickerDialog.amPmPicker;
            if (numberPickerView1 != null) {

                int value = 0;
                if (numberPickerView1 != null) {
                    value = numberPickerView1.getValue();
                }
                // Flips between the AM index 0 and the PM index 1 fixed in setupPickers. Rolling
                // 11 PM (index 10) forward to index 11 therefore lands on 12 AM, which collectTime
                // reports as hour 0.
                numberPickerView1.setValue(value == 0 ? 1 : 0);
            }
        }
    }

    /**
     * Only stores the arguments and reads the 24-hour setting. No views exist yet, so callers need
     * buildDialog, which Companion.create supplies.
     */
    public TimePickerDialog(
            final Context context,
            final String titleText,
            final int hour,
            final int minute,
            final OnTimeSetListener listener) {
        super(context);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(listener, "listener");

        this.title = titleText;
        this.hour = hour;
        this.minute = minute;
        this.listener = listener;
        this.is24Hour = DateFormat.is24HourFormat(context);
    }

    /**
     * Reverses setupPickers' mapping. Index 11 gives 12 for PM and 0 for AM; other indices add 13
     * for PM or 1 for AM, e.g. index 2 PM yields 15 and index 8 AM yields 9. A missing AM/PM wheel
     * counts as AM, and a missing hour or minute wheel counts as 0.
     */
    private final void collectTime() {
        int hours = 0;
        NumberPickerView hourPicker = this.hourPicker;
        if (hourPicker != null) {
            if (this.is24Hour) {
                hours = hourPicker.getValue();
            } else if (hourPicker.getValue() == 11) {
                NumberPickerView amPmPicker = this.amPmPicker;
                hours = amPmPicker != null && amPmPicker.getValue() == 1 ? 12 : 0;
            } else {
                NumberPickerView amPmPicker2 = this.amPmPicker;
                boolean pm = amPmPicker2 != null && amPmPicker2.getValue() == 1;
                hours = hourPicker.getValue();
                hours = pm ? hours + 13 : hours + 1;
            }
        }
        NumberPickerView minutePicker = this.minutePicker;
        int minutes = minutePicker != null ? minutePicker.getValue() : 0;
        this.listener.onTimeSet(hours, minutes);
    }

    /**
     * Reports the time before dismissing, so the listener runs while the dialog is still open.
     */
    private static final void onConfirmClicked(TimePickerDialog timePickerDialog, View view) {
        Intrinsics.checkNotNullParameter(timePickerDialog, "this$0");
        timePickerDialog.collectTime();
        timePickerDialog.dismiss();
    }

    public static final class Companion {
        private Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        /**
         * Adds the buildDialog call to the constructor, so the returned dialog is ready to show.
         */
        public final TimePickerDialog create(Context context, String titleText, int hour, int minute, OnTimeSetListener listener) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(listener, "listener");
            TimePickerDialog dialog = new TimePickerDialog(context, titleText, hour, minute, listener);
            dialog.buildDialog();
            return dialog;
        }
    }
}
