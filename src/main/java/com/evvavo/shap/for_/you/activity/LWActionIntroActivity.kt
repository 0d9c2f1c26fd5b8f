/*
 * Shows the intro screen for one workout picked from a WorkoutListData passed in the launching
 * Intent, loads that workout's actions, and lets the user download, unlock, edit or start it.
 * Setup runs through the base-class hooks: initData reads the extras, inflates the level or normal
 * layout into a ViewStub and finds views; initViews binds the header, loads actions, builds the
 * start button and applies the lock state; initEvents pads the toolbar for the status bar.
 * WorkoutManager tasks deliver a WorkoutVo whose Gson copy feeds updateWorkoutList, which builds
 * or refreshes one MultiTypeAdapter holding a header, action rows, a view-all marker and
 * recommendations. The isLocked and isDownloaded fields drive the ProgressStateButton states and a
 * reward-video unlock panel inflated into unlock_container. Callers start the screen through
 * Launcher.launchFrom so the extras initData needs are present.
 */
package com.evvavo.shap.for_.you.activity

import adcallback.InterstitialListener
import app.ads.InterstitialAdHelper
import app.ads.RewardVideoAdsManager
import analytics.Analytics
import analytics.Analytics2
import analytics.EventLogger
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import banner.LoginBanner
import base.BaseActivity
import com.google.android.material.appbar.AppBarLayout
import com.google.gson.Gson
import com.evvavo.shap.for_.you.R
import com.evvavo.shap.for_.you.adapter.binders.ActionItemBinder
import com.evvavo.shap.for_.you.data.IntroductionStateManager
import com.evvavo.shap.for_.you.data.WorkoutCatalog
import com.evvavo.shap.for_.you.data.WorkoutRecommender
import com.evvavo.shap.for_.you.utils.AppUtils
import com.evvavo.shap.for_.you.utils.CustomWorkoutPref
import com.evvavo.shap.for_.you.utils.EditReplaceWorkoutPlanSp
import app.screen.StatusBarUtils
import com.evvavo.shap.for_.you.utils.UpdateTimePref
import com.evvavo.shap.for_.you.utils.WorkoutAudioDownloader
import com.evvavo.shap.for_.you.views.SelectTounchCoordinatorLayout
import com.zj.lib.guidetips.ExerciseVo
import com.zjlib.explore.module.DetailLink
import com.zjlib.workouthelper.utils.EditedWorkoutPlanSp
import com.zjlib.workouthelper.vo.ActionListVo
import imaging.ImageLoader
import common.LanguageManager
import common.WorkoutTracker
import settings.AdSettings
import app.logging.ErrorReporter
import app.picker.ExerciseInfoDialog as DialogExerciseInfo
import workout.WorkoutData2
import workout.WorkoutListData
import app.home.SettingRestDialogFragment
import app.home.VideoCourseFragment
import app.prefs.FeatureGate
import app.prefs.WorkoutUtils as ProgressPrefs
import com.evvavo.shap.for_.you.activity.ActionIdMapperKt.restoreActionIds
import app.prefs.ScreenUtils
import app.prefs.UserPrefs
import app.explore.adapters.IntroHeaderAdapter
import app.explore.adapters.TextViewBinder
import app.explore.adapters.ThreeViewBinder
import app.explore.adapters.ViewAllDelegate
import app.explore.adapters.WorkoutListDelegate
import app.explore.adapters.WorkoutTagAdapter
import listeners.ItemClickListener
import logging.Logger
import workout.WorkoutManager
import workout.WorkoutLoaderKt.saveEditedWorkoutPlan
import com.zjlib.workouthelper.vo.ActionFrames
import com.zjlib.workouthelper.vo.WorkoutVo
import com.drakeet.multitype.MultiTypeAdapter
import logging.PerfLogger
import app.plan.AppState
import app.plan.HistoryRepository
import app.plan.WorkoutUtils
import app.state.AppStateChecker
import app.reminder.ReminderScheduler2
import stats.model.DayStats
import training.model.WorkoutTags
import workouttask.DownloadTask
import workouttask.LoadTask
import logging.LogTags
import app.home.ui.ProgressStateButton
import app.home.ui.UnlockTipViewHolder
import kotlin.math.abs
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * @description 动作开始页面
 */
