/*
 * Builds one settings group of debug rows for a settings container and lets each row change a
 * debug preference, static flag or piece of app data. Toggle-style rows read their state when
 * built; on click they write the new state back, then fetch the row from the container, change it
 * and put it back so the screen redraws. Other rows open dialogs or activities, load every
 * exercise on an IO dispatcher before launching a list screen, record progress for every day of
 * the current level, or delete remote user data. Remote deletion goes through deleteUserData,
 * which checks network and login, cancels any earlier job and reports through a callback. That
 * callback clears local data and shows toasts on the UI thread.
 */
package debug.settings

import com.cytevex.widget.setting.view.NormalRowDescriptor
import com.cytevex.widget.setting.view.ToggleRowDescriptor
import app.exercise.ui.CheckListAdapter
import settings.AdSettings
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.LayoutInflater
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.test.exercisestester.AllExerciseActivity
import account.AccountManager
import androidx.core.lg.sync.SyncStatus
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cytevex.widget.setting.view.ContainerView
import com.cytevex.widget.setting.view.SettingGroup
import com.evvavo.shap.for_.you.R
import com.evvavo.shap.for_.you.activity.DebugAdActivity
import com.evvavo.shap.for_.you.datasync.UserDataDeleter
import com.evvavo.shap.for_.you.utils.CustomWorkoutPref
import com.evvavo.shap.for_.you.utils.DebugPref
import com.evvavo.shap.for_.you.utils.ProgressPref
import com.evvavo.shap.for_.you.utils.WeightPref
import com.zjlib.workouthelper.vo.ActionListVo
import debug.DebugConfig
import deletion.DeleteCallbacks
import deletion.DeleteFailure
import deletion.DeleteLog
import app.picker.DebugMenu
import app.picker.ScaleDialog
import exercisedata.ExerciseRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import app.prefs.WorkoutUtils
import app.prefs.UserPrefs
import app.progress.LevelProgress
import app.progress.ProgressSource
import app.progress.LevelProgressKt.getPlanIdForLevel
import app.reminder.ReminderScheduler
import com.cytevex.widget.setting.view.RowDescriptor
import setting.SettingView
import sync.SyncError
import debug.DebugUtils
import com.evvavo.shap.for_.you.utils.NetworkUtils
import app.exercise.tips.TtsConfig
import workout.WorkoutManager

/**
 * Builds the rows of the debug settings page.
 */
class DebugSettingsPresenter(private val debugView: SettingView) {

    private val containerView: ContainerView = debugView.containerView
    /**
     * Taken from the container once at construction; several click handlers cast it to Activity,
     * so those handlers throw ClassCastException if the container was not created with an Activity
     * context.
     */
    private val context: Context = containerView.context


    /**
     * Local data is wiped only on success; a failed deletion leaves prefs and the database in
     * place. The early failures in deleteUserData call onError on the caller's thread, so both
     * branches hop to the UI thread before showing a toast.
     */
    private fun deleteRemoteData(context: Context) {
        deleteUserData(context, object : DeleteCallbacks.Callback {
            override fun onStart() {

            }

            override fun onSuccess() {
                // Runs before the toast, so local prefs, the database and the pref singletons are
                // already cleared when the user sees the success message.
                clearAppData()
                (context as Activity).runOnUiThread {
                    Toast.makeText(context, "Data deleted successfully", Toast.LENGTH_SHORT).show()
                }
            }

            override fun onError(exception: Exception) {
                (context as Activity).runOnUiThread {
                    Toast.makeText(context, "Data deleted failed", Toast.LENGTH_SHORT).show()
                }
            }
        })

    }

