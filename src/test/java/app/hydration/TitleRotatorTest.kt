/*
 * Checks the title rotation through string resources and the interval label format. The rotator
 * keeps its position in the int pref "pi_wwditi". Writing 8 there makes the next title
 * str_chengjin, and the call after that wraps to str_ceshi and leaves 1 stored.
 */
package app.hydration

import app.lanredor.LabelFormatter
import app.prefs.UserPrefs
import com.evvavo.shap.for_.you.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class TitleRotatorTest {
    @Test
    fun titlesCycleOneToNineAndWrap() {
        val app = RuntimeEnvironment.getApplication()
        appcontext.AppContextHolder.init(app)  // as the Application does
        val rotator = TitleRotator.Companion
        assertEquals(app.getString(R.string.str_ceshi), rotator.nextTitle(app))
        assertEquals(app.getString(R.string.str_huangmai), rotator.nextTitle(app))
        // Writing the pref directly moves the rotation without stepping through the titles in
        // between.
        UserPrefs.saveInt(app, "pi_wwditi", 8)
        assertEquals(app.getString(R.string.str_chengjin), rotator.nextTitle(app))
        assertEquals(app.getString(R.string.str_ceshi), rotator.nextTitle(app))
        assertEquals(1, UserPrefs.getInt2(app, "pi_wwditi", 0))
    }

    @Test
    fun intervalLabelsSplitHoursAndMinutes() {
        val app = RuntimeEnvironment.getApplication()
        // Under an hour only minutes are shown, whole hours drop the minutes part as in 120 giving
        // "2 h", and mixed values show both parts.
        assertEquals("45 min", LabelFormatter.formatInterval(app, 45))
        assertEquals("2 h", LabelFormatter.formatInterval(app, 120))
        assertEquals("1 h 30 min", LabelFormatter.formatInterval(app, 90))
    }
}
