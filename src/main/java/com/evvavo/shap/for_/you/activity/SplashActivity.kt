/*
 * Runs the app's launch screen and decides which activity to open next. onCreate can stop early
 * after its opening check, on the low-storage dialog, on the water-reminder action or when a
 * notification reopens an existing task; otherwise initData records new-user state, reschedules
 * reminders, starts background downloads and TTS, then shows the animated splash or navigates at
 * once. In the splash case a timer or ad callback posts jumpTask, whose final progress fill calls
 * navigateNext when it ends. navigateNext is guarded by the navigated flag, and onDestroy clears
 * the handler, animators and ad callback.
 */
package com.evvavo.shap.for_.you.activity

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.app.LocaleContextDelegate
import androidx.constraintlayout.widget.ConstraintLayout

import app.ids.ViewIds

import com.evvavo.shap.for_.you.LWIndexActivity
import com.evvavo.shap.for_.you.base.MyBaseApp
import com.evvavo.shap.for_.you.utils.NewGuideChecker
import com.evvavo.shap.for_.you.utils.StorageInfo
import com.evvavo.shap.for_.you.utils.WorkoutAudioDownloader

import app.ads.SplashAdManager
import app.plan.AppState
import app.prefs.ScreenUtils
import app.prefs.ThemeResources
import app.prefs.UserPrefs
import app.reminder.ReminderScheduler2
import app.reminder.ReminderScheduler
import app.util.NativeDecoder

import com.zj.lib.tts.TtsManager

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import explore.ExploreManager

import analytics.EventLogger
import analytics.UserEventTracker

import adcallback.InterstitialListener

import music.EventReporter
import music.MusicDownloader

import theme.AppDebugConfig

import app.state.AppStateChecker

import logging.Logger

import appcontext.AppContextHolder
import debug.DebugUtils

import app.language.LayoutDirectionUtils
import app.language.LocaleUtils

import app.format.NumberFormatter

import util.DeviceUtils
import region.CountryUtils

class SplashActivity : AppCompatActivity() {
    /**
     * Set on the first navigateNext call; any later call returns at once, so only one next
     * activity is started.
     */
    private var navigated = false
    /**
     * Set when the entrance animation starts, 100 ms after the layout is shown; the ad callbacks
     * measure elapsed time from it, and while it is still 0 the difference is huge, so jumpTask is
     * posted immediately.
     */
    private var startTime = 0L
    private var progressAnimator: ValueAnimator? = null
    /**
     * Last value written to the progress bar; the final animation starts from here so the bar
     * never jumps backwards.
     */
    private var displayedProgress = 0
    private var animatedProgress = 0
    private var progressBar: ProgressBar? = null
    /**
     * Filled asynchronously by NewGuideChecker and read in navigateNext; if the callback has not
     * arrived yet it stays false and GuideActivity is chosen.
     */
    private var useNewGuide = false
    private var appCompatDelegate: AppCompatDelegate? = null
    /**
     * Minimum time from startTime before an ad callback may jump, e.g. an ad that closes 2500 ms
     * after startTime posts jumpTask with a 1500 ms delay.
     */
    private val splashDelayMs = 4000L

    private val handler = Handler(Looper.getMainLooper())
    /**
     * Does not navigate directly: it runs the final progress fill, whose end calls navigateNext.
     */
    private val jumpTask = Runnable {
        startProgressAnimation()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When this check returns false, onCreate stops here, so no window setup, layout or
        // navigation happens.
        if (!NativeDecoder.isReadyOrPrompt(this, "https://play.google.com/store/apps/details?id=com.evvavo.shap.for.you")) {
            return
        }
        ScreenUtils.setupWindow(this)
        // When the dialog is shown, launch stops; the dialog's only button finishes the activity.
        if (showLowStorageDialog()) {
            return
        }
        initData()
    }

