package app.water.query

import org.robolectric.RuntimeEnvironment
import android.content.Context
import com.zaldadex.workout.lanredor.data.WaterRecordRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Calendar

/** Drinks go through the real Room database (the given WaterRecordRepository_Impl). */
@RunWith(RobolectricTestRunner::class)
class WaterRecordQueryTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    @After
    fun closeDb() {
        WaterRecordRepository.getInstance()?.close()
        WaterRecordRepository.setInstance(null)
    }

    private fun dayStart(daysAgo: Int): Long = Calendar.getInstance().run {
        set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0)
        add(Calendar.DAY_OF_YEAR, -daysAgo)
        timeInMillis
    }

    @Test
    fun todayCountsOnlyTodaysDrinksAndTheLastAddedComesBack() = runBlocking {
        val dao = WaterRecordRepository.getInstance(context).dao
        val today = dayStart(0)
        withContext(Dispatchers.IO) {
            dao.insert(DrinkRecord(dayStart(1) + 3_600_000, dayStart(1), 300, 0))
            dao.insert(DrinkRecord(today + 1_000, today, 250, 0))
            dao.insert(DrinkRecord(today + 2_000, today, 8, 1))
        }
        val query = WaterRecordQuery.getInstance()
        assertEquals(2, query.countTodayRecords(context))
        val last = query.getTodayLastAddWaterRecord(context)!!
        assertEquals(today + 2_000, last.time)
        assertEquals(8, last.volume)
        assertEquals(1, last.unit)

        // update and delete work on the stored row (by its id)
        withContext(Dispatchers.IO) {
            last.volume = 500
            dao.update(listOf(last))
            assertEquals(500, dao.queryAfter(today)[0].volume)
            dao.delete(last)
            assertEquals(listOf(today + 1_000), dao.queryBetween(today, today + 86_400_000).map { it.time })
            assertEquals(2, dao.all.size)
        }
    }
}
