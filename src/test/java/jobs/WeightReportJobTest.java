/*
 * Opens the main index activity on its report tab and checks the BMI dialog, the add-weight dialog
 * and the record row. Units are saved before the dialog opens. A typed weight is then stored
 * converted, so 70 reads back as about 154.3 and 80 as about 176.4. A workout added straight to
 * history must then appear in the history activity's list. ZenleNoRepository's cache is cleared
 * after each test so stored weights do not leak into later ones.
 */
package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evvavo.shap.for_.you.LWIndexActivity;
import com.evvavo.shap.for_.you.R;
import com.evvavo.shap.for_.you.activity.LWHistoryActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.plan.HistoryRepository;
import app.prefs.DateUtils;
import com.zjlib.thirtydaylib.vo.TdWorkout;
import app.prefs.UserPrefs;
import app.zenleno.ZenleNoRepository;

/** Job 11: on the report tab a weight and height typed into the BMI dialog are stored and shown; the record row opens the workout history list. */
@RunWith(RobolectricTestRunner.class)
public class WeightReportJobTest {

    @After
    public void cacheBack() {
        ZenleNoRepository.INSTANCE.clearCache();
    }

    @Test
    public void weightEnteredOnTheReportTabIsStoredAndShown() {
        // The main looper is idled after setup and after the tab tap so pending fragment work runs
        // before views are looked up.
        LWIndexActivity index = Robolectric.buildActivity(LWIndexActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        index.findViewById(R.id.home_tab_report).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Units are saved before the pencil opens the dialog, so the dialog reads these values.
        UserPrefs.saveWeightUnit(index, 1);
        UserPrefs.saveHeightUnit(index, 0);
        index.findViewById(R.id.area_pencil).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A weight out of range is refused: a toast, and the dialog stays open.
        ((EditText) dialog.findViewById(R.id.edt_weight_input)).setText("5");
        ((EditText) dialog.findViewById(R.id.edt_height)).setText("175");
        dialog.findViewById(R.id.btn_next).performClick();
        // The refusal must leave the dialog showing and raise the toast with this string resource
        // as its text.
        assertTrue(dialog.isShowing());
        assertEquals(index.getString(R.string.str_inc_wgh_md_psl), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.edt_weight_input)).setText("70");
        ((EditText) dialog.findViewById(R.id.edt_height)).setText("175");
        dialog.findViewById(R.id.btn_next).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // A range rather than equality lets the stored height differ slightly from 175 after
        // conversion.
        assertTrue(UserPrefs.getHeight(index) > 174 && UserPrefs.getHeight(index) < 176);
        // Kept in pounds: 70 kg.
        assertEquals(154.3, ZenleNoRepository.INSTANCE.getWeightOnDate(index, DateUtils.getDayStart(System.currentTimeMillis())), 0.1);
        // BMI from 70 kg and 175 cm: 70 / 1.75² = 22.857, shown rounded as "22.86".
        TextView bmi = index.findViewById(R.id.bmi_gauge_value);
        assertEquals(View.VISIBLE, bmi.getVisibility());
        assertEquals("22.86", bmi.getText().toString());

        // "+ Add weight": one OK (the dialog's own) saves today's weight, typed in kilograms.
        index.findViewById(R.id.weightSetContainer).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        androidx.appcompat.app.AlertDialog weightDialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        // With the custom confirm view gone, the dialog's positive button is the only way to save.
        assertEquals(View.GONE, weightDialog.findViewById(R.id.confirm).getVisibility());
        ((com.google.android.material.textfield.TextInputLayout) weightDialog.findViewById(R.id.weight_input)).getEditText().setText("80");
        weightDialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // 80 kg × 2.2046 ≈ 176.37, so today's stored weight now reads back as 176.4 within 0.1.
        assertEquals(176.4, ZenleNoRepository.INSTANCE.getWeightOnDate(index, DateUtils.getDayStart(System.currentTimeMillis())), 0.1);

        // The record row opens the workout history: the month, the week's totals and the finished workout.
        long now = System.currentTimeMillis();
        HistoryRepository.addWorkout(index, new TdWorkout(DateUtils.getDayStart(now), now, 600000L, 0L, 653L, 0, 0, 0, 0, 3, 3, 600, 50.0, 100.0));
        // A height above zero shows the row was laid out before it is tapped.
        assertTrue("the record row can be seen", index.findViewById(R.id.area_record).getHeight() > 0);
        index.findViewById(R.id.area_record).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent history = shadowOf(index).getNextStartedActivity();
        assertEquals(LWHistoryActivity.class.getName(), history.getComponent().getClassName());
        LWHistoryActivity list = Robolectric.buildActivity(LWHistoryActivity.class, history).setup().get();
        // The history list is taken as the first child of the activity's content view.
        RecyclerView rows = (RecyclerView) ((ViewGroup) list.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(3, rows.getAdapter().getItemCount());
    }
}