    private fun buildSwitchRow(): RowDescriptor {
        // Read once when the row is built; the click handler below writes the negation of this
        // captured value, not of the preference as it stands at click time.
        val preV = DebugPref.INSTANCE.premium2
        return ToggleRowDescriptor(R.id.debug_switch)
            .setTitleRes(R.string.debug_setting_pro_mode)
            .setChecked(preV)
            .onClick {
                // The row is fetched, changed and passed back to setRow, so the container redraws
                // it with the new checked state.
                val row = containerView.getRow(R.id.debug_switch) as ToggleRowDescriptor
                row.checkedState = !preV
                DebugPref.INSTANCE.setPremium(!preV)
                containerView.setRow(R.id.debug_switch, row)
            }
    }


    private fun fullAdShowRow(): RowDescriptor {
        return NormalRowDescriptor(R.id.debug_season_open_off)
            .setTitle("Set FullAD show")
            .onClick {
                showFullAdDialog()
            }

    }

    private fun showFullAdDialog() {
        val builder = AlertDialog.Builder(context)
        builder.setIcon(R.mipmap.ic_launcher)
        builder.setMessage("设置对应的广告位置是否展示")
        val v = LayoutInflater.from(context).inflate(R.layout.dialog_fullads_show, null)
        val rv = v.findViewById<RecyclerView>(R.id.rv_fullads)
        val lm = LinearLayoutManager(context)
        // Only the vertical orientation is set; LinearLayoutManager(context) already defaults to
        // it.
        lm.orientation = RecyclerView.VERTICAL
        rv.layoutManager = lm
        val list = ArrayList<CheckListAdapter.CheckItem>()
        // Each call adds one row keyed by a tracking-event name; its checked state comes from the
        // preference stored under that same key.
        addTrackEvent("进入首页", "main_enter_index", list)
        addTrackEvent("切换tab", "main_click_tab", list)
        addTrackEvent("点击开始运动", "go_start_action", list)
        addTrackEvent("day30列表页面", "plan_list", list)
        addTrackEvent("workout列表页面", "workout_list", list)
        addTrackEvent("结果页", "result_page", list)
        addTrackEvent("退出运动", "quit_exercise", list)
        addTrackEvent("喝水", "drink_water", list)
        val adapter = CheckListAdapter(context as Activity?, list)
        rv.adapter = adapter
        val etTimeout = v.findViewById<EditText>(R.id.full_ad_timeout)
        // -1 marks "no timeout set"; only a positive stored value is put into the field, so 0 and
        // -1 both leave it blank.
        val show_timeout = UserPrefs.getInt2(context, "full_ad_timeout", -1)
        if (show_timeout > 0) {
            etTimeout.setText(show_timeout.toString() + "")
        }
        builder.setView(v)
        val dialog1 = builder.create()
        // The timeout is saved only when the dialog closes: an empty field stores -1 and otherwise
        // the text is parsed, so typing 5 stores 5.
        dialog1.setOnDismissListener {
            val text = etTimeout.text.toString()
            if (TextUtils.isEmpty(text)) {
                UserPrefs.saveInt(context, "full_ad_timeout", -1)
            } else {
                UserPrefs.saveInt(context, "full_ad_timeout", text.toInt())
            }
        }
        dialog1.show()
    }

    private fun showAllExerciseRow(): RowDescriptor {
        return NormalRowDescriptor(R.id.debug_show_all_exercise)
            .setTitle("Show All Exercise List")
            .onClick {
                startAllExercise(context)
            }
    }

    private fun startAllExercise(context: Context) {
        // A new Main-dispatcher scope that nothing holds or cancels; the IO block below does the
        // loading, and the code after it runs back on Main.
        CoroutineScope(Dispatchers.Main).launch {
            // 切换到IO线程执行耗时操作
            val allExercise = withContext(Dispatchers.IO) {
                val actionMap =
                    ExerciseRepository.loadMap(context, "workout" + File.separator + "language")
                val actionList = ArrayList<ActionListVo>()
                for (key in actionMap.keys) {
                    // Only actionId is filled in, one entry per key; buildWorkoutFromList receives
                    // those ids under the fixed workout id 1L.
                    val itemData = ActionListVo()
                    itemData.actionId = key.toInt()
                    actionList.add(itemData)
                }
                WorkoutManager.getInstance().buildWorkoutFromList(context, 1L, actionList)
            }

            if (allExercise == null) {
                // The literal 1 is the value of Toast.LENGTH_LONG.
                Toast.makeText(context, "No exercise data found", 1).show()
                return@launch
            }

            // 切回主线程更新UI
            TtsConfig.INSTANCE.setSpeaker(allExercise)
            val intent = Intent(context, AllExerciseActivity::class.java)
            context.startActivity(intent)
        }


    }

