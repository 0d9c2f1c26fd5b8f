/*
 * Robolectric test of DrinkReminderActivity.start called with the Application. The recorded intent
 * must name the activity and carry FLAG_ACTIVITY_NEW_TASK. The activity is then built from that
 * same intent. A click on its add-drink button must start a package-scoped add-drink action with
 * extra_from 3, disable the button and finish the activity.
 */
package com.zaldadex.workout.lanredor.activity

import android.content.Intent
import android.widget.TextView
import app.lanredor.LanreDorIds
import appcontext.AppContextHolder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The drink pop-up: started from a non-activity context, "drink" opens the add-drink screen once. */
@RunWith(RobolectricTestRunner::class)
class DrinkReminderActivityTest {
    @Test
    fun launchFromTheAppStartsANewTaskAndDrinkOpensTheAddDrinkScreen() {
        val app = RuntimeEnvironment.getApplication()
        AppContextHolder.init(app)
        DrinkReminderActivity.start(app)
        val started = shadowOf(app).nextStartedActivity
        assertEquals(DrinkReminderActivity::class.java.name, started.component!!.className)
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that
        // is not an Activity.
        assertTrue(started.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)

        val activity = Robolectric.buildActivity(DrinkReminderActivity::class.java, started).setup().get()
        assertTrue(activity.findViewById<TextView>(LanreDorIds.reminderText).text.isNotEmpty())
        val add = activity.findViewById<android.view.View>(LanreDorIds.addDrinkButton)
        add.performClick()
        val addDrink = shadowOf(activity).nextStartedActivity
        // The action is the package name plus .action_add_drink, and the package field limits the
        // intent to this app.
        assertEquals(app.packageName + ".action_add_drink", addDrink.action)
        assertEquals(3, addDrink.getIntExtra("extra_from", -1))
        assertEquals(app.packageName, addDrink.`package`)
        assertFalse(add.isEnabled)
        assertTrue(activity.isFinishing)
    }
}
