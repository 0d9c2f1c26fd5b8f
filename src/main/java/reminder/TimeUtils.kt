package reminder

import lanredor.R
import java.util.Calendar

/** Clock helpers of the drink reminder. */
object TimeUtils {
    /** Today at hour:minute (local time), in milliseconds. */
    @JvmStatic
    fun timeOfDay(hour: Int, minute: Int): Long {
        val calendar = Calendar.getInstance()
        calendar.set(Calendar.HOUR_OF_DAY, hour)
        calendar.set(Calendar.MINUTE, minute)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)
        return calendar.timeInMillis
    }

    /** The same clock time one calendar day later (daylight-saving safe). */
    @JvmStatic
    fun nextDay(time: Long): Long {
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = time
        calendar.add(Calendar.DAY_OF_YEAR, 1)
        return calendar.timeInMillis
    }

    /** The drink notification's title for the time of day: morning, afternoon or evening. */
    @JvmStatic
    fun titleResId(): Int {
        val hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY)
        return when {
            hour < 12 -> R.string.drink_reminder_title_morning
            hour < 18 -> R.string.drink_reminder_title_afternoon
            else -> R.string.drink_reminder_title_evening
        }
    }
}