    /**
     * Returns true only when free space is at most 10 MB and the dialog was built; 12.5 MB returns
     * false and launch continues, 8.0 MB shows the value formatted to two decimals. If building
     * the dialog throws, it returns false and launch goes on normally.
     */
    private fun showLowStorageDialog(): Boolean {
        val freeMb = StorageInfo.instance.getFreeStorageMb()
        if (freeMb > 10f) {
            return false
        }
        try {
            val layoutId: Int = getLayoutId()
            // The splash layout is set first so the dialog appears over it.
            setContentView(layoutId)
            val builder = AlertDialog.Builder(this, ThemeResources.instance.getDialogTheme())
            builder.setMessage(getString(2131821013, NumberFormatter.format(freeMb.toDouble(), 2)))
            // Not cancelable, so back or an outside touch cannot dismiss it; only the positive
            // button closes it, by finishing the activity.
            builder.setCancelable(false)
            builder.setPositiveButton(2131820577) { _, _ -> finish() }
            builder.show()
            return true
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    /**
     * Handles the special launch intents first, then runs the shared startup steps and chooses
     * between the animated splash and immediate navigation.
     */
    private fun initData() {
        if (intent != null) {
            val action = intent.action
            val category = intent.categories
            // True only for ACTION_MAIN with the LAUNCHER category; a null or empty category set
            // gives false.
            val isMain = Intent.ACTION_MAIN == action &&
                    !category.isNullOrEmpty() && category.contains(Intent.CATEGORY_LAUNCHER)
            MyBaseApp.setLaunchFromLauncher(isMain)

            // The water action logs its source (-1 when the extra is missing), opens
            // MyLanreDorActivity and finishes without any of the setup below.
            if (DeviceUtils.getAction(this, "action_add_drink") == action) {
                val from = intent.getIntExtra("extra_from", -1)
                EventLogger.logEvent(this, "waterStartSource", "from =$from")
                Logger.log("SplashActivity start water")
                MyLanreDorActivity.start(this, from)
                finish()
                return
            } else {
                val fromNotification = intent.getBooleanExtra("from_notification", false)
                // Reminder click analytics run only when the intent is from a notification and
                // carries userSetReminder; the text defaults to empty when analyticsText is
                // absent.
                if (fromNotification && intent.hasExtra("userSetReminder")) {
                    val userSetReminderFlag = intent.getBooleanExtra("userSetReminder", false)
                    val analyticsText =
                        if (intent.hasExtra("analyticsText")) intent.getStringExtra("analyticsText")!! else ""
                    val reminderActionId: String =
                        if (userSetReminderFlag) "reminder_set_text_click" else "reminder_unset_text_click"
                    EventLogger.logEvent(this, reminderActionId, analyticsText)
                }
                // If another activity is below this one in the task and a notification opened it
                // with no action, the app is already running, so the splash just closes.
                if (!isTaskRoot && fromNotification && TextUtils.isEmpty(intent.action)) {
                    Logger.log("app is started ,finish splash")
                    finish()
                    return
                }
            }
        }

        initEmptyHook()
        AppStateChecker.check()
        EventLogger.logEvent(this, "Splash", "进入")

        // Pending notifications are cancelled first, then all reminders are scheduled again.
        ReminderScheduler(this).cancelNotifications()
        ReminderScheduler2.getInstance().rescheduleAll(this)

        val simpleName: String = SplashActivity::class.java.simpleName
        EventLogger.logScreen(this, simpleName)

        // A user counts as new either when consumeNewUser reports it or when the guide has never
        // been shown; both paths clear isRestarting.
        if (UserPrefs.consumeNewUser(this)) {
            AppState.getInstance().isNewUser = true
            AppState.getInstance().isRestarting = false
            UserEventTracker.track(this, "NewUser", arrayOf(), arrayOf())
        } else {
            AppState.getInstance().isNewUser =
                !UserPrefs.getBoolean(this, "has_show_guide", false)
            if (AppState.getInstance().isNewUser) {
                UserEventTracker.track(this, "NewUser", arrayOf(), arrayOf())
            }
            AppState.getInstance().isRestarting = false
        }

        // Runs in GlobalScope, so the download is not tied to this activity; exceptions are
        // printed instead of crashing the app.
        GlobalScope.launch {
            try {
                WorkoutAudioDownloader.downloadBaseData(AppContextHolder.getContext(), null)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        initMusicHelper()
        initTts()

        // Three delays: a ready splash ad gives 1000 ms; ads enabled but not ready register
        // callbacks, load the ad and use getStopLimitMillis minus 1000; ads off use
        // getSplashStopTime minus 1000. With a stop time of 3000, jumpDelay is 2000, the bar
        // reaches 95 after 1000 ms and the final fill starts at 2000 ms.
        val splashManager: SplashAdManager = SplashAdManager.getInstance()
        if (splashManager.isSplashShowEnabled(this)) {
            setupLayout()
            val jumpDelay: Long
            val splashManager2: SplashAdManager = SplashAdManager.getInstance()
            if (splashManager2.isShowAdEnabled(this)) {
                val splashManager3: SplashAdManager = SplashAdManager.getInstance()
                if (splashManager3.isSplashAdValid(this)) {
                    jumpDelay = 1000L
                } else {
                    // Move on once the ad is closed or fails, but not before the minimum splash time
                    val splashManager4: SplashAdManager = SplashAdManager.getInstance()
                    splashManager4.setSplashCallback(object : InterstitialListener {
                        override fun onAdLoaded() {}

                        override fun onAdClosed() {
                            val diff = System.currentTimeMillis() - startTime
                            if (diff > splashDelayMs) {
                                handler.post(jumpTask)
                            } else {
                                handler.postDelayed(jumpTask, splashDelayMs - diff)
                            }
                        }

                        override fun onAdLoadFailed() {
                            val diff = System.currentTimeMillis() - startTime
                            if (diff > splashDelayMs) {
                                handler.post(jumpTask)
                            } else {
                                handler.postDelayed(jumpTask, splashDelayMs - diff)
                            }
                        }
                    })
                    SplashAdManager.getInstance().loadSplashAd(this)
                    val splashManager5: SplashAdManager = SplashAdManager.getInstance()
                    jumpDelay = splashManager5.getStopLimitMillis(this).toLong() - 1000
                }
            } else {
                val splashManager6: SplashAdManager = SplashAdManager.getInstance()
                jumpDelay = splashManager6.getSplashStopTime(this).toLong() - 1000
            }
            // The fallback timer is posted in every splash case, so jumpTask may run both from
            // here and from an ad callback; the navigated flag keeps navigation single.
            handler.postDelayed(jumpTask, jumpDelay)
            // The bar sits 5 dp above a navigation bar, or 45 dp from the bottom when its height
            // is 0, e.g. 126 px at density 3 gives 126 + 15 = 141 px.
            val barTop: Int = ScreenUtils.getNavigationBarHeight(this)
            progressBar = findViewById(2131362794)
            val layoutParams: ViewGroup.MarginLayoutParams =
                progressBar?.layoutParams as ViewGroup.MarginLayoutParams
            layoutParams.bottomMargin = if (barTop > 0) {
                barTop + ScreenUtils.dp2px(this, 5f)
            } else {
                ScreenUtils.dp2px(this, 45f)
            }
            progressBar?.layoutParams = layoutParams
            animateProgressUntil(jumpDelay)
        } else {
            // Without the splash, requestGuideFlag never runs, so useNewGuide is still false and
            // the guide path opens GuideActivity.
            navigateNext()
        }
        // The country code is only logged; any exception is printed and ignored.
        try {
            val countryCode: String = CountryUtils.getCountryCode(this)
            Logger.debug("countryCode=$countryCode")
        } catch (e3: Exception) {
            e3.printStackTrace()
        }
    }

    /**
     * Synchronized together with the navigated flag, so concurrent or repeated calls start one
     * activity. Home is opened only when the guide was shown and the debug switch is off;
     * otherwise a guide opens with no transition. Startup duration is logged from
     * MyBaseApp.startTime before finishing.
     */
    @Synchronized
    private fun navigateNext() {
        if (navigated) {
            return
        }
        navigated = true
        val b1: Boolean =
            UserPrefs.getBoolean(this, "sp_user_guide_debug_switch", false)
        if (UserPrefs.getBoolean(this, "has_show_guide", false) && !b1) {
            val homeIntent = createHomeIntent()
            startActivity(homeIntent)
            ExploreManager.updateConfig(this)
        } else {
            if (useNewGuide) {
                startActivity(Intent(this, NewGuideActivity::class.java))
            } else {
                GuideActivity.start(this)
            }
            overridePendingTransition(0, 0)
        }
        val info: String = "duration=" + (System.currentTimeMillis() - MyBaseApp.startTime)
        EventLogger.logEvent(this, "splash startup", info)
        finish()
    }

    /**
     * Cancels a running animator, e.g. the 0 to 95 one when jumpTask comes early, and fills from
     * displayedProgress to 100 in 1000 ms; from 60 it runs 60 to 100. Its end listener triggers
     * navigation.
     */
    private fun startProgressAnimation() {
        if (progressAnimator != null && progressAnimator!!.isRunning) {
            progressAnimator?.cancel()
        }
        progressAnimator = ValueAnimator.ofInt(displayedProgress, 100)
        progressAnimator?.duration = 1000
        progressAnimator?.addUpdateListener { animation ->
            val progress = animation.animatedValue as Int
            animatedProgress = progress
            if (progress != displayedProgress) {
                displayedProgress = progress
                progressBar?.progress = displayedProgress
            }
        }
        progressAnimator?.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}
            override fun onAnimationEnd(animation: Animator) {
                navigateNext()
            }

            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
        })
        progressAnimator?.start()
    }

    /**
     * Stops at 95 so the final fill covers the rest; a delay of 2000 ms gives a 1000 ms run, and a
     * delay of 1000 ms gives a duration of 0 that jumps straight to 95.
     */
    private fun animateProgressUntil(delayMs: Long) {
        progressAnimator = ValueAnimator.ofInt(0, 95)
        progressAnimator?.duration = delayMs - 1000
        progressAnimator?.addUpdateListener { animation ->
            val progress = animation.animatedValue as Int
            animatedProgress = progress
            if (progress != displayedProgress) {
                displayedProgress = progress
                if (progressBar != null) {
                    progressBar?.progress = displayedProgress
                }
            }
        }
        progressAnimator?.start()
    }

    /**
     * Forwards reports to EventLogger using the context from AppContextHolder rather than this
     * activity.
     */
    class LogSink : EventReporter {
        override fun report(title: String, detail: String) {
            EventLogger.logEvent(AppContextHolder.getContext(), title, detail)
        }
    }

    /**
     * The debug flag and event reporter are set before the default music preload starts in
     * GlobalScope.
     */
    private fun initMusicHelper() {
        AppDebugConfig.setDebug(DebugUtils.isDebug(this))
        AppDebugConfig.setEventReporter(LogSink())
        GlobalScope.launch {
            MusicDownloader.instance.preloadDefaults(AppContextHolder.getContext())
        }
    }

    private fun initEmptyHook() {}

    /**
     * Resets first_exercise on every launch that gets here, then posts TTS setup to the main
     * handler so it runs after initData returns, using the wrapped application context and the
     * current locale's language.
     */
    private fun initTts() {
        UserPrefs.saveBoolean(this, "first_exercise", false)
        handler.post {
            val svc: Context = applicationContext
            val wrapped: Context = LayoutDirectionUtils.wrapContext(svc)
            val tts: TtsManager = TtsManager.getInstance()
            tts.updateContext(wrapped)
            val langTag = LocaleUtils.currentLocale.language
            val owner: Class<*> = SplashActivity::class.java
            TtsManager.getInstance().init(wrapped, langTag, owner) { category, action ->
                EventLogger.logEvent(wrapped, category, action)
            }
        }
    }

    /**
     * Shows the splash layout, prepares the views and, where needed, asks which guide to use, all
     * before the timers start.
     */
    private fun setupLayout() {
        val layoutId: Int = getLayoutId()
        setContentView(layoutId)
        prepareViews()
        requestGuideFlag()
    }

    /**
     * The texts start invisible; startEntranceAnimation reads view positions and widths, which are
     * known only after layout, so it is posted 100 ms later.
     */
    private fun prepareViews() {
        val tvPart1: TextView = findViewById(ViewIds.tvPart1)
        tvPart1.alpha = 0f
        val tvPart2: TextView = findViewById(ViewIds.tvPart2)
        tvPart2.alpha = 0f

        handler.postDelayed({
            startEntranceAnimation()
            // Clears isNewUser again once the guide flag is set.
            if (UserPrefs.getBoolean(this, "has_show_guide", false)) {
                AppState.getInstance().isNewUser = false
            }
        }, 100)

        // The extra defaults to true, so a missing extra counts as a desktop launch; only an
        // explicit false is logged as opened from elsewhere.
        val fromDesktop: Boolean = getIntent().getBooleanExtra("tag_from_desktop", true)
        if (!fromDesktop) {
            EventLogger.logOpenFromOther(this)
        }
    }

    /**
     * Same condition as the guide branch in navigateNext, so the checker runs only when a guide
     * may be opened.
     */
    private fun requestGuideFlag() {
        if (!UserPrefs.getBoolean(this, "has_show_guide", false) ||
            UserPrefs.getBoolean(this, "sp_user_guide_debug_switch", false)
        ) {
            NewGuideChecker.checkShowNewGuide(this) { flag: Boolean ->
                useNewGuide = flag
            }
        }
    }

    private fun createHomeIntent(): Intent {
        val homeIntent = Intent(this, LWIndexActivity::class.java)
        homeIntent.putExtra("tag_from_desktop", true)
        homeIntent.putExtra("EXTRA_FROM_MAIN_ACTIVITY", true)
        return homeIntent
    }

    /**
     * Each text is moved by its width and slides back over 1500 ms: tvPart1 at x=200 with width
     * 300 starts at 500 and moves left to 200, while tvPart2 starts one width to the left and
     * moves right. Both images are placed one width left of x=0.
     */
    private fun startEntranceAnimation() {
        startTime = System.currentTimeMillis()
        val tvPart1: TextView = findViewById(ViewIds.tvPart1)
        val part1Target: Float = tvPart1.x
        val tvPart2: TextView = findViewById(ViewIds.tvPart2)
        val part2Target: Float = tvPart2.x
        val ivLeftWidth: Int = findViewById<View>(ViewIds.ivLeft).width
        findViewById<View>(ViewIds.ivLeft).x = -ivLeftWidth.toFloat()
        val ivRightWidth: Int = findViewById<View>(ViewIds.ivRight).width
        findViewById<View>(ViewIds.ivRight).x = -ivRightWidth.toFloat()

        val leftWidth: Int = findViewById<TextView>(ViewIds.tvPart1).width
        val rightWidth: Int = findViewById<TextView>(ViewIds.tvPart2).width
        findViewById<TextView>(ViewIds.tvPart1).x = part1Target + leftWidth
        findViewById<TextView>(ViewIds.tvPart1).visibility = View.VISIBLE
        findViewById<TextView>(ViewIds.tvPart1)
            .animate()
            .translationXBy(-leftWidth.toFloat())
            .setDuration(1500)
            .start()

        findViewById<TextView>(ViewIds.tvPart2).x = part2Target - rightWidth
        findViewById<TextView>(ViewIds.tvPart2).visibility = View.VISIBLE
        findViewById<TextView>(ViewIds.tvPart2)
            .animate()
            .translationXBy(rightWidth.toFloat())
            .setDuration(1500)
            .start()

        // After 800 ms the images animate translationX back to 0, their layout position, while
        // both texts fade in.
        handler.postDelayed({
            findViewById<View>(ViewIds.ivLeft).visibility = View.VISIBLE
            findViewById<View>(ViewIds.ivLeft).animate().translationX(0f).setDuration(500).start()
            findViewById<View>(ViewIds.ivRight).visibility = View.VISIBLE
            findViewById<View>(ViewIds.ivRight).animate().translationX(0f).setDuration(500).start()
            findViewById<TextView>(ViewIds.tvPart1).animate().alpha(1f).setDuration(1500).start()
            findViewById<TextView>(ViewIds.tvPart2).animate().alpha(1f).setDuration(1500).start()
        }, 800)

        // After 1200 ms the whole container slowly scales to 105% over 3000 ms.
        handler.postDelayed({
            findViewById<ConstraintLayout>(ViewIds.splashContainer).animate().scaleX(1.05f).scaleY(1.05f)
                .setDuration(3000).start()
        }, 1200)
    }

    /**
     * The same layout serves both the low-storage dialog background and the splash.
     */
    private fun getLayoutId(): Int {
        return 2131558793
    }

    /**
     * Back clears isRestarting, then the default key handling runs.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AppState.getInstance().isRestarting = false
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Animator listeners are removed before cancelling, so a cancelled animator cannot trigger
     * navigateNext after destruction.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (progressAnimator != null) {
            progressAnimator?.removeAllUpdateListeners()
            progressAnimator?.removeAllListeners()
            progressAnimator?.cancel()
        }
        // Drops pending jumpTask and entrance-animation posts so nothing runs after destruction.
        handler.removeCallbacksAndMessages(null)
        // Clears the ad callback so later ad events no longer post jumpTask for this activity.
        SplashAdManager.getInstance().setSplashCallback(null)
    }

    /**
     * The base context passes through LayoutDirectionUtils before any resources are read.
     */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(LayoutDirectionUtils.wrapContext(newBase))
    }

    /**
     * The delegate is created once and cached; every later call returns the same
     * LocaleContextDelegate wrapping the default one.
     */
    override fun getDelegate(): AppCompatDelegate {
        if (appCompatDelegate == null) {
            val delegate: AppCompatDelegate =
                super.getDelegate()
            appCompatDelegate =
                LocaleContextDelegate(delegate)
        }
        return appCompatDelegate!!
    }
}
