/*
 * Runs two read-only queries on today's water records through the repository DAO: the first record
 * found since midnight, and the count for the day. Each query runs in one shared single-thread
 * context. A single instance is held by InstanceHolder and handed out through getInstance.
 */
package app.water.query

import android.content.Context
import com.zaldadex.workout.lanredor.data.WaterRecordRepository
import java.util.Calendar
import kotlinx.coroutines.newSingleThreadContext
import kotlinx.coroutines.withContext

class WaterRecordQuery private constructor() {

    private object InstanceHolder {
        val instance = WaterRecordQuery()
    }

    /**
     * Every query runs on this one dedicated thread, so database reads from this class never
     * overlap (the suspend functions need no lock of their own).
     */
    private val scope = newSingleThreadContext("WaterQuery")

    suspend fun getTodayLastAddWaterRecord(context: Context): DrinkRecord? {
        return withContext(scope) {
            val calendar = Calendar.getInstance()
            calendar.clearTime()
            val startTime = calendar.timeInMillis
            var record: DrinkRecord? = null
            // Any DAO failure is swallowed and leaves record null, as does an empty list. Which
            // record comes first depends on the order the DAO returns.
            runCatching {
                val dao = WaterRecordRepository.getInstance(context).getDao()
                val list = dao.queryAfter(startTime)
                if (list.isNotEmpty()) {
                    record = list[0]
                }
            }.getOrNull()
            return@withContext record
        }
    }

    suspend fun countTodayRecords(context: Context): Int {
        return withContext(scope) {
            val calendar = Calendar.getInstance()
            calendar.clearTime()
            val startTime = calendar.timeInMillis
            // The window runs from midnight today up to midnight tomorrow; adding to DAY_OF_YEAR
            // rolls the date into the next month or year as needed.
            calendar.add(Calendar.DAY_OF_YEAR, 1)
            val endTime = calendar.timeInMillis
            runCatching {
                val dao = WaterRecordRepository.getInstance(context).getDao()
                val list = dao.queryBetween(startTime, endTime)
                // Because runCatching is inline, this returns the size straight out of
                // withContext, so the ?: 0 applies only when the query throws.
                return@withContext list.size
            }.getOrNull() ?: 0
        }
    }

    companion object Factory {
        private val instance: WaterRecordQuery = InstanceHolder.instance
        fun getInstance() = instance
    }

    /**
     * Moves the calendar to 00:00:00.000 of its current day in its own time zone, leaving the date
     * fields unchanged.
     */
    private fun Calendar.clearTime() {
        set(Calendar.MILLISECOND, 0)
        set(Calendar.SECOND, 0)
        set(Calendar.HOUR_OF_DAY, 0)
        set(Calendar.MINUTE, 0)
    }

}
