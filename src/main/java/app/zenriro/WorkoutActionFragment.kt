/*
 * Runs one exercise page of a workout: it binds the page's controls, shows the countdown, the
 * remaining time or repetitions, the progress button and the step bar, and reacts to timer ticks,
 * pausing, skipping, rating and rotation. onLoadActionPage sets the page up by calling
 * setupActionButtons, updateProgressBar, the like/dislike and settings bindings, the cutout insets
 * and the orientation toggle, in that order. Each TimerEvent tick goes through onTimerEvent, which
 * advances actionTime and elapsedTicks, refreshes the display through updateProgressUi, and calls
 * stopProgress and postFinishEvent once the action's time is used up. The play/pause label is
 * switched between the continue and pause forms by lifecycle callbacks, EventBus events and the
 * dislike flow. The dislike-reason child fragment is found through the tag "DislikeFragment", and
 * several methods check that tag before they resume or clear the page.
 */
package app.zenriro

import com.evvavo.shap.for_.you.R
import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.PorterDuff
import android.os.Build
import android.os.Bundle
import android.text.SpannableString
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.Guideline
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.action.ActionFragment
import analytics.EventLogger
import app.dialog.CachedImageSpan
import app.event.BackToExerciseEvent
import app.event.FinishEvent
import app.event.SwitchFragEvent
import app.event.TimerEvent
import app.theme.StepSpeaker
import app.helper.TransitionHelper
import app.screen.ViewClickUtils
import speech.SpeechCallback
import app.theme.ClickPulse
import app.theme.LayoutUtils
import app.theme.RoundEvents
import app.theme.SpeakerHelper
import app.theme.TimeFormatter
import app.theme.WindowUtils
import com.zj.lib.tts.TtsManager
import com.zjlib.workoutprocesslib.data.LikeAndDislikeHelper
import com.evvavo.shap.for_.you.activity.SoundOptionsActivity
import com.zjlib.workoutprocesslib.view.BtnProgressLayout
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.Locale

/**
 * Most state used here, such as sharedData, actionStatus, countdownValue, timeBased, countUp,
 * actionTime and elapsedTicks, is inherited from ActionFragment, and this class only reads and
 * advances it.
 */
open class WorkoutActionFragment : ActionFragment() {

    /**
     * Wraps the constraint swap in onConfigurationChanged: beginTransition runs before the new
     * ConstraintSet is applied and endTransition runs after it.
     */
    private val actionLayoutHelper = TransitionHelper()
    /**
     * Only cleared, in onDestroyView through clearViewCache, and clearViewCache does nothing while
     * this is still null.
     */
    private var viewCache: HashMap<Int, View>? = null

    override fun getLayoutId(): Int = R.layout.fragment_workout_action

    /**
     * super.bindViews() runs first, so the base class's own views are found before this page's
     * extra controls. Every lookup is a nullable cast, so a layout without one of these ids leaves
     * that field null, and later code reaches these fields through ?. calls.
     */
    override fun bindViews() {
        super.bindViews()
        playPauseTv = findViewById(R.id.play_pause_tv) as TextView?
        skipView = findViewById(R.id.skip_view)
        progressBtn = findViewById(R.id.progress_btn) as BtnProgressLayout?
        stepProgressBar = findViewById(R.id.step_progress_bar) as ProgressBar?
        settingsView = findViewById(R.id.settings_view)
        orientationBtn = findViewById(R.id.orientation_btn) as ImageView?
        leftGuideline = findViewById(R.id.left_guideline) as Guideline?
        rightGuideline = findViewById(R.id.right_guideline) as Guideline?
        topGuideline = findViewById(R.id.top_guideline) as Guideline?
        bottomGuideline = findViewById(R.id.bottom_guideline) as Guideline?
        bgView = findViewById(R.id.bg_view)
        preBtnTv = findViewById(R.id.pre_btn_tv) as TextView?
        nextBtnTv = findViewById(R.id.next_btn_tv) as TextView?
        likeBtn = findViewById(R.id.like_btn) as ImageView?
        dislikeBtn = findViewById(R.id.dislike_btn) as ImageView?
    }

