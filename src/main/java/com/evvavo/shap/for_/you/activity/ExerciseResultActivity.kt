package com.evvavo.shap.for_.you.activity

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.KeyEvent
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import app.action2.ActionEvent
import app.ads.InterstitialAdHelper
import adcallback.InterstitialListener
import analytics.Analytics2
import analytics.AnalyticsTracker
import analytics.EventLogger
import base.BaseActivity
import app.event.AppEvent
import app.googlefit.GoogleFitDataManager
import app.home.ResultFragment
import app.notification.NotificationHelper
import app.plan.AppState
import app.prefs.StatusBarHelper
import app.prefs.UserPrefs
import app.reminder.ReminderScheduler2
import analytics.Analytics
import com.evvavo.shap.for_.you.LWIndexActivity
import com.evvavo.shap.for_.you.R
import com.evvavo.shap.for_.you.data.WorkoutCatalog
import com.evvavo.shap.for_.you.datasync.SyncDataMerger
import com.evvavo.shap.for_.you.dialog.SetReminderDialog
import com.evvavo.shap.for_.you.utils.ActivationReminderPref
import com.evvavo.shap.for_.you.utils.ExerciseCountPrefs
import com.evvavo.shap.for_.you.utils.RatePreferences
import com.evvavo.shap.for_.you.utils.ReminderPref
import com.evvavo.shap.for_.you.utils.ViewExtensionsKt.addTopMargin
import com.evvavo.shap.for_.you.utils.reminder.ReminderItem
import com.zj.lib.tts.SoundPlayer
import stats.model.DayStats as BackDataVo
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ExerciseResultActivity : BaseActivity(), SetReminderDialog.ReminderListener, SetReminderDialog.BackListener {

    private var resultFragment: ResultFragment? = null
    private var hasShowRibbon = false
    private var showingFullScreenAd = false
    private var hasShowReminderDialog = false
    private var backData: BackDataVo? = null
    private var savedState: Bundle? = null
    private var currentFragment: Fragment? = null
    private var reminderDialog: SetReminderDialog? = null

    private fun restoreState(savedInstanceState: Bundle?) {
        if (savedInstanceState != null) {
            hasShowRibbon = savedInstanceState.getBoolean("hasShowRibbon")
            showingFullScreenAd = savedInstanceState.getBoolean("showingFullScreenAd")
            hasShowReminderDialog = savedInstanceState.getBoolean("hasShowReminderDialog")
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.activity_exercise_result
    }

    override fun getScreenName(): String {
        return "ExerciseResultActivity"
    }

    override fun finish() {
        // Clears the shared result flags on every exit path that goes through finish.
        AppState.getInstance().resultPending = false
        AppState.getInstance().resultShown = false
        super.finish()
    }

    override fun registerFragment(fragment: Fragment?) {
        currentFragment = fragment
    }

    override fun initData() {

    }

    override fun initViews() {
        val intent: Intent? = getIntent()
        if (intent != null && intent.hasExtra("extra_back_data")) {
            backData = intent.getSerializableExtra("extra_back_data") as BackDataVo
        }
        // Without back data there is nothing to show, so the user is sent to the index screen.
        if (backData == null) {
            openWorkoutIndex()
            return
        }

        // Plan ids log "timestamp_priority", for example "5_2" for timestamp 5 and priority 2.
        // Other workouts log just "5".
        val action = if (WorkoutCatalog.INSTANCE.isPlanId(backData!!.timestamp!!)) {
            "def_finish_show"
        } else if (WorkoutCatalog.INSTANCE.isMainWorkout(backData!!.timestamp!!)) {
            "exp_finish_show"
        } else {
            "dis_finish_show"
        }
        val name: String = if (WorkoutCatalog.INSTANCE.isPlanId(backData!!.timestamp!!)) {
            "${backData!!.timestamp}_${backData!!.priority}"
        } else {
            backData!!.timestamp.toString()
        }
        EventLogger.logEvent(this, action, name)

        // On a restore the existing ResultFragment is looked up by its tag, and initViews returns
        // here. This skips the counters, analytics, interstitial, reminder dialog and data export,
        // so a rotation never repeats them for the same workout.
        if (savedState != null) {
            resultFragment = supportFragmentManager.findFragmentByTag(ResultFragment::class.java.simpleName) as? ResultFragment
            return
        } else {
            resultFragment = ResultFragment.newInstance(backData!!)
            val transaction = supportFragmentManager.beginTransaction()
            transaction.replace(R.id.fl_content, resultFragment!!, ResultFragment::class.java.simpleName)
            transaction.commit()
        }

        NotificationHelper.getInstance(this).clear()
        ActivationReminderPref.INSTANCE.setTotalShowTime(0)
        val prefs = ExerciseCountPrefs.INSTANCE
        val count = prefs.exerciseCount
        // The count stops growing once it reaches 2.
        if (count < 2) {
            //計算完成幾次
            ExerciseCountPrefs.INSTANCE.exerciseCount = count + 1
        }
        UserPrefs.save(this, "cancel_reminder_day", System.currentTimeMillis())
        ReminderScheduler2.getInstance().rescheduleWithFlag(this, true)

        // These two events join with a hyphen, for example "5-2", not the underscore used above.
        EventLogger.logWorkoutComplete(this@ExerciseResultActivity, "${backData!!.timestamp}-${backData!!.priority}")
        AnalyticsTracker.trackWorkoutComplete(this@ExerciseResultActivity, "${backData!!.timestamp}-${backData!!.priority}")
        logExerciseComplete()

        val that = this
        // While an interstitial is showing, onStart skips the ribbon. onAdClosed shows it instead,
        // unless the reminder dialog took over that job.
        showingFullScreenAd = InterstitialAdHelper.showInterstitial(this, "result_page",
                object : InterstitialListener {
                    override fun onAdLoaded() {}
                    override fun onAdFailed() {}
                    override fun onAdClosed() {
                        if (!that.hasShowReminderDialog) {
                            that.showConfettiRibbon()
                        }
                    }
                }, { show -> logInterstitialShown(that, show) })

        //顯示提醒對話框
        if (shouldShowReminderDialog(this)) {
            // Set synchronously, before the post, so that onStart and onAdClosed already skip the
            // ribbon while the dialog is pending. onDismiss shows the ribbon once the dialog goes
            // away.
            hasShowReminderDialog = true
            // Posted so the dialog fragment is shown after initViews has returned, not during it.
            Handler().post { showSetReminderDialog(this) }
        }

        GoogleFitDataManager.startFitService(this)

        // Only workouts that are not plan ids are recorded here.
        if (!WorkoutCatalog.INSTANCE.isPlanId(backData!!.timestamp!!)) {
            Analytics.recordWorkout(this, backData!!.timestamp!!)
        }

        val ratePrefs = RatePreferences.INSTANCE
        val count2 = ratePrefs.firstFinishWorkout
        // Changes only from 0 to 1, so any other stored value is left alone.
        if (count2 == 0) {
            ratePrefs.firstFinishWorkout = 1
        }

        SyncDataMerger.exportData(this)
    }

    override fun initEvents() {
        if (supportActionBar != null) {
            supportActionBar!!.title = ""
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            supportActionBar!!.setHomeAsUpIndicator(ContextCompat.getDrawable(this, R.drawable.vector_back))
        }
        if (toolBar != null){
            if (Build.VERSION.SDK_INT >= 21) {
                val identifier = getResources().getIdentifier("status_bar_height", "dimen", "android")
                if (identifier > 0) {
                    val statusBarHeight = getResources().getDimensionPixelSize(identifier)
                    addTopMargin(toolBar!!, statusBarHeight)
                }
            }
        }

        findViewById<ImageView>(R.id.back_iv).setOnClickListener{ onBackClick(this, it) }
    }

    private fun logExerciseComplete() {
        val priority = backData!!.priority
        val workoutId = backData!!.timestamp
        val uidEvent: String
        val event: String

        // The 7-day flag is checked first, so a user matching both conditions gets only the 7-day
        // event. A user matching neither gets no event.
        event = if (AppState.getInstance().completed7Days) {
            uidEvent = "$workoutId-$priority"
            "exercise_complete_7d"
        } else if (AppState.getInstance().isNewUser) {
            uidEvent = "$workoutId-$priority"
            "exercise_complete_new_user"
        } else {
            return
        }

        Analytics2.logEvent(this, event, uidEvent)
    }

    fun exitToHistory() {
        if (AppState.getInstance().pendingRibbon) {
            AppState.getInstance().pendingRibbon = false
        }
        closeScreen()
        LWHistoryActivity.start(this, true)
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        try {
            // An exception from the fragment is caught so that super still receives the result.
            if (resultFragment != null) {
                resultFragment!!.onActivityResult(requestCode, resultCode, data)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Stored before super.onCreate so that initViews can read it whenever it runs. A non-null
        // bundle there means the fragment and flags are being restored, not created fresh.
        savedState = savedInstanceState
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            // Only a fresh launch clears pendingRibbon. A restored instance keeps whatever value
            // it had.
            AppState.getInstance().pendingRibbon = false
        }
        StatusBarHelper.setTransparentStatusBar(this)
        // Runs after super.onCreate. On a restore the three flags come back from the bundle, so a
        // rotation does not replay the ribbon or the reminder dialog.
        restoreState(savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
        InterstitialAdHelper.releaseAds()
    }

    override fun onDismiss() {
        showConfettiRibbon()
        EventBus.getDefault().post(AppEvent(AppEvent.Kind.REFRESH_REMINDER))
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: ActionEvent) {
        // Any ActionEvent closes this screen.
        finish()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back while the reminder dialog is showing plays its exit animation and drops the
            // reference instead of leaving the screen.
            if (currentFragment != null && currentFragment is SetReminderDialog) {
                if ((currentFragment as SetReminderDialog).isShowing) {
                    if (reminderDialog != null) {
                        reminderDialog!!.startExitAnimation()
                    }
                    reminderDialog = null
                    return true
                }
            }
            exitToHistory()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            exitToHistory()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        try {
            // The screen stays awake only between onResume and onPause.
            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        super.onPause()
    }

    override fun onResume() {
        try {
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        super.onResume()
    }

    //儲存狀態
    override fun onSaveInstanceState(outState: Bundle) {
        // Keys must match those read in restoreState.
        outState.putBoolean("hasShowRibbon", hasShowRibbon)
        outState.putBoolean("showingFullScreenAd", showingFullScreenAd)
        outState.putBoolean("hasShowReminderDialog", hasShowReminderDialog)
        super.onSaveInstanceState(outState)
    }

    //返回之後顯示閃亮的Ribbon
    override fun onStart() {
        super.onStart()
        if (!showingFullScreenAd && !hasShowReminderDialog) {
            showConfettiRibbon()
        }
    }

    ///顯示彩帶
    private fun showConfettiRibbon() {
        if (hasShowRibbon) {
            return
        }
        // Set before the try, so a failure while building the effect is not retried. Together with
        // the saved state, this keeps the ribbon to at most once per result screen.
        hasShowRibbon = true
        try {
            val flConfetti = findViewById<View>(R.id.fl_confetti) as FrameLayout
            val confettiView = ri.c_2(this)
            confettiView.a()
                    .a(resources.getColor(R.color.confetti_1),
                            resources.getColor(R.color.confetti_2),
                            resources.getColor(R.color.confetti_3),
                            resources.getColor(R.color.confetti_4))
                    .f(0.0, 359.0)
                    .i(4f, 9f)
                    .g(true)
                    .j(1800)
                    .b(ui.b_2.RECT, ui.b_2.CIRCLE)
                    .c(ui.c_2(12, 6f))
                    .h((-50).toFloat(), resources.displayMetrics.widthPixels + 50f, (-50).toFloat(), (-50).toFloat())
                    .m(if (resources.displayMetrics.widthPixels > 720) 200 else 100, 2000)
            flConfetti.addView(confettiView)
            // addView without params gives the view default layout params, so they exist here and
            // only need widening to fill the frame.
            confettiView.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            confettiView.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT

            SoundPlayer.instance.play(2)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun openWorkoutIndex() {
        val intent = Intent(this, LWIndexActivity::class.java)
        startActivity(intent)
        finish()
    }

    override fun onCancel() {
        val action = "fin_rem_click_cancel"
        val name: String
        if (WorkoutCatalog.INSTANCE.isPlanId(backData!!.timestamp!!)) {
            name = "${backData!!.timestamp}_${backData!!.priority}"
        } else {
            name = backData!!.timestamp.toString()
        }
        EventLogger.logEvent(this, action, name)
    }

    override fun getReminder(): ReminderItem {
        val reminder = ReminderItem()
        // The suggested reminder is 20:00, selected, and repeating on every day in the repeat
        // array.
        reminder.hour = 20
        reminder.minute = 0
        reminder.isSelected = true
        for (i in reminder.repeat.indices) {
            reminder.repeat[i] = true
        }
        return reminder
    }

    override fun onReminderChanged(reminderItem: ReminderItem) {
        val reminderList = ReminderPref.reminders as ArrayList<ReminderItem>
        // The new reminder is appended and the whole list is saved and rescheduled.
        reminderList.add(reminderItem)

        ReminderScheduler2.getInstance().saveReminderList(this, reminderList)

        val action = "fin_rem_click_done"
        val name: String
        if (WorkoutCatalog.INSTANCE.isPlanId(backData!!.timestamp!!)) {
            name = "${backData!!.timestamp}_${backData!!.priority}"
        } else {
            name = backData!!.timestamp.toString()
        }
        EventLogger.logEvent(this, action, name)
    }

    fun shouldShowReminderDialog(context: Context?): Boolean {
        // The dialog appears only if neither preference has been set to true.
        return (!UserPrefs.getBoolean(context, "has_set_reminder_manually", false)
                && !UserPrefs.getBoolean(context, "has_show_reminder_dialog", false))
    }

    companion object {

        private fun logInterstitialShown(activity: ExerciseResultActivity, show: Boolean) {
            if (show) {
                Analytics2.logEvent(activity, "interstitial_end_exercise_complete_show", "")
            }
        }

        private fun showSetReminderDialog(that: ExerciseResultActivity) {
            that.reminderDialog = SetReminderDialog()
            that.reminderDialog!!.show(that.getSupportFragmentManager(), android.R.id.content,
                    "SetReminderDialog")
            val action = "fin_rem_show"
            val backData = that.backData
            val name: String
            if (WorkoutCatalog.INSTANCE.isPlanId(backData!!.timestamp!!)) {
                name = "${backData.timestamp}_${backData.priority}"
            } else {
                name = backData.timestamp.toString()
            }
            EventLogger.logEvent(that, action, name)
        }

        private fun onBackClick(that: ExerciseResultActivity, view: View?) {
            that.exitToHistory()
        }

    }
}
