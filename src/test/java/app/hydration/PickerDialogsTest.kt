/*
 * Checks the water settings' time picker and interval picker dialogs in a plain AppCompat
 * activity. The time picker follows the system 12/24-hour setting, so each time test writes that
 * setting before building a dialog. pickAndConfirm opens a dialog at the given hour and minute 7
 * and confirms without touching the wheels. It returns what the callback received, so a correct
 * mapping gives back the same hour.
 */
package app.hydration

import android.provider.Settings
import cn.carbswang.android.numberpickerview.library.NumberPickerView
import com.evvavo.shap.for_.you.R
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Robolectric
import androidx.appcompat.app.AppCompatActivity

/** The water settings' pickers: 12-hour times map to and from the 24-hour clock; the interval picker reports its index. */
@RunWith(RobolectricTestRunner::class)
class PickerDialogsTest {
    /**
     * The activity is built lazily, so each test instance builds its own on first use.
     */
    private val app by lazy { Robolectric.buildActivity(AppCompatActivity::class.java).setup().get() }

    private fun pickAndConfirm(hour: Int): Pair<Int, Int>? {
        var picked: Pair<Int, Int>? = null
        val dialog = TimePickerDialog(app, "t", hour, 7) { h, m -> picked = h to m }
        dialog.buildDialog()
        dialog.show()
        dialog.findViewById<android.view.View>(R.id.tv_confirm)!!.performClick()
        return picked
    }

    @Test
    fun twelveHourPickerShowsAndReturnsTheSameTime() {
        Settings.System.putString(app.contentResolver, Settings.System.TIME_12_24, "12")
        val dialog = TimePickerDialog(app, "t", 15, 7) { _, _ -> }
        dialog.buildDialog()
        assertEquals(2, dialog.findViewById<NumberPickerView>(R.id.pick_hour)!!.value)   // "3"
        assertEquals(1, dialog.findViewById<NumberPickerView>(R.id.pick_hour_unit)!!.value) // PM
        // The hours include 0 and 12, where 12-hour and 24-hour hours differ most, and each one
        // must come back unchanged.
        for (hour in listOf(0, 9, 12, 15, 23)) assertEquals(hour to 7, pickAndConfirm(hour))
    }

    @Test
    fun twentyFourHourPickerHidesAmPm() {
        Settings.System.putString(app.contentResolver, Settings.System.TIME_12_24, "24")
        // In 24-hour mode the hour passes through unchanged.
        assertEquals(23 to 7, pickAndConfirm(23))
        val dialog = TimePickerDialog(app, "t", 8, 0) { _, _ -> }
        dialog.buildDialog()
        // The AM/PM wheel is read straight after buildDialog, without showing the dialog.
        assertEquals(android.view.View.GONE, dialog.findViewById<NumberPickerView>(R.id.pick_hour_unit)!!.visibility)
    }

    @Test
    fun intervalPickerLabelsTheOptionsAndReportsTheIndex() {
        var picked = -1
        val listener = object : NumberPickerDialog.OnValueSelectedListener {
            override fun onValueSelected(value: Int) { picked = value }
        }
        // The options are in minutes, and each label splits them into hours and minutes, so 90
        // becomes "1 h 30 min".
        val dialog = NumberPickerDialog.create(app, 1, arrayOf(30, 60, 90), listener)
        val picker = dialog.findViewById<NumberPickerView>(R.id.dialog_number_picker_picker)!!
        assertArrayEquals(arrayOf("30 min", "1 h", "1 h 30 min"), picker.displayedValues)
        picker.value = 2
        dialog.findViewById<android.view.View>(R.id.dialog_number_picker_save)!!.performClick()
        // The listener receives the picked index, 2, not the 90 minutes stored at that index.
        assertEquals(2, picked)
    }

    @Test
    fun turningTheHourFrom11To12GivesNoon() {
        Settings.System.putString(app.contentResolver, Settings.System.TIME_12_24, "12")
        var picked: Pair<Int, Int>? = null
        val dialog = TimePickerDialog(app, "t", 11, 7) { h, m -> picked = h to m }
        dialog.buildDialog()
        dialog.show()
        // A tap on the row below the middle turns the hour wheel one step, from "11" to "12".
        val hour = dialog.findViewById<NumberPickerView>(R.id.pick_hour)!!
        val t = android.os.SystemClock.uptimeMillis()
        // A down and an up at the same spot act as a tap, and a y of 1000 lies well below the
        // wheel's middle row.
        hour.onTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 10f, 1000f, 0))
        hour.onTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_UP, 10f, 1000f, 0))
        dialog.findViewById<android.view.View>(R.id.tv_confirm)!!.performClick()
        // Turning from 11 to 12 must give noon, hour 12 and not 0, with the minute still 7.
        assertEquals(12 to 7, picked)
    }
}
