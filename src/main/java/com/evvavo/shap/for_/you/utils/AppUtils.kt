/*
 * Collects helpers used across the app: clock-style time strings, range checks, calendar-day
 * comparison, screen and keyboard utilities, launchers for the exercise intro screen, a full
 * progress reset and the rate prompt. resetProgress and showRatePrompt write to shared preference
 * stores and AppState, while the range checks only compute from their inputs. Both formatters
 * briefly set the process-wide default Locale to Locale.US while creating their DecimalFormat
 * objects and restore it afterwards. The intro launchers end in LWActionIntroActivity.launchFrom,
 * wrapping a lone workout into a one-item WorkoutListData where needed.
 */
package com.evvavo.shap.for_.you.utils

import android.app.Activity
import android.app.AlarmManager
import android.content.Context
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import analytics.Analytics2
import analytics.EventLogger
import com.google.android.material.snackbar.Snackbar
import com.evvavo.shap.for_.you.R
import com.evvavo.shap.for_.you.activity.LWActionIntroActivity
import com.zjlib.thirtydaylib.vo.ExerciseProgressVo
import app.plan.AppState
import app.plan.ConnectivityUtils
import app.prefs.RatePrefs
import app.prefs.ScreenUtils
import app.prefs.UserPrefs
import app.prefs.WorkoutUtils
import rating.RateActionListener
import workout.WorkoutData2
import workout.WorkoutListData
import java.text.DecimalFormat
import java.util.Locale
import java.util.Random
import java.util.TimeZone

/**
 * AppUtils 是一个通用的工具类，封装了应用中常用的功能，
 * 包括时间格式化、随机数生成、屏幕适配、健身活动工具等功能。
 */
object AppUtils {

    /**
     * 将秒数格式化为 "HH:mm:ss" 或 "mm:ss"。
     * 如果秒数小于 3600 秒，则返回 "mm:ss"，否则返回 "HH:mm:ss"。
     *
     * @param nSeconds 时间（秒）。
     * @return 格式化后的时间字符串。
     */
    @JvmStatic
    fun formatDuration(nSeconds: Int): String {
        // 保存当前默认的地区设置，并将其临时设置为美国
        val default = Locale.getDefault()
        // The default Locale is process-wide; the DecimalFormat objects below are created while it
        // is US, and it is restored right after.
        Locale.setDefault(Locale.US)

        // 将秒数转换为小时、分钟和秒
        val hour = DecimalFormat("00").format(nSeconds / 3600L)
        // Worked example: 3725 seconds gives hour 3725 / 3600 = 1 -> '01', minute (3725 % 3600) /
        // 60 = 125 / 60 = 2 -> '02', and second 125 % 60 = 5 -> '05', so the result is '01:02:05'.
        val minute = DecimalFormat("00").format(nSeconds % 3600 / 60L)
        val second = DecimalFormat("00").format(nSeconds % 3600 % 60L)

        // 恢复默认地区设置
        Locale.setDefault(default)

        val sb = StringBuilder()
        // 根据秒数决定是否显示小时
        if (nSeconds >= 3600) {
            sb.append(hour).append(":")
        }
        // 始终显示分钟和秒
        sb.append(minute).append(":").append(second)
        return sb.toString()
    }

    /**
     * 生成一个随机整数，范围为 [0, max)。
     * @param max 随机数的最大值（不包括）。
     * @return 随机生成的整数。
     */
    @JvmStatic
    fun randomInt(max: Int): Int {
        val random = Random()
        // java.util.Random.nextInt throws IllegalArgumentException when max is zero or negative; a
        // new Random is made on every call.
        return random.nextInt(max)
    }

    /**
     * 获取屏幕宽度。
     *
     * @param ctx 上下文对象。
     * @return 屏幕宽度（像素）。
     */
    @JvmStatic
    fun getScreenWidth(ctx: Context): Int {
        val windowManager = ctx.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = windowManager.defaultDisplay

        val metrics = DisplayMetrics()
        display.getMetrics(metrics)
        return metrics.widthPixels
    }

