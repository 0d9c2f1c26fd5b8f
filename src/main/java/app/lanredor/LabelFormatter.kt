package app.lanredor

import android.content.Context

/** Labels of the drink reminder settings. */
object LabelFormatter {
    /** A reminder interval in minutes as hours and minutes: "30 min", "1 h", "1 h 30 min". */
    @JvmStatic
    fun formatInterval(context: Context, minutes: Int): String {
        val hours = minutes / 60
        val rest = minutes % 60
        return when {
            hours == 0 -> context.getString(R.string.water_interval_min, rest)
            rest == 0 -> context.getString(R.string.water_interval_hour, hours)
            else -> context.getString(R.string.water_interval_hour_min, hours, rest)
        }
    }

    /** The interval picker's name for [formatInterval]. */
    @JvmStatic
    fun format(context: Context, minutes: Int): String = formatInterval(context, minutes)
}
