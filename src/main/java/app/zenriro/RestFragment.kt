/*
 * Runs the rest screen between exercises on top of app.action.RestFragment, and re-exposes that
 * base's counters (currentRestTime, totalRestTime, secCounter). setupView plays the entrance
 * slide, draws the action name with an icon, shows the countdown, wires skip and sets the cutout
 * inset. addRestTime holds the countdown ring and has countdownHandler count currentRestTime up by
 * restSeconds. When the target is reached, it adds those seconds to totalRestTime and runs the
 * ring again; isRunning blocks re-entry and rest completion meanwhile. Orientation changes reapply
 * constraint sets and colours, and in landscape an ad layout may slide in. EventBus events hold or
 * resume the ring, and onDestroyView drops pending ticks.
 */
package app.zenriro

import com.evvavo.shap.for_.you.R
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.SpannableString
import android.text.Spanned
import android.text.style.DynamicDrawableSpan
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.Guideline
import androidx.core.content.ContextCompat
import analytics.EventLogger
import app.action.RestFragment as BaseRestFragment
import app.dialog.CachedImageSpan
import app.event.BackToExerciseEvent
import app.event.FinishEvent
import app.event.SwitchFragEvent
import app.event.TimerEvent
import org.greenrobot.eventbus.Subscribe
import app.helper.TransitionHelper
import app.prefs.ScreenUtils
import app.screen.ViewClickUtils
import app.theme.DefaultActionPlayer
import app.theme.LayoutUtils
import app.theme.SpeakerHelper
import app.theme.TimeFormatter
import app.theme.WindowUtils
import app.theme.WorkoutEvents
import org.greenrobot.eventbus.ThreadMode

/**
 * Rest screen with a countdown that can be extended.
 * Portrait: slide view and progress bar slide in from the bottom.
 * Landscape: slide view slides in from the side; with [hasAd] the ad layout slides in after 1s.
 */
open class RestFragment : BaseRestFragment() {

    // ==================== UI ====================

    protected var countdownTextView: TextView? = null
        private set
    protected var slideView: View?= null
        private set
    protected var progressBar : ProgressBar? = null
        private set
    protected var adView: View? = null
        private set

    /**
     * Tapping it posts the finish event through a debounced click.
     */
    private var skipView : View? = null
    // The parts of the layout the rest page moves: the base's root and controls, the ad and name views.
    private val rootLayout: ViewGroup get() = backgroundLayout
    private val contentLayout: ViewGroup get() = controlsContainer
    /**
     * Each read looks the view up again through requireView, so it throws once the fragment has no
     * view.
     */
    private val adLayout: ViewGroup get() = requireView().findViewById(R.id.ad_layout)
    private val actionNameTv: TextView get() = requireView().findViewById(R.id.tv_action_name)
    // The same parts and counts under the names the rest page of ActionActivity (RestTimerFragment) reads.
    protected val adContainer: ViewGroup get() = adLayout
    protected val actionNameView: TextView get() = actionNameTv
    /**
     * These pass straight through to the base counters, so writing them changes the base's timer
     * state.
     */
    protected var currentSec: Int get() = currentRestTime; set(value) { currentRestTime = value }
    protected var targetSec: Int get() = totalRestTime; set(value) { totalRestTime = value }
    protected var elapsedSec: Int get() = secCounter; set(value) { secCounter = value }
    /** The rest is held while time is added or set. */
    protected var isRestActive = false
        set(value) { field = value; setPaused(value) }

    /**
     * Its begin offset follows the display cutout's safe top inset.
     */
    protected var topGuideline : Guideline?= null
        private set
    // ==================== Timer ====================

    protected var isRunning = false

    // ==================== Base class overrides ====================

    protected val restSeconds = 20

    /**
     * The player is built over sharedData, which the base shares with this screen.
     */
    override fun createPlayer(): SpeakerHelper = DefaultActionPlayer(sharedData)

    override fun getBackgroundRes(): Int = R.drawable.bg_rest

    override fun getSetLabel(): String = ""

    /**
     * isRunning makes repeat taps no-ops until the handler has reached its target. The event is
     * logged only while attached. Example: at 15s the ring is held, the text counts 15 to 35, then
     * totalRestTime grows by 20.
     */
    override fun addRestTime() {
        if (isRunning) return
        isRunning = true
        applyState(true)
        startCountdown()
        if (isAdded) logRestClick(true)
    }

