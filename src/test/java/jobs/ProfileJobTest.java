/*
 * Sets the profile to metric, enters height and weight through their picker dialogs, then switches
 * to imperial and checks the converted labels and the saved unit codes. Each dialog is taken with
 * ShadowDialog.getLatestDialog right after its row is tapped, so the order of the taps decides
 * which dialog is read. Values go straight into the wheels with setValue, the unit wheel first,
 * before the dialog's confirm button is clicked.
 */
package jobs;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import com.evvavo.shap.for_.you.R;
import com.evvavo.shap.for_.you.activity.ProfileActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import app.prefs.UserPrefs;
import cn.carbswang.android.numberpickerview.library.NumberPickerView;

/** Job 12: height and weight entered in metric on the profile show converted in lb and ft once imperial is picked, and the units are saved. */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobTest {

    @Test
    public void metricEntriesShowConvertedAfterSwitchingToImperialAndUnitsAreSaved() {
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ProfileActivity.class)).setup().get();
        // Starts from metric so that the values entered below are taken as cm and kg.
        profile.findViewById(R.id.btn_unit_metric).performClick();

        // Height 170 cm in the height picker.
        profile.findViewById(R.id.row_height).performClick();
        // getLatestDialog returns the dialog shown most recently, here the height picker opened by
        // the tap above.
        Dialog height = ShadowDialog.getLatestDialog();
        ((NumberPickerView) height.findViewById(R.id.unitPicker)).setValue(0);
        ((NumberPickerView) height.findViewById(R.id.feetPicker)).setValue(170);
        // Confirms 170 with the unit wheel at index 0, the unit the metric label below expects.
        height.findViewById(R.id.ok).performClick();
        // Weight 70.0 kg in the weight picker (the whole-number wheel starts at 20 kg).
        profile.findViewById(R.id.row_target_weight).performClick();
        // Taken right after the weight row's tap, so the height dialog is no longer the latest.
        Dialog weight = ShadowDialog.getLatestDialog();
        ((NumberPickerView) weight.findViewById(R.id.picker_unit)).setValue(0);
        ((NumberPickerView) weight.findViewById(R.id.picker_lbs)).setValue(70 - 20);
        ((NumberPickerView) weight.findViewById(R.id.picker_oz)).setValue(0);
        // Confirms the weight: picker_lbs at 50 plus the wheel's start of 20 gives 70, and
        // picker_oz at 0 adds nothing, so the label should read 70.00 kg.
        weight.findViewById(R.id.text_next).performClick();
        // Idles so that work posted by the dialogs reaches the profile labels before they are
        // read.
        ShadowLooper.idleMainLooper();
        assertEquals("170 " + profile.getString(R.string.cm), text(profile, R.id.tv_height));
        assertEquals("70.00 " + profile.getString(R.string.kg), text(profile, R.id.tv_cur_weight));

        profile.findViewById(R.id.btn_unit_imperial).performClick();
        // 170 cm is 66.93 in (170 / 2.54); 5 ft takes 60 in and leaves 6.93, which the expected
        // label shows as 7.
        assertEquals("5 " + profile.getString(R.string.ft) + " 7 " + profile.getString(R.string.inc), text(profile, R.id.tv_height));
        assertEquals("154.30 " + profile.getString(R.string.lb), text(profile, R.id.tv_cur_weight));
        // The assert expects weight-unit code 0 and height-unit code 3 once imperial is picked.
        assertEquals(0, UserPrefs.getWeightUnit(profile));
        assertEquals(3, UserPrefs.getHeightUnit(profile));

    }

    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }

    private static String text(ProfileActivity activity, int id) {
        // The id must belong to a TextView, or the cast throws.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