    /**
     * Empty on purpose: this page attaches nothing to the container it is given.
     */
    override fun onContainerAttached(containerLy: ViewGroup?) {
        // Intentionally empty.
    }

    @JvmField protected var playPauseTv: TextView? = null
    private var skipView: View? = null
    private var progressBtn: BtnProgressLayout? = null
    private var stepProgressBar: ProgressBar? = null
    private var settingsView: View? = null
    private var orientationBtn: ImageView? = null
    private var preBtnTv: TextView? = null
    private var nextBtnTv: TextView? = null
    private var likeBtn: ImageView? = null
    private var dislikeBtn: ImageView? = null
    // The names the do-action page of ActionActivity reads: the step bar, the dislike pause, the start.
    protected fun getWorkoutProgress(): ProgressBar? = stepProgressBar

    /**
     * Pauses the action and shows the continue label; onLikeClicked uses the same path before it
     * opens the dislike-reason fragment.
     */
    open fun pauseForFeedback() = showDislikeState()

    open fun startAction() = onCountdownFinished()

    open fun onCloseClicked() = onExitRequested()

    /**
     * Uses the same tag that onLikeClicked commits the fragment under and that
     * skipToDislikeAndStop removes it by.
     */
    fun hasDislikeFragment(): Boolean {
        return childFragmentManager.findFragmentByTag("DislikeFragment") != null
    }

    protected fun getSettingsView(): View? {
        return settingsView
    }

    protected fun getOrientationView(): ImageView? {
        return orientationBtn
    }

    protected fun getPlayPauseTv(): TextView? {
        return playPauseTv
    }

    protected fun getStepProgressBar(): ProgressBar? {
        return stepProgressBar
    }

    protected fun getProgressBtn(): BtnProgressLayout? {
        return progressBtn
    }

    // 状态变量
    private var userNavigated: Boolean = false
    private var leftGuideline: Guideline? = null
    private var rightGuideline: Guideline? = null
    private var topGuideline: Guideline? = null
    protected fun getLeftGuideline(): Guideline? {
        return leftGuideline
    }

    protected fun getRightGuideline(): Guideline? {
        return rightGuideline
    }

    protected fun getTopGuideline(): Guideline? {
        return topGuideline
    }

    protected fun getBottomGuideline(): Guideline? {
        return bottomGuideline
    }

    private var bottomGuideline: Guideline? = null
    private var bgView: View? = null

    /**
     * Starts at 0. updateProgressUi shows the time for this value instead of actionTime when
     * sharedData is not counting.
     */
    private var pendingProgress: Int = 0

    /**
     * Delivered on the main thread. A FinishEvent pauses the page. A BackToExerciseEvent resumes
     * it, unless a dislike-reason fragment is open, so the page stays paused while the user is
     * still choosing a reason.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSwitchFragEvent(event: SwitchFragEvent) {
        if (event is FinishEvent) {
            setPaused(true)
        } else if (event is BackToExerciseEvent) {
            if (!hasDislikeFragment()) {
                showPausedState()
            }
        }
    }

    /**
     * Chooses the label from the action mode. If timeBased, it shows the remaining seconds, e.g.
     * time 30 and 12 elapsed gives formatSeconds(18). If a countdown is still running or the
     * action does not count up, it shows the target as "x 30". Otherwise it shows progress clamped
     * to the total, e.g. time 15 with total 12 gives "12/12".
     */
    override fun updateRemainingTime(time: Int) {
        val totalTime = sharedData.currentAction().time
        if (timeBased) {
            val remainingTime = totalTime - time
            remainingTimeView.text = TimeFormatter.formatSeconds(remainingTime)
        } else if (countdownValue > 0 || !countUp) {
            remainingTimeView.text = "x $totalTime"
        } else {
            val safeTime = if (time > totalTime) totalTime else time
            remainingTimeView.text = "$safeTime/$totalTime"
        }
    }

    override fun restoreActionStatus(savedInstanceState: Bundle) {
        // Falls back to initialStatus when the saved bundle has no "state_action_status" entry.
        actionStatus = savedInstanceState.getInt("state_action_status", initialStatus)
    }

    override fun createController(): SpeakerHelper {
        return StepSpeaker(sharedData)
    }

