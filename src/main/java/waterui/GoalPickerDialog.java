/*
 * Factory.create sets unit, value, type and listener on a new dialog; onCreateView inflates the
 * layout, wires the two unit buttons and Save, then calls showSteps. showSteps fills steps for the
 * current type and unit, gives the picker one label per step and moves it to the step nearest
 * value. switchUnit converts the step currently picked and calls showSteps again, and Save reads
 * the step at the picker's index, so steps and the picker's labels always have to be rebuilt
 * together.
 */
package waterui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.hydration.AppConfig;
import app.hydration.UnitConverter;
import cn.carbswang.android.numberpickerview.library.NumberPickerView;

import com.evvavo.shap.for_.you.R;
import com.evvavo.shap.for_.you.base.BaseDialogFragment;
import com.evvavo.shap.for_.you.views.NumberPickerUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks a water amount in ml (unit 0) or fl oz (unit 1): the daily goal from AppConfig's goal
 * steps, or a cup's volume (10..1000 ml in steps of 10, 1..34 oz). Switching the unit converts the
 * picked amount and keeps the nearest step. Save hands the unit and amount to the listener.
 */
public final class GoalPickerDialog extends BaseDialogFragment {
    /**
     * The only Factory instance, since Factory's constructor is private.
     */
    public static final Factory FACTORY = new Factory();

    public interface OnPickListener {
        void onPicked(int unit, int value);
    }

    public static final class Factory {
        private Factory() {
        }

        /**
         * value is an amount in the given unit; it only chooses where the picker starts, since
         * Save reports the picked step.
         */
        public GoalPickerDialog create(int unit, int value, PickerType type, OnPickListener listener) {
            GoalPickerDialog dialog = new GoalPickerDialog();
            dialog.unit = unit;
            dialog.value = value;
            dialog.type = type;
            dialog.listener = listener;
            return dialog;
        }
    }

    private int unit;
    private int value;
    private PickerType type = PickerType.WATER_GOAL;
    private OnPickListener listener;
    private View root;
    private NumberPickerView picker;
    /**
     * Index i of the picker shows steps.get(i); Save and switchUnit turn the picker index back
     * into an amount through this list.
     */
    private List<Integer> steps = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is kept so showSteps can reach the unit buttons after each unit change.
        View view = root = inflater.inflate(R.layout.dialog_goal_picker, container, false);
        ((TextView) view.findViewById(R.id.goal_picker_title)).setText(
                type == PickerType.WATER_GOAL ? R.string.lw_daily_goal : R.string.water_custom_cup);
        picker = view.findViewById(R.id.goal_picker_value);
        view.findViewById(R.id.goal_picker_ml).setOnClickListener(v -> switchUnit(0));
        view.findViewById(R.id.goal_picker_oz).setOnClickListener(v -> switchUnit(1));
        view.findViewById(R.id.goal_picker_save).setOnClickListener(v -> {
            if (listener != null) {
                // Reports the step's amount and the current unit, not the picker index; the dialog
                // closes whether or not a listener was given.
                listener.onPicked(unit, steps.get(picker.getValue()));
            }
            dismissAllowingStateLoss();
        });
        showSteps();
        return view;
    }

    private void switchUnit(int newUnit) {
        // Tapping the unit already shown does nothing, so the pick is not moved by converting it
        // there and back.
        if (newUnit == unit) {
            return;
        }
        // The step picked now is converted, not the value the dialog opened with, so a pick
        // changed before switching is carried over.
        int picked = steps.get(picker.getValue());
        // The converted amount is then rounded to a step by showSteps; in cup mode a conversion
        // above 34 oz lands on the last step, 34.
        value = newUnit == 1 ? UnitConverter.mlToOzPreset(picked) : UnitConverter.ozPresetToMl(picked);
        unit = newUnit;
        showSteps();
    }

    private void showSteps() {
        steps.clear();
        // The goal steps come from AppConfig for the unit; cup volumes use fixed ranges of 100
        // steps in ml (10, 20 … 1000) or 34 in oz.
        if (type == PickerType.WATER_GOAL) {
            for (Integer step : AppConfig.INSTANCE.getGoalVolumes(unit)) {
                steps.add(step);
            }
        } else if (unit == 0) {
            for (int ml = 10; ml <= 1000; ml += 10) {
                steps.add(ml);
            }
        } else {
            for (int oz = 1; oz <= 34; oz++) {
                steps.add(oz);
            }
        }
        String[] labels = new String[steps.size()];
        // Finds the step closest to value; the strict less-than keeps the lower step on a tie, so
        // value 15 between steps 10 and 20 picks 10, and value 0 picks the first step.
        int nearest = 0;
        for (int i = 0; i < steps.size(); i++) {
            labels[i] = String.valueOf(steps.get(i));
            if (Math.abs(steps.get(i) - value) < Math.abs(steps.get(nearest) - value)) {
                nearest = i;
            }
        }
        // Labels are set before setValue so the index given falls within the new list.
        NumberPickerUtils.factory.setPickerValues(picker, labels);
        picker.setValue(nearest);
        // The selected state of the two unit buttons marks the unit now shown.
        root.findViewById(R.id.goal_picker_ml).setSelected(unit == 0);
        root.findViewById(R.id.goal_picker_oz).setSelected(unit == 1);
    }
}
