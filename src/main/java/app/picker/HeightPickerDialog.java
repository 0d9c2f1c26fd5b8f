/*
 * A dialog for picking a height in centimetres or in feet plus inches. Picker 0 holds centimetres
 * or feet, picker 1 holds inches, and picker 2 selects the unit (0 for cm, 1 for ft+in). Value
 * listeners keep the height field in the current unit, and applyUnitMode rebuilds ranges and
 * visibility when the unit changes. syncPickers narrows the inch range on the first and last feet
 * rows, and OK sends the raw picker values and unit to the Listener.
 */
package app.picker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.carbswang.android.numberpickerview.library.NumberPickerView;

import com.evvavo.shap.for_.you.R;

import app.dialog.BaseDialog;
import app.prefs.FontProvider;
import app.prefs.UnitConverter2;
import app.prefs.UserPrefs;

public class HeightPickerDialog extends BaseDialog
{
    /**
     * These fields are changed only by the picker listeners; confirming reads the pickers
     * directly.
     */
    private int feet = 5; // default value
    private int inches = 5;
    private int unit = 1; // Imperial
    private NumberPickerView[] pickers;
    private TextView feetSymbol, inchSymbol, cancelButton, okButton;
    private Context context;
    private Listener listener;

    public interface Listener
    {
        void onCancel();
        /**
         * Receives raw picker values: with unit 0, feet carries the centimetre value and inches is
         * whatever the hidden inch picker last held.
         */
        void onConfirm(BaseDialog dialog, int feet, int inches, int unit);
    }

    /**
     * The current height in the unit chosen on pickers[2], in centimetres for 0 and total inches
     * otherwise; the unit listener converts it when the unit changes.
     */
    private float height;

    private float clampHeight(float max, int unitType, boolean ignoreConfigValue)
    {
        // All clamping shares the bounds 20 and 400, the same numbers used for the cm picker
        // range.
        return UnitConverter2.clampToRange(max, unitType, ignoreConfigValue, 20, 400);
    }

    private void onFirstPickerChanged(NumberPickerView s, int oldVal, int newVal)
    {
        if (pickers[2].getValue() == 0) //cm
        {
            // cm unit in picker, therefore height *variable* stores the value in cm
            height = getFirstValue();
            feet = s.getValue();
        } else
        {
            // inch unit in picker, therefore height *variable* stores the value in inches
            height = getPickedHeight();
            feet = s.getValue();
            syncPickers((int) height);
        }
    }

    private void onSecondPickerChanged(NumberPickerView s, int oldVal, int newVal)
    {
        // cm
        if (pickers[2].getValue() == 0)
        {
            height = getFirstValue();
        }

        // ft + in
        else
        {
            height = getPickedHeight();
        }

        inches = s.getValue();
    }

    private void onUnitPickerChanged(final boolean showUnitPicker, NumberPickerView s, int oldVal, int newVal)
    {
        // Clamps in the outgoing unit before converting, so the converted value starts inside the
        // old range.
        height = clampHeight(height, oldVal, true);
        if (oldVal == 0 && newVal != 0)
            height = (float) UnitConverter2.toImperialLength(height, 3);
        else if (oldVal != 0 && newVal == 0)
            height = height * 2.54F;
        applyUnitMode(newVal, height, showUnitPicker);

        // The inch picker range is recomputed only when switching to ft + in.
        if (newVal == 1) //ft + in
        {
            // applyUnitMode has already set feet and inches; this call limits the inch range so it
            // fits the converted total.
            syncPickers((int) height);
        }
        unit = s.getValue();
    }

    private void syncPickers(int cm)
    {
        // The argument is a total in inches: 70 gives 5 feet here and 70 % 12 = 10 inches below.
        int ft = cm / 12;
        NumberPickerView feetItem = pickers[0];
        NumberPickerView inchItem = pickers[1];
        // On the top feet row, the inch picker stops at the remainder of the converted 400 bound.
        // On the bottom row it starts at clampHeight(0, 0, true) % 12, and every other row allows
        // 0 to 11.
        if (feetItem.getMaxValue() == ft)
        {
            int maxHeight = (int) UnitConverter2.toImperialLength(400.0, 3);
            int maxInches = maxHeight % 12;
            setRange(inchItem, 0, maxInches);

        } else if (feetItem.getMinValue() == ft)
        {
            int minHeight = (int) clampHeight(0, 0, true);
            int minInches = minHeight % 12;
            setRange(inchItem, minInches, 11);
        } else
        {
            setRange(inchItem, 0, 11);
        }

        setClampedValue(inchItem, cm % 12);
    }

    public HeightPickerDialog(Context context, final boolean showUnitPicker, Listener listener)
    {
        // Restores the saved height and chooses cm only when the stored height unit is 0; any
        // other stored unit maps to ft+in.
        this(context, showUnitPicker, true, 0, UserPrefs.getHeightUnit(context) == 0 ? 0 : 1, listener);
    }