class LWActionIntroActivity :
    BaseActivity(),
    DialogExerciseInfo.OnExerciseSavedListener,
    DialogExerciseInfo.BackListener {

    /**
     * Copy of isLevelWorkout() taken in initData; onExerciseSaved and bindWorkoutView use it to
     * choose between the computed subtitle and shortContent.
     */
    private var isLevelWorkoutMode = false
    /**
     * Workout whose dataList backs the action rows: either a Gson copy of what a load task
     * delivered or a placeholder that updateWorkoutList builds from empty ActionListVo items.
     * startActionActivity does nothing while this or its exerciseVoMap is null.
     */
    private var workoutVo: WorkoutVo? = null
    /**
     * Created on the first updateWorkoutList call; later calls only replace its items and notify
     * it.
     */
    private var adapter: MultiTypeAdapter? = null
    private var recyclerView: RecyclerView? = null
    /**
     * Set before ActionActivity is launched, so when more than one start path fires (button, ad
     * close, ad result) only the first one launches it.
     */
    private var hasStarted = false
    private var appBarLayout: AppBarLayout? = null
    private var infoLayout: ConstraintLayout? = null
    private var viewStub: ViewStub? = null
    private var snackbarView: View? = null
    /**
     * Status bar mode last applied, so the app bar offset listener calls StatusBarUtils only when
     * the collapse ratio crosses 0.5.
     */
    private var isStatusBarLight = false
    private var titleView: TextView? = null
    private var infoView: TextView? = null
    private var settingView: ImageView? = null
    private var buttonLayout: RelativeLayout? = null
    private var backButton: ImageView? = null
    private var coverImage: ImageView? = null
    private var coordinatorLayout: SelectTounchCoordinatorLayout? = null
    private var detailLinkView: TextView? = null
    private var exerciseDialog: DialogExerciseInfo? = null
    private var workoutData: WorkoutData2? = null
    private var startButton: ProgressStateButton? = null
    /**
     * Computed by updateLockState and cleared by onUnlockWorkout; the item click, view-all and
     * reward-close handlers read it.
     */
    private var isLocked = false
    /**
     * Set to true by loadWorkoutActions when WorkoutManager does not report the id as
     * plan-or-custom and only placeholder rows exist. It is set back to false once details load.
     * While true, onUnlockWorkout starts a download and updateLockState gives the button state 1.
     */
    private var isDownloaded = false
    /**
     * Pixel height of the system status bar, left at 0 when the dimen is not found; initEvents
     * uses it as top padding for the toolbar and back button and as bottom padding for the list.
     */
    private var statusBarHeight = 0
    /**
     * Read from extra_page_tag (default 1); goes into DayStats and several analytics values.
     */
    private var pageTag = 0
    private var workoutListData: WorkoutListData? = null
    /**
     * Index into workoutListData.workoutDataList that selects workoutData; read from
     * positionInWorkoutList (default 0).
     */
    private var positionInList = 0
    private var downloadTask: DownloadTask? = null
    private var workoutTask: LoadTask? = null
    private var actionBinder: ActionItemBinder? = null
    private var isPaused = false
    private var fromSource: String? = null
    /**
     * Set through onBackAttached; onKeyDown checks it so that back hides the exercise tip before
     * it leaves the screen.
     */
    private var dialogFragment: Fragment? = null
    /**
     * Stops showUnlockOrPurchase from inflating the reward panel twice; only removeUnlockContainer
     * clears it.
     */
    private var isUnlockShowing = false
    private var unlockView: UnlockTipViewHolder? = null
    private var restDialog: SettingRestDialogFragment? = null

    /**
     * onActivityResult pairs this code with result 301 to pass 301 back to the caller and close;
     * the edit screen opened by openEditWorkout uses code 20.
     */
    private val EDIT_REQUEST_CODE = 100
    /**
     * Value passed to WorkoutTracker.trackExit. It starts at 1, becomes 4 when a download starts
     * and 5 once plan details are being loaded.
     */
    private var exitType = 1
    /**
     * finish destroys and nulls this, so later reward callbacks reached through ?. calls do
     * nothing.
     */
    private var unlockManager: RewardVideoAdsManager? = RewardVideoAdsManager()
    /**
     * Recommended workouts filled by loadWorkoutInBackground on a worker thread; added as the last
     * adapter item only when its list is non-empty.
     */
    private val suggestionData: WorkoutListData = WorkoutListData()
    /**
     * Header item of type WorkoutTags. The same instance is reused on every rebuild while
     * loadSuggestionItems replaces its tags.
     */
    private val suggestionItems: WorkoutTags = WorkoutTags(ArrayList())
    /**
     * When true the list shows at most four actions, followed by the "A" marker that
     * ViewAllDelegate renders. It is recomputed after each load and cleared by the view-all click.
     */
    private var isShortList = true
    private var isVisibleFlag = true
    private var isAnimating = true

    /**
     * Logs the tap, reports the exit with the current exitType, then closes with the exit
     * animation.
     */
    private fun onBackClick(view: View) {
        EventLogger.logEvent(this, "action_intro_start", "点击返回左上角")
        workoutData?.let {
            WorkoutTracker.trackExit(this, it.id, exitType)
        }
        exitWithAnimation()
    }

    /**
     * Used by initViews when bindWorkoutView returns false: collapses the app bar without
     * animation, hides the info block, tints the toolbar, removes the back listener and gives the
     * start button state 0.
     */
    private fun showLockedToolbar() {
        appBarLayout!!.setExpanded(false, false)
        infoLayout!!.visibility = View.GONE
        toolbar?.setBackgroundResource(R.color.white_15)
        toolbar?.setTitleTextColor(resources.getColor(R.color.white))
        backButton!!.setOnClickListener(null)
        startButton!!.setState(0)
    }

    /**
     * Returns WorkoutCatalog.isBasicPlan for the current id; bindWorkoutView then loads data.image
     * with no fallback. Like the two helpers below it dereferences workoutData with !!, so it must
     * not run before initData sets workoutData.
     */
    private fun isAdvancedWorkout(): Boolean {
        return WorkoutCatalog.INSTANCE.isBasicPlan(workoutData!!.id)
    }
    /**
     * Level check that chooses the layout, the header adapter, the interstitial before start and
     * many analytics keys.
     */
    private fun isLevelWorkout(): Boolean {
        return WorkoutCatalog.INSTANCE.isPlanId(workoutData!!.id)
    }

    /**
     * Compares the current language code with "fa" ignoring case; gates the Persian-specific
     * download events.
     */
    private fun isPersianLocale(): Boolean = LanguageManager.getInstance().getLanguage(this)
        .equals("fa", ignoreCase = true)

    /**
     * Premium workouts get a dark header. setupAppBar starts such screens with light status bar
     * mode off and switches it at half collapse.
     */
    private fun isDarkHeader(): Boolean = WorkoutCatalog.INSTANCE.isPremiumWorkout(workoutData!!.id)

    /**
     * Returns at once when FeatureGate is off. Otherwise it fetches recommendations on a new
     * thread, stores them in suggestionData, and rebuilds the list on the UI thread so the
     * recommendation row appears. With no workoutVo yet it rebuilds from placeholder rows, and
     * from the loaded data otherwise. This and the load callbacks can finish in either order,
     * because each one rebuilds from whatever workoutVo holds at that moment.
     */
    private fun loadWorkoutInBackground() {
        if (!FeatureGate.isEnabled(this)) return
        val activity = this
        Thread {
            val list = WorkoutRecommender.INSTANCE.recommendWorkouts(activity, activity.workoutData!!)
            activity.suggestionData.workoutDataList = list
            activity.runOnUiThread {
                if (activity.workoutVo == null) {
                    val actions = mutableListOf<ActionListVo>()
                    // Plan ids get no placeholder rows; every other id gets four empty
                    // ActionListVo items until real data arrives.
                    if (!WorkoutCatalog.INSTANCE.isPlanId(activity.workoutData!!.id)) {
                        for (i in 0 until 4) {
                            actions.add(ActionListVo())
                        }
                    }
                    activity.updateWorkoutList(actions, null, null)
                } else {
                    val act = activity.workoutVo!!.dataList
                    val frames = activity.workoutVo!!.actionFramesMap
                    activity.updateWorkoutList(act, frames, activity.workoutVo!!.exerciseVoMap)
                }
            }
        }.start()
    }

    /**
     * Same rebuild flow as loadWorkoutInBackground, but with no FeatureGate check: it fetches the
     * user's unfinished courses into suggestionItems, the header item. It runs after every
     * successful load and from the non-plan branch of loadWorkoutActions.
     */
    private fun loadSuggestionItems() {
        val activity = this
        Thread {
            val tags = WorkoutRecommender.INSTANCE.findUnfinishedCourses(activity, activity.workoutData!!)
            activity.suggestionItems.setTags(tags)
            activity.runOnUiThread {
                if (activity.workoutVo == null) {
                    val actions = mutableListOf<ActionListVo>()
                    if (!WorkoutCatalog.INSTANCE.isPlanId(activity.workoutData!!.id)) {
                        for (i in 0 until 4) actions.add(ActionListVo())
                    }
                    activity.updateWorkoutList(actions, null, null)
                } else {
                    val act = activity.workoutVo!!.dataList
                    val frames = activity.workoutVo!!.actionFramesMap
                    activity.updateWorkoutList(act, frames, activity.workoutVo!!.exerciseVoMap)
                }
            }
        }.start()
    }

    /**
     * Loads the real action list and refreshes the screen. For level workouts with a saved edited
     * plan for this id and day, it restores the action ids and builds the session from that list.
     * Otherwise it asks WorkoutManager for details by id and day. In both paths the callbacks
     * close the screen on failure, ignore a result without dataList, and round-trip the result
     * through Gson. After that round trip the edits made in onExerciseSaved change the new object
     * and not the one the task delivered.
     */
    private fun startWorkoutPlan() {
        if (workoutData == null) return
        // Becomes true only in the saved-plan branch; it keeps EditReplaceWorkoutPlanSp's applier
        // off a plan that came from the saved edit.
        var isEdited = false
        if (isLevelWorkout()) {
            val plan = EditedWorkoutPlanSp(
                workoutData!!.id,
                workoutData!!.day
            ).getActionList()
            if (!plan.isEmpty()) {
                isEdited = true
                restoreActionIds(plan)
                workoutTask = WorkoutManager.getInstance()
                    .createWorkoutSessionFromList(this, workoutData!!.id, plan)
                workoutTask!!.start(object : WorkoutManager.WorkoutLoadCallback {
                    override fun onFail(msg: String) {
                        try {
                            exitWithAnimation()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }

                    override fun onLoaded(workout: WorkoutVo) {
                        // A result with no dataList leaves the screen as it was.
                        if (workout.dataList == null) return
                        val activity = this@LWActionIntroActivity
                        try {
                            val deep = Gson().toJson(workout)
                            // If serialization throws, the catch keeps the delivered object
                            // itself.
                            workoutVo = Gson().fromJson(deep, WorkoutVo::class.java)
                        } catch (e: Exception) {
                            workoutVo = workout
                        }
                        if (!isEdited && isLevelWorkout()) {
                            EditReplaceWorkoutPlanSp.applier.apply(workoutVo!!)
                        }
                        try {
                            // True only with FeatureGate on and more than four actions; for
                            // example 10 actions show as four rows plus the view-all marker, while
                            // 4 actions show in full.
                            activity.isShortList = FeatureGate.isEnabled(activity) && activity.workoutVo!!.dataList.size > 4
                            val act = activity.workoutVo!!.dataList
                            val frames = activity.workoutVo!!.actionFramesMap
                            activity.updateWorkoutList(act, frames, activity.workoutVo!!.exerciseVoMap)
                            activity.updateHeaderViews()
                            // Fetches the header tags now that the workout is known;
                            // loadSuggestionItems rebuilds the list once more when they arrive.
                            activity.loadSuggestionItems()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                })
                // Returning here keeps the default detail load below from also running.
                return
            }
        }
        // Default path, used for non-level workouts and for level workouts with no saved edit.
        workoutTask = WorkoutManager.getInstance().getWorkoutDetail(
            this,
            workoutData!!.id,
            workoutData!!.day
        )
        workoutTask!!.start(object : WorkoutManager.WorkoutLoadCallback {
            override fun onFail(msg: String) {
                try {
                    exitWithAnimation()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onLoaded(workout: WorkoutVo) {
                if (workout.dataList == null) return
                val activity = this@LWActionIntroActivity
                try {
                    val deep = Gson().toJson(workout)
                    workoutVo = Gson().fromJson(deep, WorkoutVo::class.java)
                } catch (e: Exception) {
                    workoutVo = workout
                }
                // isEdited is always false on this path, so the replacement applier runs for every
                // level workout that loads here.
                if (!isEdited && isLevelWorkout()) {
                    EditReplaceWorkoutPlanSp.applier.apply(workoutVo!!)
                }
                try {
                    activity.isShortList = FeatureGate.isEnabled(activity) && activity.workoutVo!!.dataList.size > 4
                    val act = activity.workoutVo!!.dataList
                    val frames = activity.workoutVo!!.actionFramesMap
                    activity.updateWorkoutList(act, frames, activity.workoutVo!!.exerciseVoMap)
                    activity.updateHeaderViews()
                    activity.loadSuggestionItems()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
    }

    /**
     * Shared start entry for the button, ad and reward callbacks; exceptions are printed rather
     * than thrown, and hasStarted inside limits it to one launch.
     */
    private fun tryStartWorkout() {
        try {
            startActionActivity()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Opens another intro screen for one recommended workout by wrapping it in a one-element
     * WorkoutListData at position 0 with pageTag 0. The source is "wrdef_" plus the current id for
     * level workouts and "wrdis_" plus it otherwise, for example "wrdis_42".
     */
    protected fun launchRecommended(item: WorkoutData2) {
        val data = WorkoutListData()
        val list = ArrayList<WorkoutData2>()
        list.add(item)
        data.workoutDataList = list
        val source = if (isLevelWorkout()) "wrdef_${workoutData!!.id}" else "wrdis_${workoutData!!.id}"
        launchFrom(this, 0, data, 0, source)
    }

    /**
     * Removes the part from "<b>" through "</b>" (the +4 covers that closing tag) and every
     * newline from the upgrade_to string; for example "Upgrade to\n<b>X</b>" becomes "Upgrade to".
     * When the tags are absent or out of order substring can throw, and the catch returns fixed
     * English text.
     */
    private fun getUpgradeText(): String {
        return try {
            val display = resources.getString(R.string.upgrade_to)
            val bold = display.substring(display.indexOf("<b>"), display.indexOf("</b>") + 4)
            display.replace(bold, "").replace("\n", "")
        } catch (e: Exception) {
            e.printStackTrace()
            "Upgrade to"
        }
    }

    /**
     * Clears every child of unlock_container, which removes both the tip layout and the reward
     * panel, and lets showUnlockOrPurchase inflate again.
     */
    private fun removeUnlockContainer() {
        val container = findViewById<View>(R.id.unlock_container) as FrameLayout
        container.removeAllViews()
        isUnlockShowing = false
    }

    /**
     * The 7-day event takes priority over the new-user event, so at most one of the two is sent.
     * For non-level workouts it also logs the next session number, completed count plus one: with
     * 2 completed runs of id 42 and source "home" the value is "42_3_home".
     */
    private fun logStartWorkout() {
        if (AppState.getInstance().is7Day) {
            Analytics2.track(
                this,
                "exercise_start_7d",
                "${workoutData!!.id}-${workoutData!!.day}"
            )
        } else if (AppState.getInstance().isNewUser) {
            Analytics2.track(
                this,
                "exercise_start_new_user",
                "${workoutData!!.id}-${workoutData!!.day}"
            )
        }
        if (!isLevelWorkout()) {
            val currentDay = HistoryRepository.getCompletedCount(
                this, workoutData!!.id, workoutData!!.day
            ) + 1
            EventLogger.logEvent(
                this, "dis_workout_startex",
                "${workoutData!!.id}_${currentDay}_$fromSource"
            )
        }
    }

    /**
     * Sets fixed day and level pairs for three plan ids: 653 gets (7, 1), 654 gets (1, 2) and 655
     * gets (0, 1). Any other id is left unchanged. initViews calls it only for plan ids.
     */
    private fun setPlanDayByLevel() {
        when (workoutData!!.id) {
            653L -> {
                workoutData!!.setPlanDay(7)
                workoutData!!.setPlanLevel(1)
            }
            654L -> {
                workoutData!!.setPlanDay(1)
                workoutData!!.setPlanLevel(2)
            }
            655L -> {
                workoutData!!.setPlanDay(0)
                workoutData!!.setPlanLevel(1)
            }
        }
    }

    /**
     * Opens the editor with request code 20; onActivityResult then shows a success banner and
     * reloads through startWorkoutPlan when the result is RESULT_OK.
     */
    private fun openEditWorkout() {
        val intent = Intent(this, EditWorkoutActivity::class.java)
        intent.putExtra("workout_id", workoutData!!.id)
        intent.putExtra("workout_day", workoutData!!.day)
        startActivityForResult(intent, 20)
    }

    /**
     * Returns early once the fragment manager has saved state, because a DialogFragment.show
     * commit at that point throws IllegalStateException. The tag lookup keeps repeated taps from
     * stacking dialogs. The rest-time key goes to the dialog as argument "value" and is also sent
     * with the analytics event.
     */
    private fun showRestDialog() {
        if (supportFragmentManager.isStateSaved) {
            EventLogger.log(this, "showSettingRestDialog isStateSaved")
            return
        }
        if (supportFragmentManager.findFragmentByTag("SettingRestDialogFragment") == null) {
            restDialog = SettingRestDialogFragment()
            val key = buildRestTimeKey()
            val args = Bundle()
            args.putString("value", key)
            restDialog?.arguments = args
            restDialog?.show(supportFragmentManager, "SettingRestDialogFragment")
            Analytics2.track(this, "resttime_show", key)
        }
    }

    fun setUnlockView(view: UnlockTipViewHolder?) {
        unlockView = view
    }

    /**
     * Public entry used from outside this class; it has the same effect as the locked-button path.
     */
    fun onLockedClick() = showUnlockOrPurchase()

    /**
     * Shows one of two unlock panels. When the app state is not ready and reward unlock is off, it
     * inflates a tip layout driven by ActionIntroListener; this branch does not set
     * isUnlockShowing. Otherwise it inflates the reward panel, marks it shown, bounces the watch
     * button, and wires a click that requests a reward video. Its callbacks unlock on reward,
     * start the workout on close when neither locked nor downloaded, and on load either show the
     * ad or restore the button.
     */
    private fun showUnlockOrPurchase() {
        if (isUnlockShowing) return
        // Condition for the tip layout in place of the reward panel.
        if (!AppStateChecker.isReady(this) && !UserPrefs.isRewardUnlockEnabled(this)) {
            val container = findViewById<FrameLayout>(R.id.unlock_container)
            val inflatedView = LayoutInflater.from(this)
                .inflate(R.layout.layout_unlock_tip, container, true)
            unlockView = UnlockTipViewHolder(inflatedView, ActionIntroListener(container, this))
        } else {
            EventLogger.logEvent(this, LogTags.UNLOCK_EVENT, "startIAP:" + workoutData!!.id)
            EventLogger.logEvent(
                this,
                if (VideoCourseFragment.isUnlocked(workoutData!!.id))
                    "exp_unlockvideo_show" else "dis_unlockvideo_show",
                workoutData!!.id.toString()
            )
            layoutInflater.inflate(
                R.layout.layout_reward_unlockpro,
                findViewById<ViewGroup>(R.id.unlock_container),
                true
            )
            isUnlockShowing = true
            val unlockSuccessView = findViewById<View>(R.id.layout_unlock)
            val container = findViewById<View>(R.id.layout_unlock_container)
            val activity = this
            // Bounce the watch-video button in a few scale steps
            container.postDelayed({
                // Step i scales from scaleValues[i] to scaleValues[i + 1] over delays[i] ms and
                // starts after the earlier steps' total, so the steps run back to back: 1.28→0.8
                // over 0–320 ms, 0.8→1.02 over 320–600 ms, 1.02→0.98 over 600–800 ms and 0.98→1.0
                // over 800–1000 ms, all after the 100 ms post delay.
                val scaleValues = arrayOf(1.28f, 0.8f, 1.02f, 0.98f, 1.0f)
                val delays = arrayOf(320L, 280L, 200L, 200L)
                for (i in delays.indices) {
                    val delay = delays[i]
                    val animator = ValueAnimator.ofFloat(scaleValues[i], scaleValues[i + 1])
                    animator.duration = delay
                    animator.addUpdateListener { animation ->
                        container.scaleX = animation.animatedValue as Float
                        container.scaleY = animation.animatedValue as Float
                    }
                    animator.startDelay = activity.sumPrevDelays(delays, i)
                    animator.start()
                }
            }, 100L)
            val unlockButton = findViewById<TextView>(R.id.tv_unlock)
            // A tap swaps the watch button for the loading view, relabels the button, logs twice
            // and asks unlockManager to show a reward video anchored in unlock_container.
            container.setOnClickListener {
                container.visibility = View.GONE
                unlockSuccessView.visibility = View.VISIBLE
                unlockButton.text = getString(R.string.fm_main_showads)
                EventLogger.logEvent(
                    this,
                    if (VideoCourseFragment.isUnlocked(workoutData!!.id))
                        "exp_unlockvideo_unlock" else "dis_unlockvideo_unlock",
                    workoutData!!.id.toString()
                )
                EventLogger.logEvent(this, LogTags.UNLOCK_EVENT, "click unlock" + workoutData!!.id)
                unlockManager?.showRewardVideo(this, findViewById(R.id.unlock_container), workoutData!!.id)
            }
            findViewById<TextView>(R.id.bottom_text).text = getUpgradeText()
            unlockManager?.setCallback(object : RewardVideoAdsManager.RewardCallback {
                override fun onReward() {
                    activity.onUnlockWorkout()
                    activity.removeUnlockContainer()
                }

                override fun onClose() {
                    if (!activity.isDownloaded && !activity.isLocked) {
                        activity.tryStartWorkout()
                    }
                }

                override fun onLoadResult(success: Boolean, hasReward: Boolean) {
                    // Load results that arrive after the panel was removed are ignored.
                    if (!activity.isUnlockShowing) return
                    if (success) {
                        activity.unlockManager?.showRewardVideoOrFullAd(activity)
                    } else {
                        // On failure the watch button comes back with the claim-reward label so
                        // the user can tap again.
                        container.visibility = View.VISIBLE
                        unlockSuccessView.visibility = View.GONE
                        unlockButton.text = activity.getString(R.string.rv_claim_reward)
                    }
                }
            })
            // The empty listener makes the outer container consume taps, so touches outside the
            // panel do not reach the screen underneath.
            findViewById<View>(R.id.unlockOuterContainer).setOnClickListener {}
            findViewById<View>(R.id.btnClose).setOnClickListener { removeUnlockContainer() }
        }
    }

    /**
     * finish runs first (it also releases unlockManager); overridePendingTransition then swaps in
     * the exit animation.
     */
    private fun exitWithAnimation() {
        finish()
        overridePendingTransition(R.anim.stay, R.anim.anim_activity_exit)
    }

    /**
     * Asks WorkoutAudioDownloader to try a download for the loaded workout's id and the current
     * day, and returns its answer; returns false while workoutVo is null. updateWorkoutList calls
     * it on every rebuild.
     */
    private fun checkUnlockAvailable(): Boolean {
        workoutVo?.let { vo ->
            val workoutId = vo.workoutId
            return WorkoutAudioDownloader.tryDownload(this, workoutId, workoutData!!.day, null)
        }
        return false
    }

    /**
     * Does nothing if already started or if workoutVo or its exerciseVoMap is missing. It fills
     * DayStats with the list index, a count (2 when VideoCourseFragment reports the id unlocked,
     * else pageTag), the list data, the day and the id. It then launches ActionActivity,
     * reschedules reminders, tracks, turns the introduction flag off and finishes. hasStarted
     * stays set even if a later step throws.
     */
    private fun startActionActivity() {
        try {
            if (hasStarted) return
            if (workoutVo == null || workoutVo!!.exerciseVoMap == null) return
            hasStarted = true
            val dayStats = DayStats()
            dayStats.setIndex(positionInList)
            dayStats.setCount(if (VideoCourseFragment.isUnlocked(workoutData!!.id)) 2 else pageTag)
            dayStats.setConfig(workoutListData)
            dayStats.setPriority(workoutData!!.day)
            dayStats.setTimestamp(workoutData!!.id)
            if (WorkoutCatalog.INSTANCE.isPlanId(workoutData!!.id)) {
                // Plan ids also stamp the "tag_level_pos" update time.
                UpdateTimePref.instance.markUpdated("tag_level_pos")
            }
            if (!isLevelWorkout() && VideoCourseFragment.isUnlocked(workoutData!!.id)) {
                EventLogger.logEvent(
                    this,
                    "exp_workout_startex",
                    "${workoutData!!.id}_${pageTag}_$fromSource"
                )
            }
            ActionActivity.Companion.launch(this, workoutVo, dayStats)
            // Stores the current time under "cancel_reminder_day" and reschedules reminders on a
            // worker thread, keeping that work off the UI thread.
            Thread {
                UserPrefs.saveLong(this, "cancel_reminder_day", System.currentTimeMillis())
                ReminderScheduler2.getInstance().rescheduleWithFlag(this, true)
            }.start()
            if (!isLevelWorkout()) {
                WorkoutTracker.trackStart(this, workoutData!!.id)
            }
            Analytics.logWorkoutStart(this, "${workoutData!!.id}-${workoutData!!.day}")
            logStartWorkout()
            IntroductionStateManager.INSTANCE.setEnabled(this, workoutData!!.id, false)
            finish()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Non-level workouts start at once. Level workouts first try an interstitial. The start then
     * comes from the ad's close, from the result lambda when no ad was shown, or from a false
     * return. hasStarted makes sure only one of these paths launches the workout.
     */
    private fun checkPermissionAndStart() {
        if (!isLevelWorkout()) {
            tryStartWorkout()
        } else {
            val shown = InterstitialAdHelper.showInterstitial(this, "go_start_action",
                object : InterstitialListener {
                    override fun onAdClosed() { tryStartWorkout() }
                    override fun onAdLoadFailed() {}
                    override fun onAdLoaded() {}
                }) { adShown ->
                if (!adShown) {
                    tryStartWorkout()
                }
            }
            if (!shown) {
                tryStartWorkout()
            }
        }
    }

    /**
     * isLocked is false whenever the app state is ready, and false when the workout is both
     * unlockable and unlocked; in every other case WorkoutCatalog.isUnlockAvailable decides. The
     * button then gets state 3 and the unlock panel when locked, state 1 when only placeholders
     * exist, and state 0 otherwise.
     */
    private fun updateLockState() {
        isLocked = if (!AppStateChecker.isReady(this)) {
            if (!workoutData!!.isUnlockable || !workoutData!!.isUnlocked) {
                WorkoutCatalog.INSTANCE.isUnlockAvailable(this, workoutData!!.id)
            } else {
                false
            }
        } else {
            false
        }
        EventLogger.logEvent(this, LogTags.UNLOCK_EVENT, "isLock:$isLocked,isDownload=$isDownloaded")
        startButton?.let { button ->
            if (isLocked) {
                button.setState(3)
                showUnlockOrPurchase()
            } else if (isDownloaded) {
                button.setState(1)
            } else {
                button.setState(0)
            }
        }
    }

    /**
     * Returns while the button reports it is processing, so repeated taps do not start parallel
     * tasks. It sets button state 2 and exitType 4, starts a detail task and forwards its
     * progress, completion and error to the button and the handlers below. The start time is
     * captured here so handleDownloadDone can report the elapsed time.
     */
    private fun startDownload() {
        if (startButton?.isProcessing() == true) return
        workoutData?.let {
            WorkoutTracker.trackDownload(this, it.id)
        }
        startButton?.setState(2)
        exitType = 4
        if (isPersianLocale()) {
            EventLogger.logEvent(this, "explore_download_persian", "")
        }
        if (!isLevelWorkout()) {
            EventLogger.logEvent(this, "dis_workout_download", "${workoutData!!.id}_$fromSource")
        }
        val startTime = System.currentTimeMillis()
        downloadTask = WorkoutManager.getInstance().getWorkoutDetail(this, workoutData!!.id, workoutData!!.day)
        downloadTask!!.start(object : WorkoutManager.WorkoutProgressCallback {
            override fun onError(msg: String) {
                handleDownloadError(msg)
            }

            override fun onComplete() {
                handleDownloadDone(startTime)
            }

            override fun onProgress(progress: Int) {
                if (startButton != null) {
                    // Task progress is halved before display, so a callback of 80 shows 40 on the
                    // button.
                    PerfLogger.log("startButtonManager progress ${progress / 2}")
                    startButton!!.setProgress(progress / 2)
                }
            }
        })
        if (!isLevelWorkout() && VideoCourseFragment.isUnlocked(workoutData!!.id)) {
            EventLogger.logEvent(
                this, "exp_workout_download",
                "${workoutData!!.id}_${pageTag}_$fromSource"
            )
        }
    }

    /**
     * Plan-or-custom ids load their details through startWorkoutPlan. Other ids get placeholder
     * rows counted from sportsDataList at the current day, or none when that lookup throws. For
     * example with sportsDataList [12, 15] and day 1 the list shows 15 empty rows. Recommendations
     * are fetched in both cases.
     */
    private fun loadWorkoutActions() {
        if (WorkoutManager.getInstance().isPlanOrCustom(this, workoutData!!.id)) {
            isDownloaded = false
            exitType = 5
            startWorkoutPlan()
        } else {
            isDownloaded = true
            val actions = mutableListOf<ActionListVo>()
            var count = 0
            try {
                count = workoutData!!.sportsDataList[workoutData!!.day]
            } catch (e: Exception) {
                e.printStackTrace()
            }
            for (i in 0 until count) {
                actions.add(ActionListVo())
            }
            updateWorkoutList(actions, null, null)
            loadSuggestionItems()
        }
        loadWorkoutInBackground()
    }

    /**
     * Shows a generic error snackbar, adds a connectivity toast in debug mode, logs the Persian
     * failure event, and sets the button to state 1.
     */
    private fun handleDownloadError(errorMsg: String) {
        AppUtils.showSnackbar(snackbarView!!, getString(R.string.xrz_customerror), 0)
        if (AdSettings.debugMode) {
            Toast.makeText(this, getString(R.string.xrz_checkinernet), Toast.LENGTH_LONG).show()
        }
        if (isPersianLocale()) {
            EventLogger.logEvent(this, "explore_download_fail_persian", errorMsg)
        }
        startButton?.setState(1)
    }

    /**
     * For plan ids it recomputes extraSeconds from the loaded actions so the subtitle shows the
     * estimated time. Other ids get the settings button, which opens the rest dialog. The header
     * is then rebound.
     */
    private fun updateHeaderViews() {
        if (WorkoutCatalog.INSTANCE.isPlanId(workoutData!!.id)) {
            workoutData!!.setExtraSeconds(getUnitCount())
        } else {
            settingView?.visibility = View.VISIBLE
            settingView?.setOnClickListener {
                showRestDialog()
            }
        }
        bindWorkoutView(workoutData)
    }

    /**
     * Reports the elapsed milliseconds, clears isDownloaded, resets the button to state 0 and
     * reloads the real list through startWorkoutPlan.
     */
    private fun handleDownloadDone(startTime: Long) {
        WorkoutTracker.trackDownloadTime(this, System.currentTimeMillis() - startTime)
        isDownloaded = false
        startButton?.setState(0)
        startWorkoutPlan()
        exitType = 5
        if (isPersianLocale()) {
            EventLogger.logEvent(this, "explore_download_done_persian", "")
        }
    }

    /**
     * Level ids 653, 654 and 655 get a fixed prefix plus day + 1, for example id 654 on day 2
     * gives "654. intermediate_3_动作列表页". Any other level id leaves the prefix empty, giving
     * "_动作列表页". Non-level id 42 gives "42_动作列表页".
     */
    private fun buildRestTimeKey(): String {
        var key = ""
        if (isLevelWorkout()) {
            val day = workoutData?.let { it.day + 1 }
            key = when (workoutData?.id) {
                653L -> "653. beginner_$day"
                654L -> "654. intermediate_$day"
                655L -> "655. advanced_$day"
                else -> ""
            }
        } else {
            key = "${workoutData?.id}"
        }
        return "${key}_动作列表页"
    }

    /**
     * Sum of the entries before currentIndex; for [320, 280, 200, 200] at index 2 it returns 600.
     */
    private fun sumPrevDelays(delays: Array<Long>, currentIndex: Int): Long {
        if (currentIndex == 0) return 0
        val subset = delays.filterIndexed { i, _ -> i < currentIndex }
        return subset.sum()
    }

    /**
     * Always 0 for non-plan ids or when no progress record exists. Otherwise it returns the stored
     * progress for this id and day, which both the start button and the header count use.
     */
    private fun getDownloadProgress(): Int {
        if (!WorkoutCatalog.INSTANCE.isPlanId(workoutData!!.id)) return 0
        val progress = WorkoutUtils.getExerciseProgress(
            this, workoutData!!.id, workoutData!!.day, 1000
        ) ?: return 0
        return progress.getProgress()
    }

    /**
     * Minutes are extraSeconds / 60 rounded to the nearest whole, so 450 s gives 7.5, which rounds
     * to 8. extraInfo is preferred over the action count, and the parts are joined with " • ". For
     * example 8 minutes and 12 actions give the unit-time text, then " • 12 ", then the action
     * tip. With no minutes, info or actions the result is empty.
     */
    private fun buildSubtitle(data: WorkoutData2?): String {
        if (data == null) return ""
        val minutes = if (data.extraSeconds > 0) (data.extraSeconds / 60f).roundToInt() else 0
        val actionCount = workoutVo?.dataList?.size ?: 0
        var text = ""
        if (minutes > 0) {
            text = "" + getString(R.string.fm_index_unittime, "" + minutes)
        }
        if (!TextUtils.isEmpty(data.extraInfo)) {
            if (!TextUtils.isEmpty(text)) text += " • "
            text += data.extraInfo
        } else if (actionCount > 0) {
            if (!TextUtils.isEmpty(text)) text += " • "
            text += actionCount.toString() + " " + getString(R.string.fm_common_xcts_tip)
        }
        return text
    }

    /**
     * Estimated duration of the loaded actions; requires workoutVo to be set.
     */
    private fun getUnitCount(): Int {
        return WorkoutUtils.estimateDuration(this, workoutVo!!.dataList, false)
    }

    /**
     * Rebuilds the list from actions; a null list changes nothing. It shows the list and buttons
     * and, when no workout is loaded, wraps the actions in a placeholder WorkoutVo. For plan ids,
     * headerCount is the rounded share of actions already done at the stored progress, plus one
     * when a header row will show; other ids use 0. The first call creates the adapter and its
     * binders, and later calls only push new data into the binder and replace the items.
     */
    private fun updateWorkoutList(
        actions: List<ActionListVo>?,
        frames: Map<Int, ActionFrames>?,
        exerciseMap: Map<Int, ExerciseVo>?
    ) {
        if (actions == null) return
        recyclerView!!.visibility = View.VISIBLE
        buttonLayout!!.visibility = View.VISIBLE
        if (workoutVo == null) {
            workoutVo = WorkoutVo(workoutData!!.id, actions, frames, null)
        }
        checkUnlockAvailable()

        val headerCount = if (WorkoutCatalog.INSTANCE.isPlanId(workoutData!!.id)) {
            // Example: 10 actions at 35% progress give 3.5, which rounds to 4; with a header row
            // headerCount becomes 5.
            val done = (actions.size * getDownloadProgress() / 100.0).roundToInt()
            if (!TextUtils.isEmpty(workoutData!!.content) ||
                !TextUtils.isEmpty(buildSubtitle(workoutData))
            ) 1 + done else done
        } else 0

        if (adapter == null) {
            adapter = MultiTypeAdapter()
            actionBinder = ActionItemBinder(
                this, R.layout.item_workout_action,
                workoutVo!!, exerciseMap, headerCount,
                object : ItemClickListener<ActionListVo> {
                    override fun onItemViewClick(item: ActionListVo, position: Int, source: View) {}
                    override fun onItemClick(item: ActionListVo, position: Int) {
                        // Positions below 1 are ignored, and position - 1 is passed to the dialog
                        // as the action index.
                        if (position < 1) return
                        if (workoutVo != null && workoutVo!!.actionFramesMap != null) {
                            try {
                                exerciseDialog = DialogExerciseInfo.newInstance(
                                    workoutVo,
                                    position - 1,
                                    workoutData!!.day,
                                    1,
                                    isLevelWorkout()
                                )
                                exerciseDialog!!.show(
                                    supportFragmentManager,
                                    android.R.id.content,
                                    "DialogExerciseInfo"
                                )
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                            return
                        }
                        // When no frame map is loaded yet, a click on a locked workout opens the
                        // unlock panel while the app state is not ready.
                        if (!AppStateChecker.isReady(this@LWActionIntroActivity) && isLocked) {
                            showUnlockOrPurchase()
                        }
                    }
                }
            )
            // The binder is also registered as a lifecycle observer of this activity.
            lifecycle.addObserver(actionBinder!!)
            adapter!!.register(ActionListVo::class.java, actionBinder!!)

            // The WorkoutTags header uses one of two adapters. Level workouts get
            // WorkoutTagAdapter, which binds the subtitle, opens tag results, and wires the edit
            // and rest-settings buttons. Other workouts get IntroHeaderAdapter, which shows
            // formatted content and time.
            if (isLevelWorkout()) {
                adapter!!.register(
                    WorkoutTags::class.java,
                    WorkoutTagAdapter(
                        workoutData!!.id,
                        object : TextViewBinder {
                            override fun bind(titleTv: TextView, subtitleTv: TextView, dividerView: View) {
                                try {
                                    if (!TextUtils.isEmpty(workoutData!!.content)) {
                                        subtitleTv.text = workoutData!!.content
                                        titleTv.setText(R.string.fm_workoutmodel_unittitle)
                                        dividerView.visibility = View.GONE
                                    } else {
                                        titleTv.text = buildSubtitle(workoutData)
                                        subtitleTv.visibility = View.GONE
                                        dividerView.visibility = View.VISIBLE
                                        dividerView.setOnClickListener { showRestDialog() }
                                    }
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }
                        },
                        object : ItemClickListener<WorkoutListData> {
                            override fun onItemViewClick(data: WorkoutListData, position: Int, source: View) {}
                            override fun onItemClick(data: WorkoutListData, position: Int) {
                                // Level workouts log the tag name with id and day, for example
                                // "Abs_frwt_653_2"; others log name and id only.
                                val prefix = if (isLevelWorkout()) "${data.name}_frwt_${workoutData!!.id}_${workoutData!!.day}"
                                else "${data.name}_diswt_${workoutData!!.id}"
                                EventLogger.logEvent(this@LWActionIntroActivity, "tag_workoutlistpg_show", prefix)
                                EventLogger.logEvent(
                                    this@LWActionIntroActivity, "dis_workout_click_tag",
                                    "${workoutData!!.id}_${data.name}"
                                )
                                DisSearchResultActivity.start(this@LWActionIntroActivity, data)
                            }
                        },
                        if (isLevelWorkout()) View.OnClickListener { openEditWorkout() } else null,
                        View.OnClickListener { showRestDialog() }
                    )
                )
            } else {
                adapter!!.register(
                    WorkoutTags::class.java,
                    IntroHeaderAdapter(workoutData!!.id, object : ThreeViewBinder {
                        override fun bind(timeTv: TextView, circleView: ImageView, detailTv: TextView) {
                            try {
                                // content is preferred over shortContent, and the detail text is
                                // hidden when both are empty.
                                if (!TextUtils.isEmpty(workoutData!!.content)) {
                                    detailTv.text = WorkoutCatalog.INSTANCE.formatContent(
                                        workoutData!!.id,
                                        workoutData!!.content
                                    )
                                } else if (TextUtils.isEmpty(workoutData!!.shortContent)) {
                                    detailTv.visibility = View.GONE
                                } else {
                                    detailTv.text = WorkoutCatalog.INSTANCE.formatContent(
                                        workoutData!!.id,
                                        workoutData!!.shortContent
                                    )
                                }
                                timeTv.text = buildSubtitle(workoutData)
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    })
                )
            }

            adapter!!.register(
                WorkoutListData::class.java,
                WorkoutListDelegate(object : ItemClickListener<WorkoutData2> {
                    override fun onItemViewClick(item: WorkoutData2, position: Int, source: View) {}
                    override fun onItemClick(item: WorkoutData2, position: Int) {
                        val tag = if (isLevelWorkout()) "def_workout_recommend" else "dis_workout_recommend"
                        val suffix = if (isLevelWorkout()) "_${workoutData!!.day}" else ""
                        EventLogger.logEvent(
                            this@LWActionIntroActivity, tag,
                            "${workoutData!!.id}${suffix}_${item.id}_$position"
                        )
                        launchRecommended(item)
                    }
                })
            )

            adapter!!.register(
                String::class.java,
                ViewAllDelegate(object : ItemClickListener<String> {
                    override fun onItemClick(text: String, position: Int) {
                        // A tap while the workout is unloaded, the app state not ready and the
                        // workout locked opens the unlock panel; in that case the list stays
                        // short. Otherwise it clears isShortList and rebuilds with every action.
                        if ((workoutVo == null || workoutVo!!.exerciseVoMap == null) &&
                            !AppStateChecker.isReady(this@LWActionIntroActivity) &&
                            isLocked
                        ) {
                            showUnlockOrPurchase()
                            return
                        }
                        isShortList = false
                        updateWorkoutList(workoutVo!!.dataList, workoutVo!!.actionFramesMap, workoutVo!!.exerciseVoMap)
                        LogTags.log("ActionIntro", "View all clicked")
                        EventLogger.logEvent(this@LWActionIntroActivity, "dis_workout_expand", "${workoutData!!.id}")
                    }
                })
            )

            // Item order is: the WorkoutTags header (only when content or a subtitle exists), then
            // the actions, then the recommendations when present. With 7 actions in short mode
            // that gives the header, 4 actions, the "A" marker and the recommendations.
            val items = mutableListOf<Any>()
            if (!TextUtils.isEmpty(workoutData!!.content) || !TextUtils.isEmpty(buildSubtitle(workoutData))) {
                items.add(suggestionItems)
            }
            if (isShortList) {
                items.addAll(actions.subList(0, min(4, actions.size)))
                // The String marker is routed to ViewAllDelegate, which draws the view-all row.
                if (actions.size > 4) items.add("A")
            } else {
                items.addAll(actions)
            }
            if (suggestionData.workoutDataList.isNotEmpty()) {
                items.add(suggestionData)
            }
            adapter!!.items = items
            recyclerView!!.adapter = adapter
            recyclerView!!.layoutManager = LinearLayoutManager(this)
        } else {
            // Refresh path: updates the binder's workout, exercise map and header offset, then
            // replaces the items and redraws the whole list.
            actionBinder!!.setWorkout(workoutVo!!)
            actionBinder!!.setExerciseMap(exerciseMap)
            actionBinder!!.setVisiblePosition(headerCount)
            val items = mutableListOf<Any>()
            if (!TextUtils.isEmpty(workoutData!!.content) || !TextUtils.isEmpty(buildSubtitle(workoutData))) {
                items.add(suggestionItems)
            }
            if (isShortList) {
                items.addAll(actions.subList(0, min(4, actions.size)))
                if (actions.size > 4) items.add("A")
            } else {
                items.addAll(actions)
            }
            if (suggestionData.workoutDataList.isNotEmpty()) {
                items.add(suggestionData)
            }
            adapter!!.items = items
            adapter!!.notifyDataSetChanged()
        }
    }

    /**
     * Does nothing without workoutData. It creates the button inside buttonLayout at the stored
     * progress and maps its callbacks: onPause resets the stored progress and starts, onComplete
     * opens the unlock panel, onResume downloads, and onRestart and start go straight to
     * checkPermissionAndStart.
     */
    private fun setupStartButton() {
        if (workoutData == null) return
        val progress = getDownloadProgress()
        val activity = this
        startButton = ProgressStateButton(this, progress, buttonLayout!!, object : ProgressStateButton.ButtonListener {
            override fun onPause() {
                EventLogger.logEvent(activity, "ActionInstruction", "点击restart")
                // Resets the stored progress for this id and day to 0 before starting over.
                app.prefs.WorkoutUtils.recordProgress(activity, workoutData!!.id, workoutData!!.day, 1000, 0)
                checkPermissionAndStart()
            }

            override fun onComplete() {
                if (workoutData != null) {
                    WorkoutTracker.trackUnlockClick(activity, workoutData!!.id)
                }
                showUnlockOrPurchase()
            }

            override fun onResume() {
                startDownload()
            }

            override fun onRestart() {
                EventLogger.logEvent(activity, "ActionInstruction", "点击Continue")
                checkPermissionAndStart()
            }

            override fun start() {
                Analytics2.track(activity, "exercise_start", "START")
                checkPermissionAndStart()
            }
        })
    }

    /**
     * Returns false only when data is null; otherwise it binds title, cover, subtitle and detail
     * link and returns true. Cover choice: basic plans load data.image. With no image the list's
     * imageUrl is used, or the default drawable when that is empty too. Level workouts use a
     * bundled background picked by image style and plan index. Any other workout loads data.image.
     */
    private fun bindWorkoutView(data: WorkoutData2?): Boolean {
        if (data == null) return false
        titleView!!.text = data.name
        val activity = this
        titleView!!.post {
            // The title's line count is known only after layout, so this check runs in a posted
            // task; three or more lines shrink the text to 20sp.
            if (titleView!!.lineCount >= 3) {
                titleView!!.textSize = 20f
            }
        }
        try {
            if (isAdvancedWorkout()) {
                ImageLoader.load(this, data.image).into(coverImage!!)
            } else {
                if (TextUtils.isEmpty(data.image)) {
                    if (TextUtils.isEmpty(workoutListData!!.imageUrl)) {
                        coverImage?.setImageResource(R.drawable.workout_cover_free)
                    } else {
                        ImageLoader.load(this, workoutListData!!.imageUrl).into(coverImage!!)
                    }
                } else if (isLevelWorkout()) {
                    coverImage!!.setImageResource(
                        WorkoutUtils.getBackgroundRes(ProgressPrefs.getImageStyle(this), WorkoutCatalog.INSTANCE.getPlanIndex(data.id))
                    )
                } else {
                    ImageLoader.load(this, data.image).into(coverImage!!)
                }
                // On wide screens, shorten the cover once its size is known
                coverImage?.viewTreeObserver?.addOnGlobalLayoutListener(
                    object : ViewTreeObserver.OnGlobalLayoutListener {
                        override fun onGlobalLayout() {
                            try {
                                // Waits for a laid-out cover with positive size; the listener
                                // stays registered until then.
                                if (coverImage!!.width <= 0 || coverImage!!.height <= 0) return
                                val height = ScreenUtils.getScreenHeight(activity)
                                val width = ScreenUtils.getScreenWidth(activity)
                                // Height divided by width below 1.3 counts as a wide screen. For
                                // example 1600×1280 gives 1.25, so the cover is set to 375:300 and
                                // the info block gets a minimum height, while 2340×1080 gives
                                // about 2.17 and stays unchanged.
                                val ratio = height.toFloat() / width
                                Logger.debug("screenHeight=$height,screenWidth=$width,ratio=$ratio")
                                if (ratio < 1.3f) {
                                    val params = coverImage!!.layoutParams as ConstraintLayout.LayoutParams
                                    params.dimensionRatio = "H,375:300"
                                    infoLayout?.setMinHeight(resources.getDimension(R.dimen.action_head_height).toInt())
                                    coverImage!!.layoutParams = params
                                }
                                // Removed after the first measured pass so the resize runs once.
                                coverImage?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    })
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        if (isLevelWorkoutMode) {
            infoView!!.text = buildSubtitle(data)
        }

        // Only the normal layout sets detailLinkView, so level workouts return here without link
        // handling.
        if (detailLinkView == null) return true

        if (data.getDetailLink(this) != null) {
            detailLinkView!!.visibility = View.VISIBLE
            detailLinkView!!.setOnClickListener {
                startLinkActivity(activity, data.getDetailLink(activity))
            }
            coverImage!!.setOnClickListener {
                startLinkActivity(activity, data.getDetailLink(activity))
            }
        } else {
            detailLinkView!!.visibility = View.GONE
            coverImage!!.setOnClickListener(null)
        }
        return true
    }

    /**
     * Expands the app bar and fades the toolbar and info block against each other as it collapses.
     * The ratio is the absolute offset divided by totalScrollRange: 0 when expanded and 1 when
     * collapsed. For example an offset of -150 on a range of 300 gives 0.5, with both views
     * visible at half alpha. On dark headers the status bar switches to light mode past half
     * collapse.
     */
    private fun setupAppBar() {
        appBarLayout!!.setExpanded(true, false)
        infoLayout!!.visibility = View.VISIBLE
        isStatusBarLight = !isDarkHeader()
        val activity = this
        backButton!!.setOnClickListener { view -> onBackClick(view) }
        appBarLayout!!.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBar, verticalOffset ->
            val ratio = abs(
                verticalOffset.toFloat() / appBar.totalScrollRange
            )
            toolbar?.alpha = ratio
            infoLayout!!.alpha = 1 - ratio
            if (ratio == 0f) {
                toolbar?.visibility = View.INVISIBLE
                infoLayout!!.visibility = View.VISIBLE
            } else if (ratio == 1f) {
                toolbar?.visibility = View.VISIBLE
                infoLayout!!.visibility = View.INVISIBLE
            } else {
                toolbar?.visibility = View.VISIBLE
                infoLayout!!.visibility = View.VISIBLE
            }
            if (activity.isDarkHeader()) {
                if (ratio > 0.5) {
                    if (!activity.isStatusBarLight) {
                        activity.isStatusBarLight = true
                        StatusBarUtils.setStatusBarLightMode(activity, true)
                    }
                } else if (activity.isStatusBarLight) {
                    activity.isStatusBarLight = false
                    StatusBarUtils.setStatusBarLightMode(activity, false)
                }
            }
        })
    }

    /**
     * Reads the launch extras and exits when the list is missing (reporting a
     * NullPointerException) or the position does not resolve to a workout. Non-level workouts log
     * a show event. It then inflates the level or normal layout into the ViewStub and looks up
     * views; those lookups must follow inflate because the ids live in the inflated layout.
     */
    override fun initData() {
        workoutListData = intent.getSerializableExtra("workout_data") as? WorkoutListData
        if (workoutListData == null) {
            ErrorReporter.getInstance().logException(this, NullPointerException("workout list data is null"))
            exitWithAnimation()
            return
        }
        positionInList = intent.getIntExtra("positionInWorkoutList", 0)
        pageTag = intent.getIntExtra("extra_page_tag", 1)
        fromSource = intent.getStringExtra("extra_from") ?: ""
        try {
            // An out-of-range position is caught here; workoutData stays null and the check below
            // closes the screen.
            workoutData = workoutListData!!.workoutDataList[positionInList]
        } catch (e: Exception) {
            e.printStackTrace()
        }
        if (workoutData == null) {
            exitWithAnimation()
            return
        }
        if (!isLevelWorkout()) {
            val key = if (VideoCourseFragment.isUnlocked(workoutData!!.id)) {
                "exp_workout_show"
            } else "dis_workout_show"
            val value = if (VideoCourseFragment.isUnlocked(workoutData!!.id)) {
                "${workoutData!!.id}_${pageTag}_$fromSource"
            } else "${workoutData!!.id}_$fromSource"
            EventLogger.logEvent(this, key, value)
        }
        viewStub = findViewById(R.id.view_stub)
        isLevelWorkoutMode = isLevelWorkout()
        viewStub!!.layoutResource =
            if (isLevelWorkout()) R.layout.activity_workout_detail_level
            else R.layout.activity_workout_detail_normal
        viewStub!!.inflate()
        recyclerView = findViewById(R.id.recyclerView)
        recyclerView!!.itemAnimator = null
        recyclerView!!.setHasFixedSize(true)
        appBarLayout = findViewById(R.id.appbar_layout)
        coordinatorLayout = findViewById(R.id.coordinator_layout)
        snackbarView = findViewById(R.id.snackbarView)
        buttonLayout = findViewById(R.id.buttonsLayout)
        infoLayout = findViewById(R.id.info_layout)
        coverImage = findViewById(R.id.cover_image)
        titleView = findViewById(R.id.title)
        backButton = findViewById(R.id.back_btn)
        if (isLevelWorkout()) {
            infoView = findViewById(R.id.info)
        } else {
            settingView = findViewById(R.id.btn_setting)
            detailLinkView = findViewById(R.id.workout_detail_link)
        }
    }

    /**
     * Base layout that holds view_stub; initData inflates the detail layout into it.
     */
    override fun getLayoutRes(): Int = R.layout.activity_workout_detail

    override fun getScreenName(): String = "运动开始页面"

    /**
     * Every close that goes through finish releases the reward ad manager first.
     */
    override fun finish() {
        unlockManager?.destroy(this)
        unlockManager = null
        super.finish()
    }

    /**
     * Callback from DialogExerciseInfo that stores the fragment for onKeyDown's back handling.
     */
    override fun onBackAttached(fragment: Fragment) {
        dialogFragment = fragment
    }

    /**
     * Closes the screen when there is no workout or its name is empty. The order matters:
     * setupStartButton must create the button before updateLockState sets its state and may open
     * the unlock panel. The observer reacts when the app state becomes ready: it removes any
     * panel, recomputes the lock and calls onProStatusChanged.
     */
    override fun initViews() {
        if (workoutData == null || TextUtils.isEmpty(workoutData!!.name)) {
            exitWithAnimation()
            return
        }
        if ("main_guide" == fromSource) {
            InterstitialAdHelper.showInterstitial(this, "main_enter_index", null, null)
        }
        WorkoutTracker.trackShow(this, workoutData!!.id)
        WorkoutTracker.trackCategory(this, workoutData!!.category)
        if (WorkoutCatalog.INSTANCE.isPlanId(workoutData!!.id)) {
            setPlanDayByLevel()
        }
        if (Build.VERSION.SDK_INT >= 21) {
            // The status bar height comes from the platform's "status_bar_height" dimen; a missing
            // id leaves it at 0.
            val resId = resources.getIdentifier("status_bar_height", "dimen", "android")
            if (resId > 0) {
                statusBarHeight = resources.getDimensionPixelSize(resId)
            }
        }
        if (bindWorkoutView(workoutData)) {
            setupAppBar()
        } else {
            showLockedToolbar()
        }
        loadWorkoutActions()
        setupStartButton()
        updateLockState()
        AppStateChecker.getState().observe(this) { ready ->
            if (ready) {
                removeUnlockContainer()
                updateLockState()
                onProStatusChanged()
            }
        }
    }

    /**
     * Gives the toolbar a white background with a black title, applies the status bar mode chosen
     * in setupAppBar, and adds status bar padding once the toolbar is laid out. The list gets the
     * same height as bottom padding, and clipToPadding false lets rows draw into it while
     * scrolling.
     */
    override fun initEvents() {
        if (workoutData == null) return
        toolbar?.apply {
            setBackgroundResource(R.color.white)
            setTitleTextColor(resources.getColor(R.color.black))
        }
        StatusBarUtils.setStatusBarLightMode(this, isStatusBarLight)
        toolbar?.post {
            toolbar?.let { StatusBarUtils.addStatusBarPadding(it, statusBarHeight) }
            backButton?.let { StatusBarUtils.addStatusBarPadding(it, statusBarHeight) }
            recyclerView!!.clipToPadding = false
            recyclerView!!.setPadding(0, 0, 0, statusBarHeight)
        }
        supportActionBar!!.title = workoutData!!.name
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
    }

    /**
     * Reward callback: clears the lock and records the unlock time for this id in WorkoutCatalog.
     * Only placeholder rows means a download starts; otherwise the button returns to state 0.
     */
    fun onUnlockWorkout() {
        isLocked = false
        WorkoutCatalog.INSTANCE.recordLockTime(this, workoutData!!.id)
        if (isDownloaded) {
            if (AdSettings.debugMode) {
                Toast.makeText(this, "Start downloading...", Toast.LENGTH_LONG).show()
            }
            startDownload()
        } else {
            startButton?.setState(0)
        }
    }

    /**
     * Code 20 with RESULT_OK shows the edited banner, reloads the plan, and returns without
     * calling super. EDIT_REQUEST_CODE with result 301 passes 301 on to the caller and closes.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 20 && resultCode == Activity.RESULT_OK) {
            LoginBanner.show(
                this,
                findViewById<View>(R.id.unlock_container) as ViewGroup,
                getString(R.string.xrz_edited_success),
                R.drawable.ic_success
            )
            startWorkoutPlan()
            return
        }
        if (requestCode == EDIT_REQUEST_CODE && resultCode == 301) {
            setResult(301)
            finish()
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Cancels the download and load tasks and releases interstitial ads before the base teardown.
     */
    override fun onDestroy() {
        downloadTask?.cancel()
        workoutTask?.cancel()
        unlockManager?.let {
            unlockManager = null
        }
        InterstitialAdHelper.releaseAds()
        super.onDestroy()
    }

    /**
     * Back first hides the tip of an exercise dialog that is showing. Otherwise it reports the
     * exit with the current exitType and leaves; the key is consumed either way.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (dialogFragment != null && (dialogFragment as DialogExerciseInfo).isShowing) {
                exerciseDialog!!.hideTip()
            } else {
                workoutData?.let {
                    WorkoutTracker.trackExit(this, it.id, exitType)
                }
                EventLogger.logEvent(this, "action_intro_start", "点击返回硬件返回")
                exitWithAnimation()
            }
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * The toolbar up arrow logs, reports the exit and leaves; super still receives the item.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            Analytics2.track(this, "exercise_start", "app_back")
            workoutData?.let {
                WorkoutTracker.trackExit(this, it.id, exitType)
            }
            exitWithAnimation()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        isPaused = false
    }

    /**
     * Writes the new time into the action at position and refreshes adapter row position + 1. It
     * saves the whole list as the edited plan for this id and day and marks it edited. In level
     * mode extraSeconds moves by the change: a time action from 30 to 40 adds 10 s, while a count
     * action from 10 to 14 adds 4 × 3 = 12 s. The subtitle is then redrawn.
     */
    override fun onExerciseSaved(position: Int, exerciseId: Int, newTime: Int) {
        val oldTime = workoutVo!!.dataList[position].time
        workoutVo!!.dataList[position].time = newTime
        adapter!!.notifyItemChanged(position + 1)
        saveEditedWorkoutPlan(
            WorkoutManager.getInstance(),
            workoutVo!!.workoutId,
            workoutData!!.day,
            workoutVo!!.dataList
        )
        CustomWorkoutPref.instance.markEdited(
            workoutVo!!.workoutId,
            workoutData!!.day
        )
        if (isLevelWorkoutMode) {
            val delta = newTime - oldTime
            // Count-based actions are estimated at 3 seconds per repetition
            val actual = if (!WorkoutUtils.isTimeUnit(workoutVo!!.dataList[position].unit)) delta * 3 else delta
            workoutData!!.setExtraSeconds(workoutData!!.extraSeconds + actual)
            infoView!!.text = buildSubtitle(workoutData)
        } else {
            infoView!!.text = workoutData!!.shortContent
        }
        LoginBanner.show(
            this,
            findViewById<View>(R.id.unlock_container) as ViewGroup,
            getString(R.string.xrz_edited_success),
            R.drawable.ic_success
        )
    }

    /**
     * Static helpers for opening this screen and detail links.
     */
    companion object Launcher {
        /**
         * Appends "&lang=" and a language code to the link URL: zh_CN becomes "zh", zh_TW becomes
         * "tw", and other codes keep the part before "_", so "pt_BR" becomes "pt". url2 is passed
         * unchanged.
         */
        private fun startLinkActivity(context: Context, detailLink: DetailLink) {
            val intent = Intent(context, WorkoutLinkActivity::class.java)
            val url = StringBuilder(detailLink.url).append("&lang=")
            var lang = LanguageManager.getInstance().getLanguage(context)
            if (lang == "zh_CN") lang = "zh"
            if (lang == "zh_TW") lang = "tw"
            url.append(lang.split("_")[0])
            intent.putExtra("extra_url", url.toString())
            intent.putExtra("extra_url2", detailLink.url2)
            context.startActivity(intent)
        }

        /**
         * Puts the four extras that initData reads (list, position, page tag, source), starts the
         * screen and plays the enter animation. position must index into data's workoutDataList,
         * or the new screen closes itself.
         */
        @JvmStatic
        fun launchFrom(
            activity: Activity,
            position: Int,
            data: WorkoutListData?,
            pageTag: Int,
            fromSource: String?
        ) {
            val intent = Intent(activity, LWActionIntroActivity::class.java)
            intent.putExtra("workout_data", data)
            intent.putExtra("positionInWorkoutList", position)
            intent.putExtra("extra_page_tag", pageTag)
            intent.putExtra("extra_from", fromSource)
            activity.startActivity(intent)
            activity.overridePendingTransition(R.anim.anim_activity_enter, R.anim.anim_activity_stay)
        }
    }
}
