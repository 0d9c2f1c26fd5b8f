/*
 * Checks three kinds of picker dialog in plain AppCompat activities: birth year, scale list and
 * unit picker. showYearDialog opens a year dialog whose confirm callback copies the selected year
 * into confirmed. The unit picker test installs NO_RECORDS as the repository's source and empties
 * its cache, so the starting weight comes from defaults alone.
 */
package app.picker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.evvavo.shap.for_.you.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

import android.os.SystemClock;
import android.view.MotionEvent;

import cn.carbswang.android.numberpickerview.library.NumberPickerView;

import app.dialog.BaseDialog;
import app.zenleno.ZenleNoRepository;
import app.zenleno.BodyDataSource;
import android.content.Context;
import app.prefs.UserPrefs;
import util.ScaleSettings;
import appcontext.AppContextHolder;

@RunWith(RobolectricTestRunner.class)
public class PickerDialogsTest {

    /**
     * -1 stays here until the confirm callback stores a year.
     */
    private int confirmed = -1;

    /** No body records kept: weights fall back to the defaults. */
    private static final BodyDataSource NO_RECORDS = new BodyDataSource() {
        // Each getter returns zero, the raw data is an empty JSON array, and the setters do
        // nothing, so nothing is recorded or read back.
        public double getDefaultWeight(Context c) { return 0; }
        public int getHeight(Context c) { return 0; }
        public long getHeightTime(Context c) { return 0; }
        public String loadRawData(Context c) { return "[]"; }
        public void saveHeight(Context c, int h) { }
        public void saveHeightTime(Context c, long t) { }
        public void saveRawData(Context c, String d) { }
    };

    private BirthYearDialog showYearDialog(Activity activity) {
        BirthYearDialog dialog = new BirthYearDialog(activity, new BirthYearDialog.YearDialogListener() {
            @Override
            public void onConfirm(BaseDialog d) {
                confirmed = ((BirthYearDialog) d).getSelectedYear();
            }

            @Override
            public void onCancel() {
            }
        });
        dialog.show();
        return dialog;
    }

    @Test
    public void birthYearDialogShowsTheStoredYearAndHandsItBackOnConfirm() {
        Activity activity = Robolectric.setupActivity(AppCompatActivity.class);
        // The year is saved before the dialog is built, so the dialog starts on it.
        UserPrefs.saveBirthdayYear(activity, 1985);
        BirthYearDialog dialog = showYearDialog(activity);
        dialog.findViewById(R.id.confirm_button).performClick();
        assertEquals(1985, confirmed);
        // Confirming also dismisses the dialog.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void birthYearAfterThisYearLeavesTheFirstYearPicked() {
        Activity activity = Robolectric.setupActivity(AppCompatActivity.class);
        // With a stored year later than the current one, the dialog keeps its first year, 1900,
        // selected.
        UserPrefs.saveBirthdayYear(activity, Calendar.getInstance().get(Calendar.YEAR) + 1);
        assertEquals(1900, showYearDialog(activity).getSelectedYear());
    }

    @Test
    public void tappingAScaleSavesItAndClosesTheDialog() {
        Activity activity = Robolectric.setupActivity(AppCompatActivity.class);
        AppContextHolder.init(activity);
        ScaleDialog.showScaleDialog(activity);
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView list = dialog.findViewById(R.id.rec_scale);
        // A RecyclerView creates its rows only during layout, so the list is measured and laid out
        // at 600 by 2000 px before its children are read.
        list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 600, 2000);
        TextView third = (TextView) list.getChildAt(2);
        // The third row shows 0.6, and tapping it stores 0.6 as the scale and closes the dialog.
        assertEquals("0.6", third.getText().toString());
        third.performClick();
        assertEquals(0.6f, ScaleSettings.getScale(), 0f);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void unitPickerStartsAtTheDefaultWeightAndConvertsItWhenTheUnitTurnsToPounds() {
        Activity activity = Robolectric.setupActivity(AppCompatActivity.class);
        AppContextHolder.init(activity);
        ZenleNoRepository.INSTANCE.setDataSource(NO_RECORDS);
        ZenleNoRepository.INSTANCE.clearCache();
        // With gender 2, weight unit pref 1 and no records, the picker starts at 65 with unit
        // index 0.
        UserPrefs.saveGender(activity, 2);
        UserPrefs.saveWeightUnit(activity, 1);
        UnitPickerDialog dialog = new UnitPickerDialog(activity, true, false, null);
        dialog.show();
        assertEquals(65f, dialog.getPickedValue(), 0.001f);
        assertEquals(0, dialog.getUnitIndex());

        NumberPickerView unitWheel = dialog.findViewById(R.id.picker_unit);
        // The y is two and a half 48 dp heights down, and a tap there moves the unit wheel one
        // step, to index 1.
        float bottomRow = 48 * activity.getResources().getDisplayMetrics().density * 2.5f;
        long now = SystemClock.uptimeMillis();
        unitWheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, bottomRow, 0));
        unitWheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, bottomRow, 0));
        assertEquals(1, dialog.getUnitIndex());
        // Turning to pounds converts the value: 65 times about 2.2046 is about 143.3.
        assertEquals(143.3f, dialog.getPickedValue(), 0.001f);
    }
}