    /**
     * Returns early while detached, because resources and activity are used below. On the first
     * action (index 0), the previous button stays visible but is made unclickable and drawn at 0.3
     * alpha.
     */
    override fun setupViews() {
        if (!isAttached()) {
            return
        }
        super.setupViews()

        previousButton.visibility = View.VISIBLE
        replayButton.visibility = View.VISIBLE
        if (sharedData.currentIndex() == 0) {
            previousButton.isClickable = false
            previousButton.alpha = 0.3f
        }

        val orientation = resources.configuration.orientation
        val dp14 = LayoutUtils.dpToPx(activity, 14f)

        val activity: FragmentActivity? = activity
        val preResId = R.drawable.ic_previous
        val nxtResId = R.drawable.ic_next

        val pre = resources.getDrawable(preResId)
        val nxt = resources.getDrawable(nxtResId)

        val coL: Int
        // Orientation 2 is Configuration.ORIENTATION_LANDSCAPE, the constant
        // setupOrientationToggle compares against. Landscape gets 14dp side padding and the
        // landscape tint, portrait gets no padding and the portrait tint.
        if (orientation == 2) {
            previousButton.setPadding(dp14, previousButton.paddingTop, dp14, previousButton.paddingBottom)
            replayButton.setPadding(dp14, previousButton.paddingTop, dp14, previousButton.paddingBottom)
            coL = ContextCompat.getColor(activity!!, R.color.tint_landscape)
            pre.setColorFilter(coL, PorterDuff.Mode.MULTIPLY)
            nxt.setColorFilter(coL, PorterDuff.Mode.MULTIPLY)
            preBtnTv?.setTextColor(ContextCompat.getColor(activity, R.color.tint_landscape))
            nextBtnTv?.setTextColor(ContextCompat.getColor(activity, R.color.tint_landscape))
        } else {
            previousButton.setPadding(0, 0, 0, 0)
            replayButton.setPadding(0, 0, 0, 0)
            coL = ContextCompat.getColor(activity!!, R.color.tint_portrait)
            pre.setColorFilter(coL, PorterDuff.Mode.MULTIPLY)
            nxt.setColorFilter(coL, PorterDuff.Mode.MULTIPLY)
            preBtnTv?.setTextColor(ContextCompat.getColor(activity, R.color.tint_portrait))
            nextBtnTv?.setTextColor(ContextCompat.getColor(activity, R.color.tint_portrait))
        }

        // The tinted icons go to the left of the previous and next labels, at their own intrinsic
        // size.
        preBtnTv?.setCompoundDrawablesWithIntrinsicBounds(pre, null, null, null)
        nextBtnTv?.setCompoundDrawablesWithIntrinsicBounds(nxt, null, null, null)
    }

    /**
     * Marks that the user moved on, so onPause and onStop leave the play/pause label alone. It
     * then logs "exe_click_next" with the 1-based position, e.g. index 0 is logged as 1.
     */
    override fun postReplayEvent() {
        super.postReplayEvent()
        userNavigated = true
        if (isAttached()) {
            EventLogger.logEvent(
                activity, "exe_click_next",
                WindowUtils.getWorkoutEventId(this) + "->" + (sharedData.currentIndex() + 1) + "->" + sharedData.workoutVo.workoutId + "}"
            )
        }
    }

    /**
     * Switching away from the page does not advance it here. It asks the host activity to open its
     * pause dialog.
     */
    override fun postSwitchEvent() {
        notifyActivityStop()
    }

    /**
     * Does nothing when the fragment is detached or the host activity is not a
     * WorkoutInfoProvider.
     */
    open fun notifyActivityStop() {
        if (isAttached() && activity is WorkoutInfoProvider) {
            (activity as WorkoutInfoProvider).openPauseDialog()
        }
    }

    /**
     * Same bookkeeping as postReplayEvent: sets userNavigated, posts a round start and logs
     * "exe_click_prev" with the 1-based position.
     */
    override fun onPreviousClick() {
        userNavigated = true
        RoundEvents.postRoundStart()
        if (isAttached()) {
            EventLogger.logEvent(
                activity, "exe_click_prev",
                WindowUtils.getWorkoutEventId(this) + "->" + (sharedData.currentIndex() + 1) + "->" + sharedData.workoutVo.workoutId + "}"
            )
        }
    }