    /**
     * 判断两个时间戳是否在同一天。
     *
     * @param time1 时间戳1。
     * @param time2 时间戳2。
     * @return 如果两个时间戳在同一天，则返回 true，否则返回 false。
     */
    @JvmStatic
    fun isSameDay(time1: Long, time2: Long): Boolean {
        // 两个时间戳相差不足 1 天时，再比较它们的本地日期。
        if (time1 - time2 < AlarmManager.INTERVAL_DAY && time1 - time2 > -AlarmManager.INTERVAL_DAY) {
            return getLocalEpochDay(time1) == getLocalEpochDay(time2)
        }
        return false
    }

    /**
     * 将 TextView 的文本设置为指定内容，如果内容为空，则显示为空字符串。
     *
     * @param textView 目标 TextView。
     * @param text 要显示的文本。
     */
    @JvmStatic
    fun setTextOrEmpty(textView: TextView?, text: String?) {
        if (textView == null) {
            return
        }
        textView.text = if (TextUtils.isEmpty(text)) "" else text
    }

    /**
     * 显示一个自定义的 Snackbar。
     *
     * @param view 当前活动的 View。
     * @param text 显示的文本。
     * @param duration 持续时间。
     */
    @JvmStatic
    fun showSnackbar(view: View, text: String?, duration: Int) {
        // The !! throws NullPointerException when text is null, before anything is shown.
        val snack = Snackbar.make(view, text!!, duration)
        // Failures while restyling the text view are printed and ignored, so the snackbar is still
        // shown, just without the icon.
        try {
            // 自定义 Snackbar 的外观
            val snackView = snack.view
            val tv = snackView.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)
            tv.compoundDrawablePadding = ScreenUtils.dpToPx(view.context, 12f)
            tv.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_snack_bar, 0, 0, 0)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        snack.show()
    }

    /**
     * 打开动作介绍页面。
     *
     * @param activity 当前活动的 Activity。
     * @param position 当前位置。
     * @param workoutListData 运动列表数据。
     * @param dayIndex 天数索引。
     * @param source 来源。
     * @return 如果成功启动，则返回 true，否则返回 false。
     */
    @JvmStatic
    fun startWorkoutIntro(
        activity: Activity?, position: Int, workoutListData: WorkoutListData, dayIndex: Int, source: String
    ): Boolean {
        // An index outside workoutDataList makes get throw; that and a null entry both return
        // false without launching.
        try {
            val mWorkoutVo = workoutListData.workoutDataList.get(position)
            if (mWorkoutVo == null) {
                return false
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }

        // activity is dereferenced only here, after the position check, and a null activity throws
        // NullPointerException.
        LWActionIntroActivity.launchFrom(activity!!, position, workoutListData, dayIndex, source)
        return true
    }

    /**
     * 打开单个运动的动作介绍页面。
     *
     * @param context 上下文对象。
     * @param currWorkout 当前运动活动。
     * @param dayIndex 天数索引。
     * @param source 来源。
     * @return 如果成功启动，则返回 true，否则返回 false。
     */
    @JvmStatic
    fun startSingleWorkoutIntro(
        context: Activity?, currWorkout: WorkoutData2?, dayIndex: Int, source: String
    ): Boolean {
        if (currWorkout == null || context == null) return false
        val workoutList = WorkoutListData()
        workoutList.workoutDataList.add(currWorkout)

        // The workout sits at index 0 of a new one-item list, so the position check in
        // startWorkoutIntro finds it.
        return startWorkoutIntro(context, 0, workoutList, dayIndex, source)
    }

    /**
     * 打开单个运动的动作介绍页面。
     *
     * @param context 上下文对象。
     * @param currWorkout 当前运动活动。
     * @param dayIndex 天数索引。
     * @param source 来源。
     * @return 如果成功启动，则返回 true，否则返回 false。
     */
    @JvmStatic
    fun launchSingleWorkoutIntro(
        context: Activity?, currWorkout: WorkoutData2?, dayIndex: Int, source: String
    ): Boolean {
        if (currWorkout == null || context == null) return false
        val workoutList = WorkoutListData()
        workoutList.workoutDataList.add(currWorkout)

        // Unlike startSingleWorkoutIntro, this launches directly, without startWorkoutIntro's
        // position check.
        LWActionIntroActivity.launchFrom(context, 0, workoutList, dayIndex, source)
        return true
    }

    /**
     * Converts an epoch-millisecond timestamp to a day count in the default time zone. The zone's
     * offset at that instant, daylight saving included, is added before dividing by the day
     * length. At UTC+8 (offset 28,800,000 ms), 1,000,000 ms maps to (1,000,000 + 28,800,000) /
     * 86,400,000 = 0.
     */
    private fun getLocalEpochDay(timestamp: Long): Long {
        val tz = TimeZone.getDefault()
        val offset = tz.getOffset(timestamp).toLong()
        return (timestamp + offset) / (AlarmManager.INTERVAL_DAY)
    }

    /**
     * 重置所有的进度相关信息，包括 SharePreference 中的数据、运动进度记录、AppState 中的数据。
     *
     * @param context 上下文对象。
     */
    fun resetProgress(context: Context?) {
        // Keys for level 0, days 0 to 2; the same three keys are reused for both preference stores
        // below.
        val beginnerProgress = WorkoutUtils.buildLevelDayKey(0, 0)
        val beginnerProgress1 = WorkoutUtils.buildLevelDayKey(0, 1)
        val beginnerProgress2 = WorkoutUtils.buildLevelDayKey(0, 2)

        // 重置 SharePreference 中的数据
        UserPrefs.editPrefs(context, { editor ->
            editor.putInt(beginnerProgress, 0)
            editor.putInt(beginnerProgress1, 0)
            editor.putInt(beginnerProgress2, 0)
        }, true)

        // 重置最后更新时间
        UpdateTimePref.instance.preferences!!.edit().apply {
            putLong(beginnerProgress, System.currentTimeMillis())
            putLong(beginnerProgress1, System.currentTimeMillis())
            putLong(beginnerProgress2, System.currentTimeMillis())
        }.apply()

        // 重置运动进度记录
        val progressList: MutableList<ExerciseProgressVo> = ProgressPref.instance.progressList
        val currentTimestamp = System.currentTimeMillis()
        // Every stored entry is zeroed in memory and stamped with one shared timestamp before the
        // list is written back.
        for (item in progressList) {
            item.progress = 0
            item.modifyTime = currentTimestamp
        }
        // The write runs inside a bulk edit. On any exception the edit is cancelled and the
        // exception rethrown; otherwise it is committed.
        ProgressPref.instance.beginBulkEdit()
        try {
            ProgressPref.instance.setProgressList(progressList)
        } catch (e: Exception) {
            ProgressPref.instance.cancelBulkEdit()
            throw e
        }
        ProgressPref.instance.commitBulkEdit()
        // The cached progress map in AppState is emptied before WorkoutUtils.getProgressMap is
        // called with the same context.
        AppState.getInstance().progressMap.clear()
        WorkoutUtils.getProgressMap(context)
    }

    /**
     * 将秒转换为分钟:秒的字符串形式。
     * @param seconds 时间（秒）。
     * @return 返回格式化后的字符串 "分钟:秒"。
     */
    fun formatMinutesSeconds(seconds: Int): String {
        // 格式化为两位数的字符串形式
        val defaultLocale = Locale.getDefault()  // 保存当前的默认地区设置
        Locale.setDefault(Locale.US)  // 设置为美国地区，确保格式化使用美式格式

        // 将秒转换为分钟:秒的字符串形式
        val minutes = DecimalFormat("00").format((seconds / 60).toLong())  // 计算分钟
        val remainingSeconds = DecimalFormat("00").format((seconds % 60).toLong())  // 计算剩余的秒数

        Locale.setDefault(defaultLocale)  // 恢复原始的地区设置

        // 返回分钟和秒，格式为 "mm:ss"

        return "$minutes:$remainingSeconds"
    }

    /**
     * 检查值是否在 50 到 1000 之间（含两端）。
     *
     * @param value 输入值。
     * @return 是否在有效范围内。
     */
    fun isValidDurationSeconds(value: Int?): Boolean {
        // until excludes its end, so 50 until 1001 accepts 50 through 1000, and null returns
        // false; the checks below use the same pattern for their inclusive bounds.
        return value != null && value?.toInt() in 50 until 1001
    }

    /**
     * 检查值是否在 1000 到 5000 之间（含两端）。
     *
     * @param value 输入值。
     * @return 是否在有效范围内。
     */
    fun isValidDurationLong(value: Int?): Boolean {
        return value != null && value?.toInt() in 1000 until 5001
    }

    /**
     * 检查值是否在 1 到 33 之间（含两端）。
     *
     * @param value 输入值。
     * @return 是否在有效范围内。
     */
    fun isValidWeeks(value: Int?): Boolean {
        return value != null && value?.toInt() in 1 until 34
    }

    /**
     * 检查值是否在 33 到 169 之间（含两端）。
     *
     * @param value 输入值。
     * @return 是否在有效范围内。
     */
    fun isValidHeightCm(value: Int?): Boolean {
        return value != null && value?.toInt() in 33 until 170
    }

    // 延迟聚焦到输入框
    fun focusEditTextDelayed(activity: Activity, editText: EditText) {
        try {
            // post queues the block to run later on the view's UI thread, so the try guards only
            // the post call itself, not the focus and keyboard code inside.
            editText.post {

                editText.isFocusable = true
                editText.isFocusableInTouchMode = true // 允许触摸时获取焦点
                editText.requestFocus() // 请求焦点
                // 键盘处理
                val inputManager: InputMethodManager? =
                    activity.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
                inputManager?.showSoftInput(editText, 0)
                // Any existing text is fully selected, so typing replaces it.
                if (editText.text != null && editText.text.toString().isNotEmpty()) {
                    editText.setSelection(0, editText.text.length)
                }

            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 显示评分对话框
     */
    fun showRatePrompt(activity: AppCompatActivity): Boolean {
        // Returns true only when ConnectivityUtils.shouldShowRate allows it and
        // RateManager.showRateIfNeeded reports true; every other path returns false.
        if (ConnectivityUtils.shouldShowRate(activity)) {
            val prefs = RatePrefs(activity)
            val SHOW_RATE_DIALOG_COUNT = 10
            // **初始化 RateDialog**
            val rateDialog = RateManager()

            // 检查是否需要弹窗
            if (rateDialog.showRateIfNeeded(activity, object : RateActionListener {
                    override fun onDialogShown() {}
                    override fun onDialogDismissed() {}
                    override fun onRateEvent(category: String, action: String, label: String) {
                        EventLogger.logEventWithParam(activity, category, "$action/$label")
                    }

                    override fun onRateError(e: Throwable) {}

                    // Choosing stars logs rate_done, rate_done_5 and star_5 without reading stars,
                    // and sets rateCount to 10.
                    override fun onStarSelected(stars: Int) {
                        EventLogger.logEventWithParam(activity, "rate_done", "")
                        EventLogger.logEventWithParam(activity, "rate_done_5", "")
                        Analytics2.logEventWithKeysValues(activity, "star_5", arrayOf(), arrayOf())
                        prefs.rateCount = SHOW_RATE_DIALOG_COUNT
                    }

                    // Choosing later also sets rateCount to 10, then opens the feedback dialog and
                    // logs the manual-feedback events.
                    override fun onLaterSelected(stars: Int) {
                        prefs.rateCount = SHOW_RATE_DIALOG_COUNT
                        FeedbackDialogHelper.showFeedbackDialog(activity)
                        EventLogger.logEventWithParam(activity, "rate_done", "")
                        EventLogger.logEventWithParam(activity, "Rate", "ManualFeedback")
                    }
                })) {
                return true
            }
        }
        return false
    }



}
