/*
 * Checks that the weight chart fragment stores each entered weight in pounds and draws it in the
 * unit chosen in prefs. Before each test, a new FitnessDataBridge becomes the repository's data
 * source and the cache is emptied, and the cache is emptied again after each test. showChart saves
 * the unit and then adds a new fragment. enterWeight goes through the chart's weight dialog, and
 * storedToday reads the repository value for today's day start.
 */
package app.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.evvavo.shap.for_.you.R;
import com.evvavo.shap.for_.you.base.FitnessDataBridge;
import com.github.mikephil.charting.charts.LineChart;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Constructor;

import app.prefs.DateUtils;
import app.prefs.UserPrefs;
import app.zenleno.ZenleNoRepository;
import appcontext.AppContextHolder;

/** Weights are kept in pounds whatever unit they are typed in (1 = kg, 0 = lb), and drawn in the unit shown. */
@RunWith(RobolectricTestRunner.class)
public class WeightChartTest {
    private AppCompatActivity activity;
    private WeightChartFragment fragment;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        AppContextHolder.init(activity.getApplication());
        // setAccessible lets the test call the declared no-argument constructor even when it is
        // not public.
        Constructor<FitnessDataBridge> bridge = FitnessDataBridge.class.getDeclaredConstructor();
        bridge.setAccessible(true);
        ZenleNoRepository.INSTANCE.setDataSource(bridge.newInstance());
        // Clearing makes the repository read through the new source instead of returning records
        // cached by earlier tests.
        ZenleNoRepository.INSTANCE.clearCache();
    }

    @After
    public void tearDown() {
        // The repository is a process-wide singleton: leave no cached records to other tests.
        ZenleNoRepository.INSTANCE.clearCache();
    }

    private void showChart(int unit) {
        // The unit is saved before the fragment is created, so the chart reads it when it first
        // builds.
        UserPrefs.saveWeightUnit(activity, unit);
        fragment = WeightChartFragment.newInstance();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
    }

    /** Types a weight into the weight dialog opened from the chart and saves it. */
    private void enterWeight(String text) {
        fragment.getView().findViewById(R.id.weightSetContainer).performClick();
        // Idling runs pending main-thread work, so the dialog opened by the click is showing
        // before getLatestDialog reads it.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText input = ((TextInputLayout) dialog.findViewById(R.id.weight_input)).getEditText();
        input.setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling again lets the save and any chart refresh run before the test reads the results.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private float plottedWeight() {
        LineChart chart = fragment.getView().findViewById(R.id.cycleChart);
        assertEquals(1, chart.getLineData().e(0).b0());
        return chart.getLineData().e(0).A(0).y;
    }

    private double storedToday() {
        // The lookup uses today's day start, the same day key the third test passes to
        // upsertWeightRecord.
        return ZenleNoRepository.INSTANCE.getWeightOnDate(activity, DateUtils.getDayStart(System.currentTimeMillis()));
    }

    @Test
    public void weightTypedInKgIsStoredInPoundsAndDrawnInKg() {
        showChart(1);
        enterWeight("70");
        // 70 kg at about 2.2046 lb per kg is about 154.32 lb, which is the stored value, while the
        // chart converts it back and draws 70.
        assertEquals(154.32, storedToday(), 0.01);
        assertEquals(70.0, plottedWeight(), 0.01);
        assertEquals("kg", ((TextView) fragment.getView().findViewById(R.id.unitLabel)).getText().toString());
    }

    @Test
    public void weightTypedInLbIsStoredAsTypedAndDrawnInLb() {
        showChart(0);
        enterWeight("154.3");
        // With pounds chosen no conversion happens, so the typed 154.3 is both stored and drawn.
        assertEquals(154.3, storedToday(), 0.01);
        assertEquals(154.3, plottedWeight(), 0.01);
        assertEquals("lb", ((TextView) fragment.getView().findViewById(R.id.unitLabel)).getText().toString());
    }

    @Test
    public void heightWeightDialogShowsTheStoredPoundsInKgAndHandsBackPounds() {
        showChart(1);
        UserPrefs.saveHeightUnit(activity, 0);
        UserPrefs.saveHeight(activity, 170f);
        // A stored weight of 1 differs from the record, so the last assertions show that the
        // dialog wrote the record's weight back.
        UserPrefs.saveWeight(activity, 1f);
        ZenleNoRepository.INSTANCE.upsertWeightRecord(activity, DateUtils.getDayStart(System.currentTimeMillis()), 154.32, 1L);
        fragment.getView().findViewById(R.id.cycleActionButton).performClick();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        // The record's 154.32 lb is shown as 70.00 kg, with two decimals, because the unit pref is
        // 1.
        assertEquals("70.00 kg", ((EditText) dialog.findViewById(R.id.edt_weight_input)).getText().toString());
        dialog.findViewById(R.id.btn_next).performClick();
        // Confirming hands the weight back to prefs in pounds, and the height of 170 saved under
        // height unit 0 is kept.
        assertEquals(154.32, UserPrefs.getWeight(activity), 0.01);
        assertEquals(170.0, UserPrefs.getHeight(activity), 0.01);
    }
}
