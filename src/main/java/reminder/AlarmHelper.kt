package reminder

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.os.Build

/** Sets and cancels the drink reminder's wake-up alarm. */
object AlarmHelper {
    /**
     * An exact alarm that also fires in doze; where exact alarms are not allowed (Android 12+
     * without the permission) an inexact one that still fires in doze.
     */
    @JvmStatic
    fun set(context: Context, triggerAt: Long, pi: PendingIntent) {
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as? AlarmManager ?: return
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !alarmManager.canScheduleExactAlarms()) {
                alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerAt, pi)
            } else {
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerAt, pi)
            }
        } catch (e: SecurityException) {
            alarmManager.set(AlarmManager.RTC_WAKEUP, triggerAt, pi)
        }
    }

    @JvmStatic
    fun cancel(context: Context, pi: PendingIntent) {
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as? AlarmManager ?: return
        alarmManager.cancel(pi)
    }
}