    /**
     * While added time is still counting, reaching zero must not end the rest.
     */
    override fun onRestFinished() {
        if (!isRunning) super.onRestFinished()
    }

    /**
     * The base skips first, then the skip click is logged.
     */
    override fun skipRest() {
        super.skipRest()
        logRestClick(false)
    }

    /**
     * Only the action status is read back; it falls back to defaultStatus when the key is absent.
     */
    override fun restoreState(savedInstanceState: Bundle) {
        actionStatus = savedInstanceState.getInt("state_action_status", defaultStatus)
    }

    /**
     * Returns false here; only a true result makes landscape show the ad placeholder and slide the
     * ad layout in.
     */
    open fun hasAd(): Boolean = false

    override fun findViews() {
        super.findViews()
        // The casts give null when an id is missing from the layout.
        countdownTextView = findViewById(R.id.tv_countdown) as TextView?
        slideView = findViewById(R.id.slide_view)
        progressBar = findViewById(R.id.progress_bar) as ProgressBar?
        adView = findViewById(R.id.ad_place_holder)

        skipView = findViewById(R.id.skip_view)

        topGuideline = findViewById(R.id.top_guideline) as Guideline?
    }

    open fun setupSkipClick() {
        // the content layout takes no clicks while resting
        contentLayout.setOnClickListener(null)
        skipView?.let { skipView ->
            ViewClickUtils.setDebounceClick(skipView) {
                WorkoutEvents.postFinish()
            }
        }
    }

