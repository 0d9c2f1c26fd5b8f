/*
 * Decides when and how to remind the user to drink water. It splits a daily window from
 * SettingsHolder into interval slots, keeps one alarm and one job pending for the next slot, and
 * on each check either starts the reminder activity or posts a notification. Per-slot state lives
 * in WaterPrefs (pendingTarget, lastTarget, lastHandledTarget, alertShowCount and lastShowTime),
 * and showReminder, shouldShowReminder and showDrinkAlert all read and write it. checkReminders
 * and resetReminders call scheduleReminders, which cancels before it sets. showReminder then runs
 * the target check, shouldShowReminder and one of the two display paths on a background coroutine.
 */
package reminder

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.media.AudioAttributes
import android.media.AudioManager
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.text.format.DateUtils
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import analytics.Analytics2
import analytics.EventLogger
import com.zaldadex.workout.lanredor.activity.DrinkReminderActivity
import com.zaldadex.workout.lanredor.data.IntervalFactors
import com.zaldadex.workout.lanredor.reminder.DrinkJobService
import com.zaldadex.workout.lanredor.reminder.DrinkReceiver
import app.logging.ErrorReporter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import prefs.PrefsUtils
import util.DeviceUtils
import util.ForegroundChecker
import logging.LogTags
import app.water.query.SettingsHolder
import waterdata.WaterPrefs
import app.water.query.WaterRecordQuery
import app.lanredor.DrinkModelCenter
import lanredor.R

