/*
 * Shows a debug dialog that edits two kinds of settings. Three checkboxes write step padding flags
 * on the shared AppState instance, while a switch and two radio buttons persist A/B test options
 * through UserPrefs under the "ab_test_debug" and "ab_test_debug_type" keys. Each control is first
 * set to its stored value and only then gets its listener.
 */
package app.picker;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;

import com.evvavo.shap.for_.you.R;

import app.dialog.BaseDialog;
import app.plan.AppState;
import app.prefs.UserPrefs;

public class DebugMenu {
    /**
     * Each checkbox handler only writes its flag on the AppState singleton; nothing goes through
     * UserPrefs here.
     */
    private static void onPaddingLeftToggled(CompoundButton buttonView, boolean isChecked) {
        AppState.getInstance().stepPaddingLeft = isChecked;
    }

    private static void onPaddingTopToggled(CompoundButton buttonView, boolean isChecked) {
        AppState.getInstance().stepPaddingTop = isChecked;
    }

    private static void onPaddingRightToggled(CompoundButton buttonView, boolean isChecked) {
        AppState.getInstance().stepPaddingRight = isChecked;
    }

    /**
     * Stores the switch state under "ab_test_debug", which showDebugDialog reads back with a
     * default of false.
     */
    private static void onAbTestToggled(Activity act, CompoundButton s, boolean checked) {

        UserPrefs.saveBoolean(act, "ab_test_debug", checked);

    }

    /**
     * Only a check writes and unchecked events are ignored, so the stored type is 0 for button A
     * and 1 for button B.
     */
    private static void onAbTestTypeAToggled(Activity act, CompoundButton r, boolean checked) {
        if (checked)
            UserPrefs.saveInt(act, "ab_test_debug_type", 0);
    }

    private static void onAbTestTypeBToggled(Activity act, CompoundButton r, boolean checked) {
        if (checked)
            UserPrefs.saveInt(act, "ab_test_debug_type", 1);
    }

    public static void showDebugDialog(final Activity act)
    {
        final AlertDialog d = new BaseDialog.Builder(act).create();

        LayoutInflater inflater = LayoutInflater.from(act);
        View view = inflater.inflate(R.layout.ab_test_dialog_debug_menu, null);

        RadioButton test_a = view.findViewById(R.id.test_a);
        RadioButton test_b = view.findViewById(R.id.test_b);

        SwitchCompat switchCompat = view.findViewById(R.id.test_switch);
        boolean abTest = UserPrefs.getBoolean(act, "ab_test_debug", false);
        // The default -1 matches neither branch below, so when nothing has been saved both radio
        // buttons start unchecked.
        int abTestType = UserPrefs.getInt2(act, "ab_test_debug_type", -1);

        switchCompat.setChecked(abTest);
        if (abTestType == 0) {
            test_a.setChecked(true);
        } else if (abTestType == 1) {
            test_b.setChecked(true);
        }

        CheckBox stepPaddingLeft = view.findViewById(R.id.step_left);
        CheckBox stepPaddingTop = view.findViewById(R.id.step_top);
        CheckBox stepPaddingRight = view.findViewById(R.id.step_right);
        // Initial states are set before the listeners below are attached, so filling the dialog
        // writes nothing back.
        stepPaddingLeft.setChecked(AppState.getInstance().stepPaddingLeft);
        stepPaddingTop.setChecked(AppState.getInstance().stepPaddingTop);
        stepPaddingRight.setChecked(AppState.getInstance().stepPaddingRight);
        stepPaddingLeft.setOnCheckedChangeListener((compoundButton, b) -> onPaddingLeftToggled(compoundButton, b));
        stepPaddingTop.setOnCheckedChangeListener((compoundButton, b) -> onPaddingTopToggled(compoundButton, b));
        stepPaddingRight.setOnCheckedChangeListener((compoundButton, b) -> onPaddingRightToggled(compoundButton, b));
        switchCompat.setOnCheckedChangeListener((s, b) -> onAbTestToggled(act, s, b));
        test_a.setOnCheckedChangeListener((s, b) -> onAbTestTypeAToggled(act, s, b));
        test_b.setOnCheckedChangeListener((s, b) -> onAbTestTypeBToggled(act, s, b));

        // There is no confirm step: every change is already applied as each control toggles, so
        // cancelling keeps them.
        d.setCancelable(true);
        d.setView(view);
        d.show();
    }
}
