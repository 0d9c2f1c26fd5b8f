/*
 * Checks the birth-year picker holder: the year range, the saved year it starts on, a year picked
 * by touch, and a saved year outside the list. The holder reads the saved birthday year when built
 * and gives back the picked year through getSelectedYear. The picker is measured and laid out by
 * hand so a synthetic tap lands on a real row.
 */
package app.holders;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import com.evvavo.shap.for_.you.R;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.prefs.UserPrefs;
import appcontext.AppContextHolder;
import cn.carbswang.android.numberpickerview.library.NumberPickerView;

@RunWith(RobolectricTestRunner.class)
public class YearPickerHolderTest {

    /**
     * Presses and releases 50 ms later at one point 2 pixels above the bottom, where the row after
     * the selected one sits.
     */
    private static void tapLowerRow(NumberPickerView picker) {
        long t = SystemClock.uptimeMillis();
        float y = picker.getHeight() - 2;
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, y, 0));
    }

    @Test
    public void savedYearIsPickedAndAPickReadsBackAsAYear() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppContextHolder.init(activity); // as MyBaseApp does: saves mark their time in UpdateTimePref
        UserPrefs.saveBirthdayYear(activity, 1985);
        View view = LayoutInflater.from(activity).inflate(R.layout.holders_picker_page, null);
        // Layout only gives the page a size; the picker is measured on its own below.
        view.layout(0, 0, 400, 600);
        YearPickerHolder holder = new YearPickerHolder(view);
        NumberPickerView picker = holder.getYearPicker();
        // The maximum is this year minus 1900, so the list starts at 1900 and has one entry per
        // year up to now.
        assertEquals(Calendar.getInstance().get(Calendar.YEAR) - 1900, picker.getMaxValue());
        assertEquals(1985, holder.getSelectedYear());

        // A fixed 200 by 300 size, so the tap height matches a visible row.
        picker.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        picker.layout(0, 0, 200, 300);
        tapLowerRow(picker);
        // Tapping the lower row moves the choice one year on, from 1985 to 1986.
        assertEquals(1986, holder.getSelectedYear());
    }

    @Test
    public void aSavedYearOutsideTheListLeavesTheFirstYear() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppContextHolder.init(activity); // as MyBaseApp does: saves mark their time in UpdateTimePref
        // 1850 comes before the first year in the list.
        UserPrefs.saveBirthdayYear(activity, 1850);
        View view = LayoutInflater.from(activity).inflate(R.layout.holders_picker_page, null);
        // The picker stays on its first entry, 1900.
        assertEquals(1900, new YearPickerHolder(view).getSelectedYear());
    }
}
