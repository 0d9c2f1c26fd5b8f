/*
 * Hosts the locked drink fragment in a bare AppCompatActivity, taps its turn-on button and checks
 * four effects: the drink setting becomes true, an alarm is scheduled, an activity starts with the
 * expected action and an "extra_from" of 2, and the host activity finishes. The repository
 * singleton is cleared before and after each test so every run opens its own database. Teardown
 * waits briefly before closing that database.
 */
package app.water.locked

import android.app.AlarmManager
import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import app.lanredor.DrinkModelCenter
import app.water.query.SettingsHolder
import appcontext.AppContextHolder
import com.evvavo.shap.for_.you.R
import com.zaldadex.workout.lanredor.data.WaterRecordRepository
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/** The locked water screen: "turn on" switches the drink reminders on, sets the alarm and opens the water screen. */
@RunWith(RobolectricTestRunner::class)
class WaterDrinkLockedFragmentTest {
    @org.junit.Before
    fun freshDb() {
        WaterRecordRepository.setInstance(null)  // another test class may have left its database
    }

    @After
    fun closeDb() {
        Thread.sleep(200)  // the last-drink lookup runs on its own thread
        WaterRecordRepository.getInstance()?.close()
        WaterRecordRepository.setInstance(null)
    }

    @Test
    fun turnOnEnablesRemindersSetsTheAlarmAndOpensTheWaterScreen() {
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        val activity = controller.get()
        // The theme is set before setup() builds the views, because AppCompat widgets need an
        // AppCompat theme.
        activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar)
        controller.setup()
        // Runs after setup so the holder receives the Robolectric application of this activity.
        AppContextHolder.init(activity.application)
        // Sets the static INSTANCE field to null by reflection, so whatever an earlier test stored
        // there does not carry over.
        DrinkModelCenter::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }.set(null, null)
        // Reminders start off, so the final assertTrue shows that the click switched them on.
        SettingsHolder.drinkEnabled = false
        SettingsHolder.notificationMode = 2

        activity.supportFragmentManager.beginTransaction()
            .add(android.R.id.content, WaterDrinkLockedFragment.newInstance(2)).commitNow()
        activity.findViewById<android.view.View>(R.id.wp_drink_locked_turn_on).performClick()
        // Runs the main-thread work the click posted, so its effects are in place before the
        // checks.
        ShadowLooper.idleMainLooper()

        assertTrue(SettingsHolder.drinkEnabled)
        val alarms = shadowOf(activity.getSystemService(Context.ALARM_SERVICE) as AlarmManager)
        assertNotNull(alarms.nextScheduledAlarm)
        // nextStartedActivity takes the oldest recorded start off Robolectric's queue.
        val next = shadowOf(activity).nextStartedActivity
        assertEquals("com.evvavo.shap.for.you.water.action", next.action)
        assertEquals(2, next.getIntExtra("extra_from", -1))
        // The fragment finishes its host after starting the water screen.
        assertTrue(activity.isFinishing)
    }
}