    /**
     * Speaks each positive countdown number through the TTS prompt helper unless voice is off; 0
     * and negative values are not spoken. activityWeak is read once so that the check and the
     * speak call use the same activity.
     */
    override fun showCountdownAnim(num: Int) {
        super.showCountdownAnim(num)
        val ttsManager = TtsManager.getInstance()
        val activityWeak = activity
        if (!ttsManager.isVoiceOff(activityWeak) && num > 0) {
            TtsManager.getInstance().getPromptHelper().speak(activityWeak!!, "" + num, num == 3, null, false)
        }
    }

    override fun onCountdownFinished() {
        super.onCountdownFinished()
        sharedData.isCounting()
    }

    /**
     * Only acts once the countdown is over (countdownValue <= 0). For count-up actions that are
     * not time based, it resumes the progress button at elapsedTicks - 1; otherwise it resumes at
     * actionTime - 1. Then it starts the button.
     */
    override fun startProgress() {
        super.startProgress()
        if (countdownValue <= 0) {
            if (countUp && !timeBased) {
                if (!isTimeBasedAction()) {
                    progressBtn?.setCurrentProgress(elapsedTicks - 1)
                }
            } else {
                progressBtn?.setCurrentProgress(actionTime - 1)
            }
            progressBtn?.start()
        }
    }

    override fun isSimpleMode(): Boolean {
        return false
    }

