/*
 * Tests drink reminder scheduling through ReminderManager and DrinkReceiver under Robolectric.
 * setUp clears the repository singleton and, through reflection, DrinkModelCenter's INSTANCE, so
 * no state cached by an earlier test is reused. It then turns reminders on in SettingsHolder.
 * window sets the reminder window and interval, and scheduledAt reads the next alarm from the
 * shadow AlarmManager and checks its action. The tests cover slot placement, the fallback window,
 * postponement after a recent drink, the first check, and whether the alarm broadcast posts a
 * notification.
 */
package reminder

import android.app.AlarmManager
import android.app.Application
import android.app.NotificationManager
import android.app.job.JobScheduler
import android.content.Context
import android.content.Intent
import app.lanredor.DrinkModelCenter
import app.water.query.DrinkRecord
import app.water.query.SettingsHolder
import appcontext.AppContextHolder
import com.zaldadex.workout.lanredor.data.IntervalFactors
import com.zaldadex.workout.lanredor.data.WaterRecordRepository
import com.zaldadex.workout.lanredor.reminder.DrinkReceiver
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import waterdata.WaterPrefs
import java.util.Calendar

/** The drink alarm: when the next one is set, and what its broadcast does. */
@RunWith(RobolectricTestRunner::class)
class DrinkReminderTest {
    private lateinit var app: Application
    /**
     * A getter, so each access wraps the alarm service of the current application.
     */
    private val alarms get() = shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager)
    private val hour = 3_600_000L

    @Before
    fun setUp() {
        app = RuntimeEnvironment.getApplication()
        AppContextHolder.init(app)
        WaterRecordRepository.setInstance(null)  // another test class may have left its database
        // Static fields survive between tests in one process, so the cached instance is set to
        // null by reflection.
        DrinkModelCenter::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }.set(null, null)
        SettingsHolder.drinkEnabled = true
        SettingsHolder.notificationMode = 2
        SettingsHolder.skipTargetCheck = false
        SettingsHolder.lastAddTime = 0L
    }

    @After
    fun tearDown() {
        // Closes any database a test opened, then clears the singleton so the next
        // getInstance(app) builds a new one.
        WaterRecordRepository.getInstance()?.close()
        WaterRecordRepository.setInstance(null)
    }

    private fun window(startHour: Int, startMinute: Int, endHour: Int, endMinute: Int, intervalMillis: Long) {
        SettingsHolder.startHour = startHour
        SettingsHolder.startMinute = startMinute
        SettingsHolder.endHour = endHour
        SettingsHolder.endMinute = endMinute
        // The interval is stored as an Int; one hour, 3,600,000 ms, fits.
        SettingsHolder.intervalMs = intervalMillis.toInt()
    }

    private fun scheduledAt(): Long {
        val alarm = alarms.nextScheduledAlarm
        assertNotNull("an alarm is set", alarm)
        // The alarm's PendingIntent must carry the package-scoped ".alarm_drink" action, the same
        // action fireAlarm sends to DrinkReceiver.
        assertEquals(app.packageName + ".alarm_drink", shadowOf(alarm!!.operation).savedIntent.action)
        return alarm.triggerAtTime
    }

    /**
     * Minutes since midnight in the default time zone; for example, 13:20 gives 13 * 60 + 20 =
     * 800.
     */
    private fun minuteOfDay(time: Long) = Calendar.getInstance().run {
        timeInMillis = time
        get(Calendar.HOUR_OF_DAY) * 60 + get(Calendar.MINUTE)
    }

    @Test
    fun nextAlarmIsTheNextSlotOfTheWindowWithItsJobTwin() {
        window(0, 20, 23, 50, hour)
        val now = System.currentTimeMillis()
        ReminderManager(app, IntervalFactors()).scheduleReminders()
        val at = scheduledAt()
        // The next slot lies after now and no more than a day ahead.
        assertTrue(at > now && at <= now + 24 * hour)
        // slots are 00:20 + n hours, inside 00:20..23:50
        assertEquals(20, minuteOfDay(at) % 60)
        // The pending job with id 1000 holds the same trigger time in its extras, so the alarm and
        // the job agree.
        val job = (app.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler).getPendingJob(1000)
        assertEquals(at, job!!.extras.getLong("extra_trigger_time"))
    }

    @Test
    fun aWindowUnderSixHoursFallsBackToEightToTwentyTwo() {
        // 9:30 to 14:30 is five hours, under six, so the window used is 8:00 to 22:00.
        window(9, 30, 14, 30, hour)
        ReminderManager(app, IntervalFactors()).scheduleReminders()
        val minute = minuteOfDay(scheduledAt())
        // on the hour (slots from 8:00), never on the half hour of the 9:30 window
        assertEquals(0, minute % 60)
        assertTrue(minute in 8 * 60..22 * 60)
    }

    @Test
    fun aDrinkJustBeforeTheSlotMovesTheAlarmOneIntervalOn() {
        window(0, 20, 23, 50, hour)
        // Baseline slot with no recent drink, used for comparison below.
        val plain = ReminderManager(app, IntervalFactors()).run { scheduleReminders(); scheduledAt() }
        // Marks a drink as added right now.
        SettingsHolder.lastAddTime = System.currentTimeMillis()
        // before-rate 1.0: a drink in the whole hour before the slot counts as recent
        ReminderManager(app, IntervalFactors(1.0, 0.45, 0.8, 1, 8, 1, 2000, 0)).scheduleReminders()
        val moved = scheduledAt()
        // nextReminderTime still holds the unmoved slot while the alarm itself moves.
        assertEquals(plain, WaterPrefs.nextReminderTime)
        // The alarm is either exactly one interval later, or, if that would fall outside the
        // window, a later slot that still falls on minute 20.
        assertTrue(moved == plain + hour || minuteOfDay(moved) == 20 && moved > plain)
    }

    @Test
    fun theFirstCheckOnlyRecordsTheFirstSlotAndSetsTheAlarm() {
        // A one-minute interval over the whole day means a slot always falls within the next
        // minute.
        window(0, 0, 23, 59, 60_000L)
        // 0 means no first check has happened yet.
        WaterPrefs.firstReminderTime = 0L
        ReminderManager(app, IntervalFactors()).refresh()
        assertTrue(scheduledAt() > System.currentTimeMillis())
        // The recorded first slot lies no more than a minute before now.
        assertTrue(WaterPrefs.firstReminderTime > System.currentTimeMillis() - 60_000L)
        // refresh also registers a DrinkReceiver at runtime.
        assertTrue(shadowOf(app).registeredReceivers.any { it.broadcastReceiver is DrinkReceiver })
    }

    private fun fireAlarm() {
        // every minute of the day is a slot, so the last slot is always within the minute
        window(0, 0, 23, 59, 60_000L)
        // Nonzero, unlike the 0 in the first-check test, so the receiver goes past the first-check
        // step.
        WaterPrefs.firstReminderTime = 1L
        DrinkReceiver().onReceive(app, Intent(app.packageName + ".alarm_drink"))
    }

    private fun notifications(waitMillis: Long): Int {
        val manager = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        val end = System.currentTimeMillis() + waitMillis
        // Polls every 50 ms until a notification appears or waitMillis passes, then returns the
        // count.
        while (manager.allNotifications.isEmpty() && System.currentTimeMillis() < end) Thread.sleep(50)
        return manager.allNotifications.size
    }

    @Test
    fun theAlarmBroadcastPostsTheNotificationAndSetsTheNextAlarm() {
        fireAlarm()
        assertTrue(scheduledAt() > System.currentTimeMillis())
        assertEquals(1, notifications(5_000))
        // The notification with id 100 opens the package-scoped ".action_add_drink" action when
        // tapped.
        val notification = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).getNotification(100)
        assertEquals(app.packageName + ".action_add_drink", shadowOf(notification.contentIntent).savedIntent.action)
    }

    @Test
    fun noReminderOnceTodaysGoalOfDrinksIsReached() {
        val today = TimeUtils.timeOfDay(0, 0)
        val dao = WaterRecordRepository.getInstance(app).dao
        // Eight 250 records for today are inserted on another thread, and join waits for them, so
        // all are stored before the alarm fires.
        Thread { for (i in 1..8) dao.insert(DrinkRecord(today + i, today, 250, 0)) }.apply { start(); join() }
        fireAlarm()
        assertTrue(scheduledAt() > System.currentTimeMillis())
        // The wait is short because no notification is expected; the alarm is still rescheduled,
        // as the line above checks.
        assertEquals(0, notifications(1_500))
    }
}