    public HeightPickerDialog(Context context, final boolean showUnitPicker, boolean restore, float oldHeight, int unitCode, Listener listener)
    {
        super(context);
        setTitle(R.string.dialog_height_title);

        final LayoutInflater li = LayoutInflater.from(context);
        final View v = li.inflate(R.layout.ab_test_main_weight_picker, null);

        setView(v);
        this.context = context;

        pickers = new NumberPickerView[3];
        pickers[0] = v.findViewById(R.id.feetPicker);
        pickers[1] = v.findViewById(R.id.inchPicker);
        pickers[2] = v.findViewById(R.id.unitPicker);
        feetSymbol = v.findViewById(R.id.feet);
        inchSymbol = v.findViewById(R.id.inch);
        cancelButton = v.findViewById(R.id.cancel);
        okButton = v.findViewById(R.id.ok);

        pickers[0].setContentTextTypeface(FontProvider.getInstance().getValueTypeface(context));
        pickers[1].setContentTextTypeface(FontProvider.getInstance().getValueTypeface(context));
        pickers[2].setContentTextTypeface(FontProvider.getInstance().getUnitTypeface(context));

        feetSymbol.setText("'");
        setRange(pickers[1], 0, 11);
        setDisplayedValues(pickers[2], new String[]{
                this.context.getString(R.string.unit_cm),
                this.context.getString(R.string.ft_value) + "+" + this.context.getString(R.string.in_value)
        });

        // The unit is selected before any listener is attached, so this does not trigger
        // onUnitPickerChanged.
        setClampedValue(pickers[2], unitCode);

        pickers[0].setOnValueChangedListener((s, oldVal, newVal) -> onFirstPickerChanged(s, oldVal, newVal));
        pickers[1].setOnValueChangedListener((s, oldVal, newVal) -> onSecondPickerChanged(s, oldVal, newVal));
        pickers[2].setOnValueChangedListener((s, oldVal, newVal) -> onUnitPickerChanged(showUnitPicker, s, oldVal, newVal));

        // With restore, the saved height is used and oldHeight is ignored. Either value must
        // already be in the unit named by unitCode, since applyUnitMode places it without
        // converting.
        if (restore)
            height = UnitConverter2.getHeight(context);
        else
            height = oldHeight;
        applyUnitMode(unitCode, height, showUnitPicker);
        this.listener = listener;

        cancelButton.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // Failures in dismiss are only printed, so the listener is still notified.
                try
                {
                    dismiss();
                } catch (Exception e)
                {
                    e.printStackTrace();
                }

                if (HeightPickerDialog.this.listener != null)
                {

                    HeightPickerDialog.this.listener.onCancel();
                }
            }
        });

        okButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                try
                {
                    dismiss();
                } catch (Exception e)
                {
                    e.printStackTrace();
                }

                if (HeightPickerDialog.this.listener != null)
                {
                    // getFirstValue is centimetres in cm mode and feet in ft+in mode; the inch
                    // picker value is sent in both modes.
                    HeightPickerDialog.this.listener.onConfirm(HeightPickerDialog.this, getFirstValue(), pickers[1].getValue(), getUnitValue());
                }
            }
        });
    }

    private void setRange(NumberPickerView p, int start, int end)
    {
        // Labels run from start to end: start 3 and end 11 give nine labels, "3" to "11".
        int size = end - start + 1;
        String[] ar = new String[size];

        for (int i = 0; i < size; ++i)
            ar[i] = String.valueOf(i + start);

        // Collapsing the range to 0..0 first keeps the old range from outrunning the new label
        // array while it is swapped in; the real bounds are applied afterwards.
        p.setMinValue(0);
        p.setMaxValue(0);
        p.setDisplayedValues(ar);
        p.setMinValue(start);
        p.setMaxValue(end);
    }

    private void setDisplayedValues(NumberPickerView p, String[] ar)
    {
        // Here the picker value is an index into the labels, from 0 to length - 1.
        p.setDisplayedValues(ar);
        p.setMinValue(0);
        p.setMaxValue(ar.length - 1);
    }

    private void setClampedValue(NumberPickerView p, int value)
    {
        // For example, with a range of 0..11, 14 becomes 11 and -2 becomes 0.
        int min = p.getMinValue();
        int max = p.getMaxValue();
        if (value < min)
        {
            p.setValue(min);
            return;
        }

        else if (value > max)
        {
            p.setValue(max);
            return;
        }

        p.setValue(value);
    }

    private void applyUnitMode(int unitCode, float modHeight, boolean showUnitPicker)
    {
        // The feet range is the 20 and 400 bounds converted to imperial and divided by 12; cm mode
        // uses 20 to 400 directly.
        if (unitCode != 0)
        {
            // ft + in
            setRange(pickers[0], (int) UnitConverter2.toImperialLength(20.0, 3) / 12, (int) UnitConverter2.toImperialLength(400.0, 3) / 12);
            feetSymbol.setVisibility(View.VISIBLE);
            pickers[1].setVisibility(View.VISIBLE);
            inchSymbol.setText("\"");
            inchSymbol.setVisibility(View.VISIBLE);
        } else
        {
            // cm

            inchSymbol.setVisibility(View.GONE);
            setRange(pickers[0], 20, 400);
            feetSymbol.setVisibility(View.INVISIBLE);
            pickers[1].setVisibility(View.GONE);
            inchSymbol.setText(context.getString(R.string.unit_cm));
        }

        if (showUnitPicker)
        {
            pickers[2].setVisibility(View.VISIBLE);
        } else
        {
            pickers[2].setVisibility(View.GONE);
        }

        NumberPickerView selected = unitCode != 0 ? pickers[1] : pickers[0];
        // For example, 70 inches puts 5 on the feet picker and 10 on the inch picker, while in cm
        // mode 175 goes straight onto picker 0.
        if (unitCode != 0)
        {
            setClampedValue(pickers[0], (int) modHeight / 12);
            setClampedValue(pickers[1], (int) modHeight % 12);
        } else
        {
            setClampedValue(selected, (int) modHeight);
        }
    }

    public int getPickedHeight()
    {
        int feet = pickers[0].getValue();
        int inches = pickers[1].getValue();
        // Total inches clamped with unit code 1; 5 ft 10 in gives 70 before clamping.
        return (int) clampHeight(feet * 12 + inches, 1, false);
    }

    public int getUnitValue()
    {
        return pickers[2].getValue();
    }

    public int getFirstValue()
    {
        return pickers[0].getValue();
    }
}