    private fun ttsSpeedRow(): RowDescriptor {
        return NormalRowDescriptor(R.id.debug_tts_speed)
            .setTitle("TTS Speed")
            .onClick {
                ScaleDialog.showScaleDialog(context as Activity)
            }
    }

    private fun guideDebugSwitchRow(): RowDescriptor {
        // Same get/change/set toggle as the other switch rows, stored under its own preference key
        // with false as the default.
        val switch = UserPrefs.getBoolean2(context, "sp_user_guide_debug_switch", false)
        return ToggleRowDescriptor(R.id.debug_guide_switch)
            .setTitleRes(R.string.debug_setting_guide)
            .setChecked(switch)
            .onClick {
                val row = containerView.getRow(R.id.debug_guide_switch) as ToggleRowDescriptor
                row.checkedState = !switch
                UserPrefs.saveBoolean(context, "sp_user_guide_debug_switch", !switch)
                containerView.setRow(R.id.debug_guide_switch, row)
            }
    }

    private fun newGuideDebugSwitchRow(): RowDescriptor {
        // Mirrors guideDebugSwitchRow with a separate key, so the two guide flags change
        // independently.
        val switch = UserPrefs.getBoolean2(context, "sp_user_new_guide_debug_switch", false)
        return ToggleRowDescriptor(R.id.debug_new_guide_switch)
            .setTitleRes(R.string.debug_setting_newguide)
            .setChecked(switch)
            .onClick {
                val row = containerView.getRow(R.id.debug_new_guide_switch) as ToggleRowDescriptor
                row.checkedState = !switch
                UserPrefs.saveBoolean(context, "sp_user_new_guide_debug_switch", !switch)
                containerView.setRow(R.id.debug_new_guide_switch, row)
            }
    }

    private fun abTestRow(): RowDescriptor {
        return NormalRowDescriptor(R.id.debug_ab_test)
            .setTitle("AB Test")
            .onClick {
                DebugMenu.showDebugDialog(context as Activity)
            }
    }

    private fun adsSwitchRow(): RowDescriptor {
        return NormalRowDescriptor(R.id.debug_ads_switch)
            .setTitle("Ads Switch")
            .onClick {
                val intent = Intent(context, DebugAdActivity::class.java)
                context.startActivity(intent)
            }
    }

    private fun addTrackEvent(title: String?, key: String, list: ArrayList<CheckListAdapter.CheckItem>) {
        val item = CheckListAdapter.CheckItem()
        item.title = title
        item.key = key
        // Defaults to true, so an event that has never been toggled shows as checked.
        item.checked = UserPrefs.getBoolean2(context, key, true)
        list.add(item)
    }

    /**
     * 记录所有天数完成的逻辑
     */
    private fun completeAllDays(context: Context) {
        // dayCount is the number of progress items for the current level, and the plan id is
        // looked up for that same level.
        val progressSource: ProgressSource = LevelProgress(context)
        val dayCount = progressSource.items.size
        val firstSingleLevelPlanId = getPlanIdForLevel(
            context,
            progressSource.level
        )
        // Records every day index from 0 to dayCount-1 against one plan with the fixed values 1000
        // and 100; with 30 items, days 0 to 29 are written.
        for (i in 0 until dayCount) {
            WorkoutUtils.recordProgress(
                context,
                firstSingleLevelPlanId,
                i,
                1000,
                100
            )
        }
    }

