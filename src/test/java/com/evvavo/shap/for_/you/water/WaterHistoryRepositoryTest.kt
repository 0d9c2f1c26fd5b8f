/*
 * Robolectric test of WaterHistoryRepository against a real Room database. The shared
 * WaterRecordRepository instance is cleared before each test, and closed and cleared after it. The
 * test seeds the display unit and a saved goal, then adds two drinks through one repository. It
 * polls the DAO on a worker thread until both rows exist and inserts two rows directly. It then
 * builds a second repository and checks that its total and goal, and DrinkModelCenter's, come from
 * the stored rows.
 */
package com.evvavo.shap.for_.you.water

import app.hydration.IntakeRecord
import app.lanredor.DrinkModelCenter
import app.prefs.UserPrefs
import app.water.query.DrinkRecord
import app.water.query.SettingsHolder
import appcontext.AppContextHolder
import com.zaldadex.workout.lanredor.data.WaterRecordRepository
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** A drink is stored in Room; today's total (in the display unit) and the goal come back on reload. */
@RunWith(RobolectricTestRunner::class)
class WaterHistoryRepositoryTest {
    private val app = RuntimeEnvironment.getApplication()

    @org.junit.Before
    fun freshDb() {
        WaterRecordRepository.setInstance(null)  // another test class may have left its database
    }

    @After
    fun closeDb() {
        WaterRecordRepository.getInstance()?.close()
        WaterRecordRepository.setInstance(null)
    }

    /**
     * Polls the condition every 20 ms for up to 5 seconds and fails with the given message once
     * the deadline passes; a condition that is already true returns at once.
     */
    private fun waitFor(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 5_000
        while (!condition()) {
            assertTrue(what, System.currentTimeMillis() < end)
            Thread.sleep(20)
        }
    }

    /** Room refuses the main thread: read on a worker. */
    private fun <T> offMain(block: () -> T): T {
        var result: T? = null
        // join waits for the worker, so result is set before it is read.
        Thread { result = block() }.apply { start(); join() }
        @Suppress("UNCHECKED_CAST")
        return result as T
    }

    private fun loaded() = WaterHistoryRepository(app).also { repo -> waitFor("loaded") { repo.updated } }

    @Test
    fun drinksAreStoredAndTodaysTotalAndGoalComeBack() {
        AppContextHolder.init(app)
        // Clears DrinkModelCenter's static INSTANCE through reflection so that getInstance below
        // cannot hand back one built earlier in this process.
        DrinkModelCenter::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }.set(null, null)
        SettingsHolder.unit = 0
        UserPrefs.saveString(app, "ps_wcpm", IntakeRecord(3, 0, 0, 2500, 0, 0L, 0L).toJson().toString())

        val first = loaded()
        assertEquals(2500, first.lanreDor.waterGoalVolume)
        val dao = WaterRecordRepository.getInstance(app).dao
        first.addWaterRecord(app, 0, 250)
        waitFor("first drink stored") { offMain { dao.all.size } == 1 }
        first.addWaterRecord(app, 0, 300)
        // The in-memory total is updated at once, 250 + 300 = 550, before the second row is
        // confirmed stored.
        assertEquals(550, first.todayDrinkCapacity)
        waitFor("both drinks stored") { offMain { dao.all.size } == 2 }

        val yesterday = System.currentTimeMillis() - 86_400_000L
        offMain {
            dao.insert(DrinkRecord(yesterday, yesterday, 500, 0))               // another day: not counted
            dao.insert(DrinkRecord(System.currentTimeMillis() + 1, 0L, 10, 1))  // 10 oz counts as 300 ml
        }

        // The new repository counts 250 + 300 + 300 (the 10 oz row) = 850 and leaves out
        // yesterday's 500.
        val reloaded = loaded()
        assertEquals(850, reloaded.todayDrinkCapacity)
        assertEquals(2500, reloaded.lanreDor.waterGoalVolume)
        val factors = DrinkModelCenter.getInstance(app).intervalFactors
        assertEquals(850, factors.todayDrinkCapacity)
        assertEquals(2500, factors.drinkTargetCapacity)
    }
}