    // 更新副标题
    override fun updateSubtitle() {
        if (!isAttached()) return
        val dimen = resources.getDimensionPixelSize(R.dimen.action_name_icon_size)
        val next = resources.getDrawable(R.drawable.ic_action_name_arrow)
        next.setBounds(0, 0, dimen, dimen)
        var colorId: Int
        if (WindowUtils.isLandscape(this)) {
            colorId = R.color.tint_landscape
            next.setColorFilter(ContextCompat.getColor(activity!!, colorId), PorterDuff.Mode.MULTIPLY)
            subtitleView.setTextColor(ContextCompat.getColor(activity!!, R.color.action_name_text))
        } else {
            colorId = R.color.tint_portrait
            next.setColorFilter(ContextCompat.getColor(activity!!, colorId), PorterDuff.Mode.MULTIPLY)
            subtitleView.setTextColor(ContextCompat.getColor(activity!!, R.color.action_name_text))
        }

        val span = CachedImageSpan(next, 1)
        // Two spaces are appended, and the span covers only the last one, e.g. "Squat" becomes
        // "Squat  " of length 7 with the icon at 6..7, so one space separates the name from the
        // arrow.
        val content = sharedData.actionInfo().name + "  "
        val strLen = content.length
        val spannableString = android.text.SpannableString(content)
        spannableString.setSpan(span, strLen - 1, strLen, android.text.Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        subtitleView.text = spannableString
        // Tapping the subtitle posts the next-action request, and the listener is bound again on
        // every call.
        ViewClickUtils.click(subtitleView) {
            postNextAction()
        }
    }

    /**
     * Shows the continue icon and the uppercased continue text. The span covers index 0 of the two
     * leading spaces, so the icon replaces the first space and the second keeps a gap before the
     * text. updatePlayState runs even if the icon could not be loaded.
     */
    open fun showContinueText() {
        if (!isAttached()) return
        val dimen = LayoutUtils.dpToPx(activity, 24f)
        val startIcon = resources.getDrawable(R.drawable.ic_continue)
        startIcon?.let {
            it.setBounds(0, 0, dimen, dimen)
            val span = CachedImageSpan(it, 1)
            val spannableString = SpannableString("  " + getString(R.string.wp_continue_text).uppercase(Locale.getDefault()))
            spannableString.setSpan(span, 0, 1, android.text.Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            playPauseTv?.text = spannableString
        }
        updatePlayState()
    }

    /**
     * Mirror of showContinueText with the pause icon and text, and it ends with resumeAnimation
     * instead of updatePlayState.
     */
    open fun showPauseText() {
        val dimen = LayoutUtils.dpToPx(activity, 24f)
        val pauseIcon = resources.getDrawable(R.drawable.ic_pause)
        pauseIcon?.let {
            it.setBounds(0, 0, dimen, dimen)
            val span = CachedImageSpan(it, 1)
            val spannableString = SpannableString("  " + getString(R.string.pause).uppercase(Locale.getDefault()))
            spannableString.setSpan(span, 0, 1, android.text.Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            playPauseTv?.text = spannableString
        }
        resumeAnimation()
    }

    /**
     * Unpauses, then shows the pause label, since a running action offers pausing.
     */
    open fun showPausedState() {
        setPaused(false)
        showPauseText()
    }

    // 设置方向切换按钮
    @SuppressLint("SourceLockedOrientationActivity")
    open fun setupOrientationToggle() {
        // The icon first reflects the current orientation. A click requests the opposite
        // orientation, and onConfigurationChanged calls this method again, which sets the icon for
        // the new orientation.
        val orientation = resources.configuration.orientation
        if (orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE) {
            orientationBtn?.setImageResource(R.drawable.ic_orientation_landscape)
        } else if (orientation == android.content.res.Configuration.ORIENTATION_PORTRAIT) {
            orientationBtn?.setImageResource(R.drawable.ic_orientation_portrait)
        }
        orientationBtn?.setOnClickListener {
            if (isAttached()) {
                val orientation = resources.configuration.orientation
                if (orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE) {
                    activity!!.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                    getOrientationView()?.setImageResource(R.drawable.ic_orientation_landscape)
                } else if (orientation == android.content.res.Configuration.ORIENTATION_PORTRAIT) {
                    activity!!.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                    getOrientationView()?.setImageResource(R.drawable.ic_orientation_portrait)
                }
            }
        }
    }

    /**
     * The dislike button is routed to onLikeClicked and the like button to onDislikeClicked. Each
     * handler pulses the button that was tapped.
     */
    open fun bindLikeDislikeClicks() {
        updateLikeState()
        dislikeBtn?.setOnClickListener { onLikeClicked() }
        likeBtn?.setOnClickListener { onDislikeClicked() }
    }

    /**
     * Handles the dislike button. If the current state is already 2, which updateLikeState shows
     * as dislike selected, it only calls b and refreshes the icons. Otherwise it also pauses the
     * action and puts DislikeReasonFragment into dislike_container under the "DislikeFragment"
     * tag.
     */
    open fun onLikeClicked() {
        ClickPulse.instance.pulse(dislikeBtn)
        val flag = LikeAndDislikeHelper.d(sharedData.currentIndex())
        if (flag != null && flag == 2) {
            LikeAndDislikeHelper.b(sharedData.currentIndex())
            updateLikeState()
        } else {
            LikeAndDislikeHelper.b(sharedData.currentIndex())
            updateLikeState()
            showDislikeState()
            val transaction = childFragmentManager.beginTransaction()
            val fragment: Fragment = DislikeReasonFragment.newInstance(sharedData.currentActionVo.actionId)
            transaction.replace(R.id.dislike_container, fragment, "DislikeFragment")
            transaction.commit()
        }
    }

    /**
     * Pauses, then shows the continue label, so the user can resume after giving feedback.
     */
    open fun showDislikeState() {
        setPaused(true)
        showContinueText()
    }

    /**
     * Handles the like button: pulses it, calls c for the current index and refreshes the icons.
     */
    open fun onDislikeClicked() {
        ClickPulse.instance.pulse(likeBtn)
        LikeAndDislikeHelper.c(sharedData.currentIndex())
        updateLikeState()
    }

    /**
     * Maps the state from d to the icons: 0 is both plain, 1 is like selected, 2 is dislike
     * selected. Any other value, including null, leaves the icons unchanged.
     */
    private fun updateLikeState() {
        val like = LikeAndDislikeHelper.d(sharedData.currentIndex())
        when (like) {
            0 -> {
                likeBtn?.setImageResource(R.drawable.ic_like)
                dislikeBtn?.setImageResource(R.drawable.ic_dislike)
            }
            1 -> {
                likeBtn?.setImageResource(R.drawable.ic_like_selected)
                dislikeBtn?.setImageResource(R.drawable.ic_dislike)
            }
            2 -> {
                likeBtn?.setImageResource(R.drawable.ic_like)
                dislikeBtn?.setImageResource(R.drawable.ic_dislike_selected)
            }
        }
    }

    /**
     * Returns early while detached, and otherwise binds the settings view to open the sound
     * options screen.
     */
    private fun bindSettingsClick() {
        if (!isAttached()) {
            return
        }
        settingsView?.setOnClickListener { openSettings() }
    }

    open fun openSettings() {
        activity?.startActivity(Intent(activity, SoundOptionsActivity::class.java))
    }

    /**
     * Only on API 28 and higher, where display cutouts are reported. It posts to the decor view so
     * that the root window insets are available when read. With no cutout the guidelines keep
     * their values; with one, each guideline is moved inward by that side's safe inset.
     */
    open fun applyDisplayCutoutInsets() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val activity: FragmentActivity? = activity
            val view: View = activity?.window?.decorView ?: return
            view.post(Runnable {
                val windowInsets = view.rootWindowInsets
                val cutout = windowInsets?.displayCutout ?: return@Runnable
                getLeftGuideline()?.setGuidelineBegin(cutout.safeInsetLeft)
                getRightGuideline()?.setGuidelineEnd(cutout.safeInsetRight)
                getTopGuideline()?.setGuidelineBegin(cutout.safeInsetTop)
                getBottomGuideline()?.setGuidelineEnd(cutout.safeInsetBottom)
            })
        }
    }

    /**
     * Only type 1 events drive the action, and they are ignored while the status is still ready.
     * While a countdown runs, each tick shows its number, lowers countdownValue and returns, so
     * the restart code at the end is not reached. When it reaches 0, countdownValue becomes -1 so
     * this happens only once, the countdown view is hidden, and onCountdownFinished runs after the
     * speech callback ends.
     */
    override fun onTimerEvent(speakEvent: TimerEvent?) {
        Log.d(javaClass.simpleName, "onTimerEvent: ${speakEvent?.value}")
        if (speakEvent == null || speakEvent.type != 1) return
        if (actionStatus == readyStatus) return
        var finished = false
        try {
            if (timeBased || isTimedCountdown()) {
                val countdown = countdownValue
                if (countdown > 0) {
                    showCountdownAnim(countdown)
                    countdownValue--
                    return
                } else if (countdown == 0) {
                    countdownValue = -1
                    countdownView.visibility = View.GONE
                    speaker.speakWithCallback(activity, object : SpeechCallback {
                        override fun onSpeechEnd(text: String) {
                            onCountdownFinished()
                        }
                    })
                }
            }
            // Counted on every tick that gets past the countdown, including the tick that ends it.
            elapsedTicks++
            if (timeBased) {
                // The display is updated before actionTime is increased. For time 30, ticks raise
                // actionTime from 0 up to 30, and the next tick, with actionTime 30, stops
                // progress and posts the finish event.
                if (actionTime <= sharedData.currentAction().time - 1) {
                    updateProgressUi()
                    actionTime++
                    sharedData.progress = actionTime
                    speaker.onSpeakTick(activity, actionTime, countUp, isVoiceOn())
                } else {
                    updateProgressUi()
                    stopProgress()
                    finished = true
                    postFinishEvent()
                }
            } else {
                // The speaker reports the step count through the lambda. For count-up actions,
                // actionTime follows it minus one, and the action finishes when it reaches time +
                // 1, e.g. at 11 for a 10-repetition action, with actionTime 10.
                speaker.onStepProgress(activity, elapsedTicks, countUp, hasVoice, isVoiceOn()) {
                    if (!isTimeBasedAction() && countUp) {
                        actionTime = it - 1
                        updateProgressUi()
                        if (it >= sharedData.currentAction().time + 1) {
                            stopProgress()
                            finished = true
                            postFinishEvent()
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // This runs after the try block, so a stopped progress button is restarted on every tick
        // that did not finish the action, even when the tick threw.
        if (finished) return
        if (isTimeBasedAction()) {
            val progress = progressBtn ?: return
            if (sharedData.isCounting() && !progress.isRunning) {
                progress.start()
            }
        } else {
            val progress = progressBtn
            if (progress != null && !progress.isRunning) {
                progress.start()
            }
        }
    }

    /**
     * Private and constant false, so every check on it in this class takes its false path.
     */
    private fun isTimeBasedAction(): Boolean {
        return false
    }

    /**
     * Skipped while ready or not loaded. The secondary progress adds the percentage of the
     * action's time used, e.g. progress 0, actionTime 15 and time 30 gives 50.
     */
    override fun updateProgressUi() {
        if (actionStatus == readyStatus) return
        if (!isLoaded()) return

        val currentAction = sharedData.currentAction()
        if (currentAction != null) {
            if (sharedData.isCounting()) {
                updateRemainingTime(actionTime)
            } else {
                updateRemainingTime(pendingProgress)
            }
        }

        val prog = progressBar
        if (prog != null) {
            prog.secondaryProgress = prog.progress + actionTime * 100 / sharedData.currentAction().time
        }

        // In manual mode the button follows actionTime; in auto-progress mode it advances by
        // itself once started.
        if (!isAutoProgress()) {
            progressBtn?.setCurrentProgress(actionTime)
        }
    }

    /**
     * A new action page starts with userNavigated cleared. The buttons are set up before the
     * progress maximum is set, and the orientation toggle is set up last.
     */
    override fun onLoadActionPage(bundle: Bundle?) {
        super.onLoadActionPage(bundle)
        userNavigated = false
        setupActionButtons()
        if (isTimeBasedAction()) {
            if (sharedData.isCounting()) {
                updateProgressBar()
            }
        } else {
            updateProgressBar()
        }
        bindLikeDislikeClicks()
        bindSettingsClick()
        applyDisplayCutoutInsets()
        setupOrientationToggle()
    }

    open fun setupActionButtons() {
        // For actions that neither count up nor are time based, the progress button, skip and
        // play/pause controls are hidden and only the remaining-time label is shown.
        if (!countUp && !timeBased) {
            progressBtn?.visibility = View.GONE
            skipView?.visibility = View.INVISIBLE
            playPauseTv?.visibility = View.INVISIBLE
            remainingTimeView.visibility = View.VISIBLE
            return
        }

        progressBtn?.visibility = View.VISIBLE
        skipView?.setBackgroundColor(ContextCompat.getColor(activity!!, R.color.skip_view_bg))
        // On a done action, skip resumes and clears any dislike fragment. Otherwise it shows the
        // continue label and asks the activity for its pause dialog.
        skipView?.setOnClickListener {
            if (!isAttached()) return@setOnClickListener
            if (actionStatus == doneStatus) {
                skipToDislikeAndStop()
            } else {
                showContinueText()
                postSwitchEvent()
            }
        }
    }

    /**
     * Resumes the page, then removes the dislike-reason fragment. The transaction is only
     * committed when a fragment with that tag exists.
     */
    open fun skipToDislikeAndStop() {
        showPausedState()

        actionPlayView.f()

        // 移除 DislikeFragment
        val transaction = childFragmentManager.beginTransaction()
        val dislikeFragment = childFragmentManager.findFragmentByTag("DislikeFragment")
        if (dislikeFragment != null) {
            transaction.remove(dislikeFragment)
            transaction.commit()
        }
    }

    /**
     * Sets the auto-progress mode, then the maximum. In the branch that runs, count-up repetition
     * actions get four steps per repetition, e.g. 10 repetitions gives a maximum of 40, and other
     * actions use time itself.
     */
    open fun updateProgressBar() {
        if (isTimeBasedAction()) {
            progressBtn?.setAutoProgress(isAutoProgress())
            if (countUp && !timeBased) {
                val maxValue = (if (sharedData.actionInfo().alternate) {
                    (actionPlayView.getDuration().toFloat() / 2000f * sharedData.currentAction().time.toFloat()).toInt()
                } else {
                    (actionPlayView.getDuration().toFloat() / 1000f * sharedData.currentAction().time.toFloat()).toInt()
                }) - if (isAutoProgress()) 1 else 0
                progressBtn?.setMaxProgress(maxValue)
            } else {
                val maxValue = sharedData.currentAction().time - 1
                progressBtn?.setMaxProgress(maxValue)
            }
        } else {
            progressBtn?.setAutoProgress(isAutoProgress())
            val maxValue = if (countUp && !timeBased) {
                sharedData.currentAction().time * 4
            } else {
                sharedData.currentAction().time
            }
            progressBtn?.setMaxProgress(maxValue)
        }
        // 刷新当前进度
        progressBtn?.setCurrentProgress(Math.max(0, elapsedTicks - 1))
    }

    /**
     * Leaving the screen without a prev or next tap shows the continue label, so a returning user
     * sees the page as paused.
     */
    override fun onStop() {
        super.onStop()
        if (!userNavigated) {
            showContinueText()
        }
    }

    /**
     * A done action keeps its label; any other action shows the pause label again on resume.
     */
    override fun onResume() {
        super.onResume()
        if (actionStatus == doneStatus) {
            return
        }
        showPauseText()
    }

    /**
     * Only acts when attached to a WorkoutInfoProvider. A done action first has its dislike
     * fragment cleared, then the continue label is shown before the activity is told about the
     * exit choice.
     */
    override fun onExitRequested() {
        if (isAttached() && activity is WorkoutInfoProvider) {
            if (actionStatus == doneStatus) {
                skipToDislikeAndStop()
            }
            showContinueText()
            (activity as WorkoutInfoProvider).reportExitChoice()
        }
    }

    override fun onPause() {
        super.onPause()
        if (!userNavigated) {
            showContinueText()
        }
    }

    open fun clearViewCache() {
        viewCache?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Ignores the arguments and fills the step bar instead. The update is posted to run after
     * layout, and it is skipped if the page is not loaded by then. The maximum is the number of
     * actions and the progress is the current index, e.g. 8 actions at index 2 gives 2 of 8.
     */
    override fun setupProgressBar(progressBar: ProgressBar?, parent: ViewGroup?) {
        stepProgressBar?.post {
            if (isLoaded()) {
                getStepProgressBar()?.max = sharedData.actionList.size
                getStepProgressBar()?.progress = sharedData.currentIndex()
            }
        }
    }

    /**
     * Stops the button only when it is running, after the base class has stopped its own progress.
     */
    override fun stopProgress() {
        super.stopProgress()
        val progress = progressBtn
        if (progress != null && progress.isRunning()) {
            progress.stop()
        }
    }

    /**
     * Both branches clone getLayoutId() with the new configuration, so an orientation-specific
     * version of that layout resource supplies the constraints. The branches then set the text
     * gravity and the background colour for that orientation.
     */
    override fun onConfigurationChanged(newConfig: android.content.res.Configuration) {
        super.onConfigurationChanged(newConfig)
        actionLayoutHelper.beginTransition(rootLayout)

        if (isAttached()) {
            if (newConfig.orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE) {
                // Landscape
                val constraintSet = ConstraintSet()
                constraintSet.clone(activity, getLayoutId())
                constraintSet.applyTo(rootLayout)
                remainingTimeView.gravity = Gravity.LEFT
                subtitleView.gravity = Gravity.LEFT
                bgView?.setBackgroundColor(ContextCompat.getColor(activity!!, R.color.bg_landscape))
            } else {
                // Portrait
                val constraintSet = ConstraintSet()
                constraintSet.clone(activity, getLayoutId())
                constraintSet.applyTo(rootLayout)
                remainingTimeView.gravity = Gravity.CENTER
                subtitleView.gravity = Gravity.CENTER
                bgView?.setBackgroundColor(ContextCompat.getColor(activity!!, R.color.bg_portrait))
            }
            updateSubtitle()
            actionLayoutHelper.endTransition(rootLayout)

            // f is called only while the status is initial, and e is posted to the play view.
            // Errors here are printed and do not stop the rest of the refresh.
            try {
                if (actionStatus == initialStatus) {
                    actionPlayView.f()
                }
                actionPlayView.post(Runnable { actionPlayView.e() })
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // Rebuilds the button tints, the insets and the orientation icon for the new
            // orientation.
            setupViews()
            applyDisplayCutoutInsets()
            setupOrientationToggle()
        }
    }

}
