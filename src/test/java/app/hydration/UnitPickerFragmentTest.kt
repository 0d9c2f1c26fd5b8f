/*
 * Shows the unit picker sheet with unit 0 selected and taps the other row. The callback must get 1
 * exactly once, and the radio buttons must swap so only the lbs one is checked. The sheet must
 * also be gone from the fragment manager afterwards.
 */
package app.hydration

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatRadioButton
import com.evvavo.shap.for_.you.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class UnitPickerFragmentTest {
    @Test
    fun tappingTheOzRowReportsUnitOneChecksOnlyItsRadioAndCloses() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val picked = mutableListOf<Int>()
        val picker = UnitPickerFragment(0) { picked.add(it) }
        picker.show(activity.supportFragmentManager, "unit")
        // show() only queues the transaction, and idling runs it so that requireView has a view.
        ShadowLooper.idleMainLooper()
        val view = picker.requireView()
        assertTrue(view.findViewById<AppCompatRadioButton>(R.id.rb_unit_kg).isChecked)

        view.findViewById<android.view.View>(R.id.ll_unit_lbs).performClick()
        // Idling again runs the dismissal, so isAdded is false by the last check.
        ShadowLooper.idleMainLooper()
        assertEquals(listOf(1), picked)
        assertTrue(view.findViewById<AppCompatRadioButton>(R.id.rb_unit_lbs).isChecked)
        assertFalse(view.findViewById<AppCompatRadioButton>(R.id.rb_unit_kg).isChecked)
        assertFalse(picker.isAdded)
    }
}
