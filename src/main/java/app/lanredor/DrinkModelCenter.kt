/*
 * Keeps one shared model for the water drinking plan. It holds interval factors, a lazily built
 * ReminderManager that uses them, and an optional WaterRecordListener. It also reports whether the
 * plan is on and looks up today's last water record in the background. The instance is built once
 * through double-checked locking on a volatile field, and get simply forwards to getInstance.
 */
package app.lanredor

import android.content.Context
import app.water.query.DrinkRecord
import app.water.query.SettingsHolder
import app.water.query.WaterRecordQuery
import com.zaldadex.workout.lanredor.data.IntervalFactors
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import reminder.ReminderManager

/**
 * Model-layer center for water-plan related data.
 */
class DrinkModelCenter private constructor(private val context: Context) {

    val intervalFactors: IntervalFactors = IntervalFactors()

    /**
     * Built on first access under a lock, and shares this instance's intervalFactors.
     */
    val model: ReminderManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        ReminderManager(context, intervalFactors)
    }

    var listener: WaterRecordListener? = null

    fun isPlanAvailable(): Boolean {
        // The drink plan is available while the water tracker's reminders are on.
        return SettingsHolder.drinkEnabled
    }

    /**
     * The callback runs on an IO dispatcher thread, so callers must switch threads before touching
     * views.
     */
    fun getTodayLastAddWaterRecord(callback: (DrinkRecord?) -> Unit) {
        GlobalScope.launch(Dispatchers.IO) {
            val record = WaterRecordQuery.getInstance().getTodayLastAddWaterRecord(context)
            callback(record)
        }
    }

    companion object {
        /** The name the water settings screen calls. */
        fun get(context: Context): DrinkModelCenter = getInstance(context)

        @Volatile
        private var INSTANCE: DrinkModelCenter? = null

        fun getInstance(context: Context): DrinkModelCenter {
            // The unlocked read skips the lock once the instance exists, and the second check
            // inside the lock stops two threads from both building one. The context from the first
            // call is kept, and later contexts are ignored.
            return INSTANCE ?: synchronized(this) {
                if (INSTANCE == null) {
                    INSTANCE = DrinkModelCenter(context)
                }
                INSTANCE!!
            }
        }
    }
}