    private fun completeAllDaysRow(): RowDescriptor {
        return NormalRowDescriptor(R.id.debug_complete_all_days)
            .setTitle("Complete All Days")
            .onClick {
                completeAllDays(context)
            }
    }


    private fun showInactiveReminderRow(): RowDescriptor {
        return NormalRowDescriptor(R.id.debug_show_reminder)
            .setTitle("Show Inactive Reminder")
            .onClick {
                val reminder = ReminderScheduler(context)
                // A fresh scheduler is built on each click and asked to show the reminder at once.
                reminder.showReminder(true)
            }
    }

    private fun exitAdsStyleRow(): RowDescriptor {
        val style = DebugPref.INSTANCE.exitCardStyle2
        val subS = when (style) {
            1 -> "See you next time"
            2 -> "Tap again to exit"
            else -> "Default"
        }
        return NormalRowDescriptor(R.id.debug_show_exit_ads)
            .setTitle("Exit ads style")
            .setSubtitle(subS)
            .onClick {
                // Reads the stored style again on every click and cycles it modulo 3: 0 goes to 1,
                // 1 to 2, and 2 back to 0. The subtitle is then taken from the new value.
                DebugPref.INSTANCE.setExitCardStyle((DebugPref.INSTANCE.exitCardStyle2 + 1) % 3)
                val row = containerView.getRow(R.id.debug_show_exit_ads) as NormalRowDescriptor
                row.subtitleText = when (DebugPref.INSTANCE.exitCardStyle2) {
                    1 -> "See you next time"
                    2 -> "Tap again to exit"
                    else -> "Default"
                }
                containerView.setRow(R.id.debug_show_exit_ads, row)
            }
    }

    private fun interstitialLoadingRow(): RowDescriptor {
        val showLoading = DebugPref.INSTANCE.showInterstitialLoading2
        return NormalRowDescriptor(R.id.debug_interstitial_loading)
            .setTitle("Interstitial loading effect")
            .setSubtitle(if (showLoading) "Enable" else "Disable")
            .onClick {
                // Reads the current preference on each click, so repeated clicks keep alternating
                // between Enable and Disable.
                DebugPref.INSTANCE.setShowInterstitialLoading(!DebugPref.INSTANCE.showInterstitialLoading2)
                val row = containerView.getRow(R.id.debug_interstitial_loading) as NormalRowDescriptor
                row.subtitleText = if (DebugPref.INSTANCE.showInterstitialLoading2) "Enable" else "Disable"
                containerView.setRow(R.id.debug_interstitial_loading, row)
            }
    }

    private fun debugModeRow(): RowDescriptor {
        val switch = AdSettings.debugMode
        return ToggleRowDescriptor(R.id.debug_switch_on)
            .setTitleRes(R.string.debug_setting_debug_mode)
            .setChecked(switch)
            .onClick {
                // The static flag is flipped first, and DebugUtils then gets the new value so the
                // setting outlives this screen.
                AdSettings.debugMode = !AdSettings.debugMode
                val newSwitchState = AdSettings.debugMode
                DebugUtils.setDebugMode(context, newSwitchState)
                if (newSwitchState) {
                    // shorter reminder delays (2 minutes) while debugging
                    ReminderScheduler.snoozeDelayMillis = 120000
                    ReminderScheduler.laterDelayMillis = 120000
                }

                val row = containerView.getRow(R.id.debug_switch_on) as ToggleRowDescriptor
                row.checkedState = newSwitchState
                containerView.setRow(R.id.debug_switch_on, row)
            }
    }

    private fun exerciseTestModeRow(): RowDescriptor {
        // This row has no checkbox, so its title carries the Y/N state and is rebuilt after each
        // toggle.
        val title = if (DebugConfig.exerciseTestMode) {
            "Exercise Test Mode :Y"
        } else {
            "Exercise Test Mode :N"
        }

        return NormalRowDescriptor(R.id.debug_exercise_test_mode)
            .setTitle(title)
            .onClick {
                // 切换状态
                DebugConfig.exerciseTestMode = !DebugConfig.exerciseTestMode
                val row = containerView.getRow(R.id.debug_exercise_test_mode) as NormalRowDescriptor
                row.titleText = if (DebugConfig.exerciseTestMode) {
                    "Exercise Test Mode :Y"
                } else {
                    "Exercise Test Mode :N"
                }
                containerView.setRow(R.id.debug_exercise_test_mode, row)
            }
    }