    /**
     * The icon replaces the last of two appended spaces. Example: "Squat" becomes "Squat  "
     * (length 7), and the 17dp icon spans 6 to 7, leaving one space before it.
     */
    open fun updateActionName() {
        if (!isAdded) return
        val act = activity ?: return
        val iconSizePx = ScreenUtils.dpToPx(act, 17f)
        // 根据横竖屏选择logo
        val isLandscape = resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
        val drawableId = if (isLandscape) R.drawable.ic_rest_info_landscape else R.drawable.ic_rest_info
        val drawable = resources.getDrawable(drawableId).apply {
            setBounds(0, 0, iconSizePx, iconSizePx)
        }
        val span = CachedImageSpan(drawable, DynamicDrawableSpan.ALIGN_BASELINE)
        val text = sharedData.actionInfo().name + "  "
        val start = text.length - 1
        val end = text.length
        val ss = SpannableString(text)
        ss.setSpan(span, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        actionNameTv.text = ss
    }

    // ==================== Layout ID ====================

    /** Layout whose constraints are applied to the root layout on configuration changes. */
    override fun getLayoutId(): Int = R.layout.fragment_rest

    /** Layout whose constraints are applied to the content layout on configuration changes. **/
    open fun getAdLayoutId(): Int = R.layout.fragment_rest_ad

    /**
     * Landscape uses light text on the landscape background and the landscape progress drawable;
     * portrait restores the title, subtitle, skip and counter colours. updateActionName runs last
     * so the icon matches the new orientation.
     */
    open fun updateColorsForOrientation(newConfig: Configuration){
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            requireView().findViewById<TextView>(R.id.tv_action_name).setTextColor(resources.getColor(R.color.color_light))
            requireView().findViewById<TextView>(R.id.tv_rest_title).setTextColor(resources.getColor(R.color.color_light))
            requireView().findViewById<AppCompatTextView>(R.id.tv_skip_text).setTextColor(resources.getColor(R.color.color_light))
            requireView().findViewById<TextView>(R.id.tv_next_text).setTextColor(resources.getColor(R.color.color_light))
            requireView().findViewById<ConstraintLayout>(R.id.layout_rest_root).setBackgroundColor(resources.getColor(R.color.color_landscape_bg))
            progressBar?.setProgressDrawable(ContextCompat.getDrawable(activity!!, R.drawable.progress_landscape))

            if (hasAd()) {
                adView?.visibility = View.VISIBLE
                // The ad layout moves one second after the placeholder becomes visible, so both
                // views have positions to read by then.
                adView?.postDelayed({
                    try {
                        val adPlaceHolderView = requireView().findViewById<View>(R.id.ad_place_holder)
                        val adIconY = adPlaceHolderView.y
                        val adLayoutY = adLayout.y
                        adLayout.y = LayoutUtils.getAdOffset(activity).toFloat()
                        adLayout.visibility = View.VISIBLE
                        // Both y values are taken before adLayout.y is changed. Example:
                        // placeholder at 800 and layout at 600 with no prior translation give 200,
                        // so the layout ends at 800. Any failure is only printed.
                        val translationY = adIconY - adLayoutY
                        adLayout.animate()
                            .translationY(translationY)
                            .setDuration(300)
                            .start()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }, 1000)
            }
        } else {

            requireView().findViewById<TextView>(R.id.tv_action_name).setTextColor(resources.getColor(R.color.color_title))
            requireView().findViewById<TextView>(R.id.tv_rest_title).setTextColor(resources.getColor(R.color.color_subtitle))
            requireView().findViewById<AppCompatTextView>(R.id.tv_skip_text).setTextColor(resources.getColor(R.color.color_skip))
            requireView().findViewById<TextView>(R.id.tv_next_text).setTextColor(resources.getColor(R.color.color_counter))
            requireView().findViewById<ConstraintLayout>(R.id.layout_rest_root).setBackgroundColor(resources.getColor(R.color.color_light))
            progressBar?.setProgressDrawable(ContextCompat.getDrawable(activity!!, R.drawable.progress_portrait))
        }

        updateActionName()

    }

    /**
     * Called at the end of setupView.
     * Subclass can override to perform additional operations.
     */
    open fun onPostSetup(){

    }

    /**
     * Nothing runs once detached. In landscape the ad layout is hidden first, so
     * updateColorsForOrientation can slide it in later.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (!isAdded) return

        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            adLayout.visibility = View.INVISIBLE
        }
        // The constraint and colour changes are made between beginTransition and endTransition on
        // the root.
        constraintHelper.beginTransition(rootLayout)
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // In either orientation the placeholder is hidden. The ad-layout constraints go on the
            // controls container and the main layout's constraints go on the root, and both casts
            // need ConstraintLayouts.
            requireView().findViewById<View>(R.id.ad_place_holder).visibility = View.GONE
            val landCs = ConstraintSet()
            landCs.clone(activity, getAdLayoutId())
            landCs.applyTo(contentLayout as ConstraintLayout)
            val contentCs = ConstraintSet()
            contentCs.clone(activity, getLayoutId())
            contentCs.applyTo(rootLayout as ConstraintLayout)
        } else {
            requireView().findViewById<View>(R.id.ad_place_holder).visibility = View.GONE
            val landCs = ConstraintSet()
            landCs.clone(activity, getAdLayoutId())
            landCs.applyTo(contentLayout as ConstraintLayout)
            val contentCs = ConstraintSet()
            contentCs.clone(activity, getLayoutId())
            contentCs.applyTo(rootLayout as ConstraintLayout)
        }
        updateColorsForOrientation(newConfig)
        constraintHelper.endTransition(rootLayout)
        updateDisplayCutoutInset()
    }

    /**
     * Used only to bracket the constraint changes in onConfigurationChanged.
     */
    private var constraintHelper = TransitionHelper()

    /**
     * Updates the top guideline position based on display cutout.
     */
    private fun updateDisplayCutoutInset() {
        // Cutout insets exist only from API 28. Posting to the decor view reads them after layout,
        // e.g. a 90px safe top inset moves the guideline to 90px.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // insets are read once the decor view has been laid out
            val decorView = activity?.window?.decorView
            decorView?.post {
                val insets = decorView.rootWindowInsets
                val cutout = insets?.displayCutout
                if (cutout != null) {
                    topGuideline?.setGuidelineBegin(cutout.safeInsetTop)
                }
            }
        }
    }

    // ==================== EventBus ====================

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSwitchFragEvent(event: SwitchFragEvent) {
        // FinishEvent resumes the ring from the seconds passed, BackToExerciseEvent holds it, and
        // other event types are ignored.
        when (event) {
            is FinishEvent -> applyState(false)
            is BackToExerciseEvent -> applyState(true)
        }
    }

    // ==================== Timer events ====================

    override fun onTimerEvent(event: TimerEvent?) {
        // The base handles the tick first, so the text shows its updated seconds and may end the
        // rest at zero.
        super.onTimerEvent(event)
        refreshCountdownText()
    }

    /**
     * Left empty, so nothing is added to the container when it attaches.
     */
    override fun onContainerAttached(containerLy: ViewGroup) {
    }

    // ==================== Setup ====================