@Suppress("MemberVisibilityCanPrivate", "SpellCheckingInspection")
class ReminderManager(
    val context: Context,
    private val intervalFactors: IntervalFactors,
    private val handler: Handler = Handler(Looper.getMainLooper())
) {

    /**
     * Holds the latest check launched by showReminder; a new call cancels it while it is active,
     * so only one check runs at a time.
     */
    private var job: Job? = null

    /** The drink mode in use. */
    val current: Int get() = intervalFactors.drinkMode

    /**
     * Rebuilds the PendingIntent that scheduleReminders registers, with the same action, package
     * and request code, so the alarm manager matches and cancels that alarm; extras play no part
     * in PendingIntent matching.
     */
    private fun cancelAlarm() {
        var requestCode = REQUEST_CODE_ALARM_DRINK
        var flags = PendingIntent.FLAG_UPDATE_CURRENT
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags = 201326592
        }
        val intent = Intent(DeviceUtils.getAction(context, "alarm_drink"))
        intent.setPackage(context.packageName)
        val pi =
            PendingIntent.getBroadcast(context, requestCode, intent, flags)
        AlarmHelper.cancel(context,pi)
    }

    //添加通知渠道
    private fun ensureNotificationChannel(channelId: String, mute: Boolean, high: Boolean) {
        // Channels exist only from API 26. A channel is created once per id and never updated,
        // because the platform keeps an existing channel's importance and sound;
        // showReminderNotification therefore uses a different id for each mode.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                val mNotificationManager = context
                    .getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager
                if (mNotificationManager != null) {
                    if (mNotificationManager.getNotificationChannel(channelId) == null) {
                        // Mute wins over high: mute gives LOW, otherwise high gives HIGH, and
                        // anything else stays at DEFAULT.
                        var importance = NotificationManager.IMPORTANCE_DEFAULT
                        if (mute) {
                            importance = NotificationManager.IMPORTANCE_LOW
                        } else if (high) {
                            importance = NotificationManager.IMPORTANCE_HIGH
                        }
                        val name: CharSequence =
                            context.getString(R.string.drink_reminder_channel)
                        val notificationChannel = NotificationChannel(
                            channelId, name,
                            importance
                        )
                        notificationChannel.enableVibration(true)

                        // Silent channels get no sound; the others play the bundled drink sound
                        // with notification audio attributes.
                        if (!mute) {
                            val audioAttributes = android.media.AudioAttributes.Builder()
                                .setContentType(android.media.AudioAttributes.CONTENT_TYPE_SONIFICATION)
                                .setLegacyStreamType(AudioManager.STREAM_NOTIFICATION)
                                .setUsage(AudioAttributes.USAGE_NOTIFICATION_EVENT)
                                .build()
                            val uri = Uri.parse("android.resource://${context.packageName}/" + R.raw.drink_sound)
                            notificationChannel.setSound(uri,audioAttributes)
                        }
                        mNotificationManager.createNotificationChannel(notificationChannel)
                    }
                }
            } catch (e: Exception) {
                // Errors here are only printed, so the notify call that follows still runs.
                e.printStackTrace()
            }
        }
    }

    /**
     * Returns the window start when now is at or before it, and the next-day start from
     * TimeUtils.nextDay when now is past the window end. Otherwise it returns the first slot at or
     * after now, moved one slot further when a drink was logged just before that slot.
     */
    private fun getNextAlarmTime(): Long {
        var windowStartTime = getWindowStartTime()
        var windowEndTime = getWindowEndTime()
        if ((windowEndTime - windowStartTime) < 6 * DateUtils.HOUR_IN_MILLIS) {
            // 如果提醒时间段不足6小时，则重设为 8:00~22:00
            windowStartTime = TimeUtils.timeOfDay(8, 0)
            windowEndTime = TimeUtils.timeOfDay(22, 0)
        }

        val reminderSettings = SettingsHolder
        val interval = reminderSettings.intervalMs
        val currentTime = System.currentTimeMillis()
        if (currentTime <= windowStartTime) {
            return windowStartTime
        }

        if (currentTime > windowEndTime) {
            return TimeUtils.nextDay(windowStartTime)
        }

        var nowAlarmTime = windowStartTime
        // Slots here are aligned to the window start, while getNextReminderTime aligns them to the
        // end. The two agree only when the window length is a multiple of the interval. With start
        // 8:00, interval 90 min and now 10:10, this stops at 11:00. intervalMs must be
        // positive for the loop to end.
        while (nowAlarmTime < currentTime) {
            nowAlarmTime += interval
        }

        val lastAddTime = reminderSettings.lastAddTime
        // Example: an interval of 60 min, a drinkBeforeRate of 0.5 and a slot at 11:00 give a
        // window from 10:30 up to but not including 11:00. A drink logged at 10:45 stores 11:00 as
        // nextReminderTime and moves the alarm to 12:00.
        val drinkBeforeTime = nowAlarmTime - 1.0 * interval * intervalFactors.drinkBeforeRate
        //优化：每次获取提醒时间看上一次添加时间如果间隔小于提醒间隔则重设提醒时间，提醒时间推延到下一个
        if (lastAddTime in drinkBeforeTime.toLong() until nowAlarmTime) {
            val waterPrefs = WaterPrefs
            waterPrefs.nextReminderTime = nowAlarmTime
            nowAlarmTime += interval
        }

        // The extra slot can pass the window end, in which case the next day's start is used.
        return if (nowAlarmTime > windowEndTime) {
            TimeUtils.nextDay(windowStartTime)
        } else nowAlarmTime
    }

    //当前喝水提醒闹钟响的时候显示喝水提醒详情页面
    private fun showDrinkAlert() {
        // Called only from showReminder when shouldShowReminder allows it. The activity starts
        // only while the app is in the background. The count and last show time are written in one
        // bulk edit, which is cancelled and rethrown on failure.
        val nextReminderTime = getNextReminderTime()
        if (!ForegroundChecker.isForeground()) {
            val waterPrefs = WaterPrefs
            waterPrefs.beginBulkEdit()
            try {
                waterPrefs.alertShowCount += 1
                waterPrefs.lastShowTime = System.currentTimeMillis()
            } catch (e: Exception) {
                waterPrefs.cancelBulkEdit()
                throw e
            }
            waterPrefs.commitBulkEdit()

            LogTags.log(LogTag, "show drink reminder alert")
            try {
                DrinkReminderActivity.start(context)
            } catch (t: Exception) {
                t.printStackTrace()
            }
        }

        if (nextReminderTime == INVALID_TIME) {
            return
        }

        val waterPrefs = WaterPrefs
        // The plain notification is posted at most once per slot, tracked through
        // lastHandledTarget.
        if (nextReminderTime != waterPrefs.lastHandledTarget) {
            showReminderNotification(false)
            waterPrefs.lastHandledTarget = nextReminderTime
        }
    }

    private fun isDrinkModuleEnabled(context: Context): Boolean {
        // The result is false only when the stored string is exactly "false"; any other value,
        // including the "true" default for a missing one, counts as enabled.
        val enabled = PrefsUtils.getString(context, "show_drink_module", "true")
        return TextUtils.equals("true", enabled) ||
                !TextUtils.equals("false", enabled)
    }

    private fun getWindowEndTime(): Long {
        val reminderSettings = SettingsHolder
        return TimeUtils.timeOfDay(
            reminderSettings.endHour,
            reminderSettings.endMinute
        )
    }

    //当天总饮水量已经大于今日目标
    private suspend fun targetFinished(): Boolean {
        // Runs the count query off the main thread. The target comes from DrinkModelCenter's
        // factors, not this instance's, and the goal counts as met once today's record count
        // reaches it.
        return withContext(Dispatchers.Default) {
            val waterQuery = WaterRecordQuery.getInstance()
            val currTotal = waterQuery.countTodayRecords(context)
            val modelCenter = DrinkModelCenter.getInstance(context)
            val todayTarget = modelCenter.intervalFactors.drinkTargetCount

            //if the today goal is finished,show no reminder
            LogTags.log(LogTag, "Current:$currTotal Target:$todayTarget")
            currTotal >= todayTarget
        }
    }

    private fun getWindowStartTime(): Long {
        val reminderSettings = SettingsHolder
        return TimeUtils.timeOfDay(
            reminderSettings.startHour,
            reminderSettings.startMinute
        )
    }

    //当前时间是否应该显示喝水的提醒，是否弹窗条件是多个条件的综合
    fun shouldShowReminder(
        reminderTarget: Long,
        lastHandledTarget: Long,
        forceShow: Boolean
    ): Boolean {
        // The checks run in order, and the first one that fails sets the logged reason; only
        // passing all of them returns true. From API 29 the result is always false.
        val reason: String
        val waterPrefs = WaterPrefs
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            //Android10及以上处于后台，启动Activity失败
            reason = "api level 10 above backgroud limit"
        } else if (ForegroundChecker.isForeground()) {
            reason = "App foreground"
        } else if (DeviceUtils.isScreenLocked(context)) {
            reason = "Screen is lock"
        } else if (context.resources
                .configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
        ) {
            reason = "Landscape mode"
        } else if (reminderTarget == 0L || reminderTarget == waterPrefs.lastTarget) {
            reason = "target alert time equal"
        } else {
            val reminderSettings = SettingsHolder
            val interval = reminderSettings.intervalMs
            val currentTime = System.currentTimeMillis()
            // Unless forced, at least two intervals must have passed since lastHandledTarget: with
            // a 60 min interval that is 120 min, and a lastHandledTarget of 0 always passes.
            if (forceShow || currentTime - lastHandledTarget >= interval * 2) {
                // Protect window: with a 60 min interval and a drinkProtectRate of 0.5, a second
                // alert within 30 min of the last show is refused.
                if (System.currentTimeMillis() - waterPrefs.lastShowTime < 1.0 * interval *
                    intervalFactors.drinkProtectRate
                ) {
                    //太短立刻出现第二个弹窗的时间
                    reason = "too short from last show time"
                } else {
                    //需要提醒的时间距离现在的时间
                    val nextReminderTime = System.currentTimeMillis() - reminderTarget
                    // The slot must lie in the past by no more than interval times drinkAfterRate.
                    // With 60 min and a rate of 0.25, an alert is allowed up to 15 min after the
                    // slot, and a slot still in the future fails.
                    if (nextReminderTime !in 0..(1.0 * interval *
                                intervalFactors.drinkAfterRate
                                ).toLong()
                    ) {
                        reason = "too short to next alarm time"
                    } else if (waterPrefs.alertShowCount < intervalFactors.drinkAlertMaxCount) {
                        LogTags.log(
                            LogTag,
                            "alertShowCount=${waterPrefs.alertShowCount} , drinkAlertMaxCount=${intervalFactors.drinkAlertMaxCount}"
                        )
                        return true
                    } else {
                        reason = "reach max limit"
                    }

                }
            } else {
                // Inside two intervals the attempt still counts as a show: it raises
                // alertShowCount and lastShowTime, which later feed the protect window and the
                // max-count limit.
                LogTags.log(LogTag, "too short from last notification")
                waterPrefs.beginBulkEdit()
                try {
                    waterPrefs.lastShowTime = System.currentTimeMillis()
                    waterPrefs.alertShowCount += 1
                } catch (e: Exception) {
                    waterPrefs.cancelBulkEdit()
                    throw e
                }
                waterPrefs.commitBulkEdit()
                return false
            }
        }

        LogTags.log(
            LogTag,
            reason
        )
        return false
    }

    //取消喝水提醒通知
    fun cancelNotification() {
        // Uses the same id that showReminderNotification posts with, so it removes that
        // notification.
        val notificationManager = context
            .getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.cancel(REQUEST_CODE_ALARM_DRINK)
    }

    //获取下一次提醒时间
    fun getNextReminderTime(): Long {
        // Unlike getNextAlarmTime, slots here count back from the window end. With a window of
        // 8:00 to 22:00, an interval of 90 min and now at 10:10, the steps go 20:30, 19:00 and on
        // down to 10:00, the latest slot at or before now. Returns INVALID_TIME outside the window
        // or when no slot lies between start and now, and needs a positive intervalMs.
        var startMillis = getWindowStartTime()
        var endMillis = getWindowEndTime()
        if ((endMillis - startMillis) < 6 * DateUtils.HOUR_IN_MILLIS) {
            // 如果提醒时间段不足6小时，则重设为 8:00~22:00
            startMillis = TimeUtils.timeOfDay(8, 0)
            endMillis = TimeUtils.timeOfDay(22, 0)
        }
        val reminderSettings = SettingsHolder
        val interval = reminderSettings.intervalMs
        val currentTime = System.currentTimeMillis()
        if (currentTime <= startMillis || currentTime >= endMillis) {
            return INVALID_TIME
        }
        var latestNextTime = endMillis
        while (latestNextTime > currentTime) {
            latestNextTime -= interval
        }
        return if (latestNextTime < startMillis) {
            INVALID_TIME
        } else latestNextTime
    }

    /** The name the app start and the settings screens call: re-checks and re-sets the reminders. */
    fun refresh() = checkReminders()

    /** The names the water screens call after a drink or a settings change: the same re-check. */
    fun save() = checkReminders()
    fun refreshProgress() = checkReminders()

    /**
     * Schedules and registers the receiver only when the module is on, drinkEnabled is set and
     * notificationMode is non-zero. The first call only stores the current slot as
     * firstReminderTime, and nothing more happens during the first interval after it. After that,
     * a slot that differs from lastReminderTarget triggers showReminder three seconds later.
     */
    fun checkReminders() {
        val reason: String
        if (!isDrinkModuleEnabled(context)) {
            reason = "drink module not enabled"
        } else {
            val reminderSettings = SettingsHolder
            if (!reminderSettings.drinkEnabled) {
                reason = "drink module not enabled"
            } else if (reminderSettings.notificationMode == 0) {
                reason = "drink reminder not enabled"
            } else {
                // 重新设置闹钟
                scheduleReminders()

                DrinkReceiver.register(context)

                // 检查是否没有提醒
                val nextTime = getNextReminderTime()
                val waterPrefs = WaterPrefs
                // This return skips the reason log.
                if (waterPrefs.firstReminderTime == 0L) {
                    waterPrefs.firstReminderTime = nextTime;
                    return
                }

                if (System.currentTimeMillis() < waterPrefs.firstReminderTime +
                    reminderSettings.intervalMs
                ) {
                    //新用户第一次提醒时间还未到
                    reason = "新用户第一次提醒时间还未到"
                } else {
                    if (nextTime != waterPrefs.lastReminderTarget) {
                        LogTags.log(LogTag, "check lost reminder")
                        // handler defaults to the main looper; showReminder then moves the work
                        // onto a background coroutine.
                        handler.postDelayed({ showReminder("initReminders") }, 3000)
                    }
                    return
                }
            }
        }

        LogTags.log(LogTag, reason)
    }

    // 重设所有提醒
    fun resetReminders() {
        val reminderSettings = SettingsHolder
        // Records the reset time and stores the current slot as nextReminderTime, then schedules
        // again.
        reminderSettings.lastResetTime = System.currentTimeMillis()

        val waterPrefs = WaterPrefs
        waterPrefs.nextReminderTime = getNextReminderTime()
        scheduleReminders()
    }

    /**
     * 安排提醒
     */
    fun scheduleReminders() {
        // The existing alarm and job are cancelled first in both branches, so at most one pair is
        // ever pending; when reminders are off nothing new is set.
        val reminderSettings = SettingsHolder

        // 提醒开关关闭，取消闹钟
        if (!reminderSettings.drinkEnabled
            || reminderSettings.notificationMode == 0
        ) {
            cancelAlarm()
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                JobSchedulerHelper.cancelJob(context, REQUEST_CODE_JOB_DRINK)
            }
            return
        }

        cancelAlarm()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            JobSchedulerHelper.cancelJob(context, REQUEST_CODE_JOB_DRINK)
        }

        val alarmTime = getNextAlarmTime()
        // A past or current alarm time sets nothing. The alarm and the job both carry alarmTime
        // under extra_trigger_time and use a fixed request code and job id, so a later call
        // replaces them.
        if (alarmTime > System.currentTimeMillis()) {
            val intent = Intent(DeviceUtils.getAction(context, "alarm_drink"))
            intent.putExtra("extra_trigger_time", alarmTime)
            intent.setPackage(context.packageName)
            var alarmflags = PendingIntent.FLAG_UPDATE_CURRENT
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                alarmflags = PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            }
            val pi =
                PendingIntent.getBroadcast(
                    context,
                    REQUEST_CODE_ALARM_DRINK,
                    intent,
                    alarmflags
                )
            AlarmHelper.set(context, alarmTime, pi)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                JobSchedulerHelper.scheduleJob(
                    context,
                    alarmTime,
                    REQUEST_CODE_JOB_DRINK,
                    ComponentName(context, DrinkJobService::class.java)
                )
            }
        }
    }

    //显示喝水提醒状态栏通知
    fun showReminderNotification(
        launchActivityAfterCancel: Boolean
    ) {
        LogTags.log(LogTag, "show drink reminder notification")
        val reminderSettings = SettingsHolder
        // notificationMode 0 disables reminders elsewhere, and 1 means silent. Any other value plays
        // the sound.
        val mute = reminderSettings.notificationMode == 1
        // The id is the package name plus the channel suffix, followed by "_mute" when silent,
        // else "_high" when launchActivityAfterCancel is set, else nothing. Each mode thus gets
        // its own channel, since ensureNotificationChannel never changes an existing one.
        val channelId = context.packageName + DRINK_REMINDER_CHANNEL_ID +
                if (mute) "_mute" else if (launchActivityAfterCancel) "_high" else ""
        this.ensureNotificationChannel(channelId, mute, launchActivityAfterCancel)

        var flags = PendingIntent.FLAG_UPDATE_CURRENT
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags = PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        }
        val intent = Intent(DeviceUtils.getAction(context, "action_add_drink"))
        intent.putExtra("extra_from", 2)
        intent.setPackage(context.packageName)
        val pi =
            PendingIntent.getActivity(
                context,
                CONTENT_INTENT_CODE_DRINK_REMINDER,
                intent,
                flags
            )

        // 创建通知
        val builder = NotificationCompat.Builder(context, channelId)

        // 折叠/展开通知栏布局
        val layoutId = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S &&
            !Build.MANUFACTURER.equals(
                "xiaomi",
                ignoreCase = true
            )
        ) {
            R.layout.notification_drink_s
        } else if (Build.MANUFACTURER.equals("HUAWEI", ignoreCase = true) &&
            Build.VERSION.RELEASE.contains("7.0")
        ) {
            R.layout.notification_drink_compat
        } else {
            R.layout.notification_drink
        }

        //构建通知样式
        val remoteViews = RemoteViews(context.packageName, layoutId)

        remoteViews.setTextViewText(R.id.tv_title, context.getString(TimeUtils.titleResId()))
        remoteViews.setTextViewText(
            R.id.tv_content,
            context.getString(R.string.drink_reminder_content)
        )
        val btnString = context.getString(
            R.string.wt_drink
        ).uppercase()
        remoteViews.setTextViewText(R.id.btn_drink, btnString)

        builder.setCustomContentView(remoteViews)
        builder.setCustomBigContentView(remoteViews)

        builder.setContentIntent(pi)
        builder.setSmallIcon(R.drawable.ic_drink_notification)
        // The timestamp shown is the current slot from getNextReminderTime.
        builder.setWhen(getNextReminderTime())

        // Sound is also set on the builder for systems without channels, where no channel sound
        // applies.
        if (!mute) {
            val uri = Uri.parse(
                "android.resource://${context.packageName}/"
                        + R.raw.drink_sound
            )
            builder.setSound(uri)
        }
        // 显示通知
        try {
            // Posts with the same id that cancelNotification uses, so a new reminder replaces the
            // previous one.
            val notificationManager: NotificationManager? = context.getSystemService(
                Context.NOTIFICATION_SERVICE
            ) as NotificationManager?
            notificationManager!!.notify(
                REQUEST_CODE_ALARM_DRINK,
                builder.build()
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
        Analytics2.logEvent(context, "notification_drink_show", "")
    }

    fun showReminder(from: String) {
        // Returns at once: the check runs on a GlobalScope coroutine on Dispatchers.Default, and
        // the logged duration covers only the launch. Any Throwable inside the check is printed
        // and reported.
        try {
            if (job?.isActive == true) {
                job?.cancel()
            }
            val beginTime = System.currentTimeMillis()
            job = GlobalScope.launch(Dispatchers.Default) {
                try {
                    EventLogger.logEvent(
                        context, "showReminder", "from=$from,time=${System.currentTimeMillis()}"
                    )
                    LogTags.log(LogTag, "showReminder from=$from")
                    val reminderSettings = SettingsHolder
                    if (!reminderSettings.drinkEnabled) {
                        LogTags.log(LogTag, "drink module not enabled")
                        return@launch
                    }
                    if (reminderSettings.notificationMode == 0) {
                        LogTags.log(LogTag, "drink reminder not enabled")
                        return@launch
                    }

                    val waterPrefs = WaterPrefs
                    // For new users no check runs until one interval after firstReminderTime.
                    val checkMillis = waterPrefs.firstReminderTime +
                            reminderSettings.intervalMs
                    if (System.currentTimeMillis() < checkMillis) {
                        LogTags.log(LogTag, "new user, no need to check")
                        return@launch
                    }

                    // 计算闹钟应该响的时间
                    val nextReminderTime = getNextReminderTime()
                    if (nextReminderTime == INVALID_TIME) {
                        LogTags.log(LogTag, "no valid reminder")
                        return@launch
                    }

                    // Read before the reset below, so shouldShowReminder sees the value left from
                    // the previous slot.
                    val lastHandledTarget = waterPrefs.lastHandledTarget
                    var forceShow = false
                    // A new slot resets the per-slot state in one bulk edit: the alert count goes
                    // to zero, pendingTarget and lastTarget become the slot, and lastHandledTarget
                    // becomes 0. A repeat of the same slot sets forceShow instead, which skips the
                    // two-interval rule in shouldShowReminder.
                    if (nextReminderTime != waterPrefs.pendingTarget) {
                        waterPrefs.beginBulkEdit()
                        try {
                            waterPrefs.alertShowCount = 0
                            waterPrefs.pendingTarget = nextReminderTime
                            waterPrefs.lastTarget = nextReminderTime
                            waterPrefs.lastHandledTarget = 0L
                        } catch (e: Exception) {
                            waterPrefs.cancelBulkEdit()
                            throw e
                        }
                        waterPrefs.commitBulkEdit()
                    } else {
                        LogTags.log(LogTag, "reminder already handled")
                        forceShow = true
                    }

                    // 当天饮水达标不再提醒
                    if (!reminderSettings.skipTargetCheck
                        && targetFinished()
                    ) {
                        LogTags.log(LogTag, "target finished")
                        return@launch
                    }

                    //首先进行是否极度需要弹窗的条件判断
                    if (shouldShowReminder(
                            nextReminderTime,
                            lastHandledTarget, forceShow
                        )
                    ) {
                        showDrinkAlert()
                    } else if (nextReminderTime != waterPrefs.lastHandledTarget) {
                        //如果不满足弹窗条件，判断是否需要展示通知
                        //条件是新的提醒时间和lastHandledTarget不等的情况下进行是判断的
                        showReminderNotification(true)
                        // When no alert is allowed, a high-importance notification is posted once
                        // per slot and the slot is recorded as handled.
                        waterPrefs.lastHandledTarget = nextReminderTime
                    }

                } catch (e: Throwable) {
                    e.printStackTrace()
                    ErrorReporter.getInstance().logException(context, e)
                }
            }
            val endTime = System.currentTimeMillis()
            EventLogger.logEvent(
                context, "showReminder_launch",
                "${endTime - beginTime}"
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    companion object {
        /**
         * Returned by getNextReminderTime when no slot applies; callers check for it before
         * showing anything.
         */
        private const val INVALID_TIME = -1L
        /**
         * Serves both as the alarm PendingIntent request code and as the notification id.
         */
        private const val REQUEST_CODE_ALARM_DRINK = 100
        private const val REQUEST_CODE_JOB_DRINK = 1000
        private const val CONTENT_INTENT_CODE_DRINK_REMINDER = 1000

        @Suppress("SpellCheckingInspection")
        private const val DRINK_REMINDER_CHANNEL_ID = ".notification_channel_drink"
        private const val LogTag = "WaterReminder"
    }
}