    private fun deleteRemoteDataRow(): RowDescriptor {
        return NormalRowDescriptor(R.id.delete_remote_data)
            .setTitle("Delete Remote Data")
            .onClick {
                deleteRemoteData(context)
            }
    }

    fun clearAppData() {
        // Clears the shared user prefs, drops the named SQLite database and clears the three pref
        // singletons, in that order.
        UserPrefs.clearAll(context)
        context.deleteDatabase("thirtydayfit.db")
        WeightPref.INSTANCE.clear()
        ProgressPref.instance.clear()
        CustomWorkoutPref.instance.clear()
    }

    /**
     * Holds the most recent deletion job so a new request can cancel it; only that latest job
     * reaches the callback.
     */
    private var syncJob: Job? = null
    fun deleteUserData(
        context: Context,
        callback: DeleteCallbacks.Callback?
    ) {
        // Each precondition failure sets SyncStatus(3) and calls onError synchronously, before any
        // coroutine starts.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            AccountManager.setSyncStatus(SyncStatus(3))
            callback?.onError(SyncError())
            return
        }

        if (!AccountManager.isLoggedIn()) {
            AccountManager.setSyncStatus(SyncStatus(3))
            callback?.onError(DeleteFailure("can't delete without a login user"))
            return
        }
        // Cancelling the earlier job means its isActive check fails, so its result is never passed
        // to a callback.
        if (syncJob != null) {
            syncJob!!.cancel()
        }
        // Launched in GlobalScope, so the job is not tied to any screen's lifecycle. The deleter
        // runs on IO and its result is handled on Main, which means onSuccess and onError from
        // this path arrive on the main thread.
        syncJob = GlobalScope.launch(Dispatchers.Main) {
            val result = withContext(Dispatchers.IO) {
                val deleteWorker = UserDataDeleter()
                deleteWorker.deleteUserData()
            }
            if (isActive) {
                //处理删除结果
                when (result.code) {
                    1 -> {
                        DeleteLog.log("delete completed success")
                        if (callback != null) {
                            callback.onSuccess()
                        }
                    }
                    2 -> {
                        DeleteLog.log("delete completed fail: " + result.message)
                        if (callback != null) {
                            callback.onError(DeleteFailure(result.message))
                        }
                    }
                }
            }
        }
    }

    /**
     * The page has exactly one group, so this list always holds a single element.
     */
    fun getSettingGroups(): List<SettingGroup> = arrayListOf(
        buildSettingsGroup()
    )


    /**
     * The addDescriptor order sets the order in which the rows appear; the group is shown without
     * a header and with dividers.
     */
    private fun buildSettingsGroup(): SettingGroup {
        return SettingGroup()
            .addDescriptor(debugModeRow())
            .addDescriptor(guideDebugSwitchRow())
            .addDescriptor(newGuideDebugSwitchRow())
            .addDescriptor(adsSwitchRow())
            .addDescriptor(abTestRow())
            .addDescriptor(buildSwitchRow())
            .addDescriptor(ttsSpeedRow())
            .addDescriptor(showInactiveReminderRow())
            .addDescriptor(showAllExerciseRow())
            .addDescriptor(exerciseTestModeRow())
            .addDescriptor(completeAllDaysRow())
            .addDescriptor(deleteRemoteDataRow())
            .addDescriptor(exitAdsStyleRow())
            .addDescriptor(interstitialLoadingRow())
            .addDescriptor(fullAdShowRow())
            .setShowHeader(false)
            .setHasDivider(true)
    }
}