    override fun setupView(savedInstanceState: Bundle?) {
        // isRunning is cleared so a fresh screen can finish and extend. onPostSetup runs last so
        // subclasses see every view set up.
        super.setupView(savedInstanceState)
        isRunning = false
        startEntranceAnimation()
        updateActionName()
        refreshCountdownText()

        setupSkipClick()

        // 初始化刘海屏边距
        updateDisplayCutoutInset()

        onPostSetup()
    }

    /**
     * Posting waits for layout. Setting x or y to the screen size puts the view off-screen, and
     * animating translation back to 0 over 600ms returns it to its laid-out place. The progress
     * bar slides only in portrait.
     */
    open fun startEntranceAnimation() {
        if (!isAdded) return
        val view = slideView ?: return
        view.post {
            if (!isAdded) return@post
            val act = activity ?: return@post
            if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                val offsetX = ScreenUtils.screenWidth(act).toFloat()
                view.x = offsetX
                view.visibility = View.VISIBLE

                view.animate().translationX(0f).setDuration(600L).start()
            } else {
                val offsetY = ScreenUtils.screenHeight(act).toFloat()
                view.y = offsetY
                view.visibility = View.VISIBLE
                view.animate().translationY(0f).setDuration(600L).start()

                progressBar?.apply {
                    y = offsetY
                    visibility = View.VISIBLE
                    animate().translationY(0f).setDuration(600L).start()
                }
            }
        }
    }

    // ==================== Countdown Timer ====================

    // counts the rest time up to the target value, one second per 16ms tick
    private val countdownHandler = object : Handler(Looper.getMainLooper()) {
        // msg.obj carries the target second. Each tick shows the current value, then steps one up
        // with a 16ms delay, so 20 seconds take about 320ms. At the target, the seconds go into
        // totalRestTime and the ring and isRunning are released.
        override fun handleMessage(msg: Message) {
            val endTime = msg.obj as Int
            countdownTextView?.text = TimeFormatter.formatSeconds(currentRestTime)
            if (currentRestTime != endTime) {
                currentRestTime++
                val next = obtainMessage()
                next.obj = endTime
                sendMessageDelayed(next, 16)
            } else {
                totalRestTime += restSeconds
                applyState(false)
                isRunning = false
            }
        }
    }

    private fun startCountdown() {
        // The first tick is sent at once; later ones chain from handleMessage.
        val msg = countdownHandler.obtainMessage()
        msg.obj = currentRestTime + restSeconds
        countdownHandler.sendMessage(msg)
    }

    // ==================== UI helpers ====================

    open fun refreshCountdownText() {
        countdownTextView?.text = TimeFormatter.formatSeconds(currentRestTime)
        // A zero value ends the rest through onRestFinished, which does nothing while added time
        // is counting.
        if (currentRestTime == 0) onRestFinished()
    }

    // Holds the countdown ring (true) while the rest time changes, else runs it on from the seconds passed.
    private fun applyState(hold: Boolean) {
        // Without a ring view nothing happens. When running on, it gets totalRestTime and the
        // seconds already passed, e.g. 30 and 12 give 18.
        val view = countDownView ?: return
        if (hold) view.i() else { view.setSpeed(totalRestTime); view.j(totalRestTime - currentRestTime) }
    }

    private fun logRestClick(isAdd: Boolean) {
        val workoutId = WindowUtils.getWorkoutEventId(this)
        val eventName = if (isAdd) "exe_rest_click_add" else "exe_rest_click_skip"
        // The current index is one past the entry being logged, so the params read
        // "workoutId->index->actionId" for the previous item in actionList.
        val currentVo = sharedData.actionList[sharedData.currentIndex - 1]
        val paramsStr = "$workoutId->${sharedData.currentIndex}->${currentVo?.actionId}"
        EventLogger.logEvent(activity, eventName, paramsStr)
    }

    // ==================== Cleanup ====================

    override fun onDestroyView() {
        // Pending ticks are dropped so the handler stops writing to views after they are
        // destroyed.
        countdownHandler.removeCallbacksAndMessages(null)
        super.onDestroyView()
    }

    override fun onCleanup() {
        // The base countdown is stopped first; the exit choice is reported only to an attached
        // WorkoutInfoProvider host.
        stopCountDown()
        if (!isAdded || activity !is WorkoutInfoProvider) return
        (activity as WorkoutInfoProvider).reportExitChoice()
    }
}
