/*
 * Runs a workout action's ready page on top of ReadyFragment: a countdown ring, a step progress
 * bar, like and dislike buttons, a settings shortcut and an orientation toggle. bindViews finds
 * the extra views, then setupViews wires clicks, cutout insets, the orientation icon and the skip
 * header, and setupCountDown styles the ring and posts a resize. Choosing dislike from any status
 * other than 2 adds DislikeReasonFragment into a child container under the tag "DislikeFragment".
 * hideDislikeFragment, exit requests and EventBus events later close that panel or check for it.
 * On a configuration change the layout's constraints are reapplied inside a transition, and the
 * styling that depends on orientation is rebuilt.
 */
package app.zenriro

import com.evvavo.shap.for_.you.R
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.PorterDuff
import android.os.Build
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ImageSpan
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.Guideline
import androidx.core.content.ContextCompat
import app.action.ReadyFragment
import app.dialog.CachedImageSpan
import app.event.BackToExerciseEvent
import app.event.FinishEvent
import app.event.SwitchFragEvent
import app.screen.ViewClickUtils
import app.theme.ClickPulse
import app.theme.CountdownTimer
import app.theme.LayoutUtils
import app.theme.SpeakerHelper
import app.theme.WindowUtils
import app.helper.TransitionHelper
import app.theme.ReadySpeaker
import com.zjlib.workoutprocesslib.data.LikeAndDislikeHelper
import com.evvavo.shap.for_.you.activity.SoundOptionsActivity
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Open so subclasses can replace the click, exit and cleanup hooks; the protected members let them
 * reach the views this class binds.
 */
open class ActionFeedbackFragment : ReadyFragment() {
    /**
     * These view fields are readable by subclasses but assigned only here in bindViews; they are
     * null until then, so every use goes through a safe call.
     */
    protected var progressBar: ProgressBar? = null
        private set
    protected var settingsView: View? = null
        private set
    protected var orientationButton: ImageView? = null
        private set
    private var likeButton: ImageView? = null
    private var dislikeButton: ImageView? = null
    /**
     * The four guidelines are moved inward by the display cutout's safe insets in
     * applyDisplayCutoutInsets, so content pinned to them avoids the cutout.
     */
    protected var leftGuideline: Guideline? = null
        private set
    protected var rightGuideline: Guideline? = null
        private set
    protected var topGuideline: Guideline? = null
        private set
    protected var bottomGuideline: Guideline? = null
        private set
    private var backgroundView: View? = null
    private var cachedViews: HashMap<*, *>? = null
    // ReadyFragment's views under the names this page reads them by.
    private val readyCountDownView get() = countDownView
    private val containerLy get() = rootLayout
    private val subTitleTv get() = descView
    private val playView get() = playerView
    /**
     * These are aliases for subclasses: progressRing and readyCountDownView both read
     * countDownView, and nameText and subTitleTv both read descView, so a change through either
     * name reaches the same view.
     */
    protected val progressRing get() = countDownView
    protected val headerView get() = skipButton
    protected val nameText get() = descView
    protected val timerLimit get() = readyCountdown
    protected val countdownHelper get() = playerView
    /**
     * Assigning this also calls setDislikeShown with the same value; direct setDislikeShown calls
     * elsewhere in this class leave the flag untouched, so it reflects only assignments made here.
     */
    protected var isDislikeShowing = false
        set(value) { field = value; setDislikeShown(value) }

    /**
     * Closing takes the same path as an exit request: countdown stop, panel close and host report.
     */
    open fun onCloseAction() = onExitRequested()

    /**
     * Only the action status is restored; when the bundle has no "state_action_status" entry,
     * defaultStatus is used.
     */
    override fun restoreState(savedInstanceState: Bundle) {
        actionStatus = savedInstanceState.getInt("state_action_status", defaultStatus)
    }

    override fun onContainerAttached(containerLy: ViewGroup?) {
        // Nothing to add to the container.
    }

    /**
     * super runs first so the inherited views are bound before these; each cast is to a nullable
     * type, so a lookup that returns null leaves its field null.
     */
    override fun bindViews() {
        super.bindViews()
        progressBar = findViewById(BasePickerHolder.progressBar) as ProgressBar?
        settingsView = findViewById(BasePickerHolder.settingsButton)
        orientationButton = findViewById(BasePickerHolder.orientationButton) as ImageView?
        leftGuideline = findViewById(BasePickerHolder.leftGuideline) as Guideline?
        rightGuideline = findViewById(BasePickerHolder.rightGuideline) as Guideline?
        topGuideline = findViewById(BasePickerHolder.topGuideline) as Guideline?
        bottomGuideline = findViewById(BasePickerHolder.bottomGuideline) as Guideline?
        backgroundView = findViewById(BasePickerHolder.backgroundView)
        likeButton = findViewById(BasePickerHolder.likeButton) as ImageView?
        dislikeButton = findViewById(BasePickerHolder.dislikeButton) as ImageView?
    }

    override fun getLayoutId(): Int {
        return Layouts.actionFeedback
    }

    /**
     * Returns before calling super when the fragment is detached or the ring view is null, so the
     * inherited countdown setup is skipped as well in those cases.
     */
    override fun setupCountDown() {
        val countdownView = readyCountDownView
        if (!isAdded || countdownView == null) return

        super.setupCountDown()
        // The ring's line width is 8 dp in pixels: at density 2.0 that is 16 px, at density 3.0 it
        // is 24 px.
        val density = resources.displayMetrics.density
        countdownView.setProgressLineWidth(8 * density)
        if (WindowUtils.isLandscape(this)) {
            countdownView.setBgColor(
                ContextCompat.getColor(
                    requireActivity(),
                    BaseActivity.countdownBackground
                )
            )
        } else {
            countdownView.setBgColor(
                ContextCompat.getColor(
                    requireActivity(),
                    BaseActivity.countdownBackground
                )
            )
        }
        countdownView.setTextColor(
            ContextCompat.getColor(
                requireActivity(),
                BaseActivity.textColor
            )
        )
        countdownView.setColor(
            ContextCompat.getColor(
                requireActivity(),
                BaseActivity.countdownColor
            )
        )
        countdownView.setTextSize(
            resources.getDimension(ViewIds.thirdViewId)
        )
        countdownView.setFontId(ResIds.resId)
        val startColor = ContextCompat.getColor(
            requireActivity(),
            BaseActivity.countdownStrokeStart
        )
        val endColor = ContextCompat.getColor(
            requireActivity(),
            BaseActivity.countdownStrokeEnd
        )
        countdownView.k(
            startColor,
            endColor
        )
        // Posted so the resize runs on a later main-thread turn, after this setup has returned.
        containerLy.post { adjustPlayerSize() }
    }

    open fun clearCachedViews() {
        cachedViews?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The cache is cleared after super has torn down the view, so no entries carry over to the
        // next view.
        clearCachedViews()
    }

    /**
     * When the status read for the current step is 2, the value that updateLikeIcons shows as a
     * selected dislike, only the helper call and the icon refresh run; for any other status the
     * player call is made and the reason panel is added too.
     */
    open fun onDislikeClick() {
        ClickPulse.instance.pulse(dislikeButton)
        val currentStatus = LikeAndDislikeHelper.d(
            sharedData.currentStep()
        )
        if (currentStatus == 2) {
            LikeAndDislikeHelper.b(sharedData.currentStep())
            updateLikeIcons()
        } else {
            LikeAndDislikeHelper.b(sharedData.currentStep())
            updateLikeIcons()
            setDislikeShown(true)
            playView.c()
            // The tag "DislikeFragment" must match the lookups in hideDislikeFragment and
            // isDislikeFragmentShown, or closing the panel and the bus handler's check stop
            // finding it.
            val transaction = childFragmentManager.beginTransaction()
            transaction.add(
                BasePickerHolder.dislikeContainer,
                DislikeReasonFragment.newInstance(sharedData.action.actionId), "DislikeFragment"
            )
            transaction.commit()
        }
    }

    open fun onLikeClick() {
        ClickPulse.instance.pulse(likeButton)
        LikeAndDislikeHelper.c(sharedData.currentStep())
        updateLikeIcons()
    }

    /**
     * Does nothing when shouldShowTimer is false; otherwise it stops the shared CountdownTimer and
     * posts the ring update, so the update runs on the main thread after the stop.
     */
    override fun stopCountdown() {
        if (!shouldShowTimer()) return
        CountdownTimer.getInstance().stop()
        val cv = readyCountDownView
        if (cv != null) {
            cv.post {
                readyCountDownView.i()
            }
        }
    }

    /**
     * The flag and the player call run even when no panel exists; only the remove and commit
     * depend on finding the tagged child.
     */
    open fun hideDislikeFragment() {
        setDislikeShown(false)
        playView.f()
        val transaction = childFragmentManager.beginTransaction()
        val fragment = childFragmentManager.findFragmentByTag("DislikeFragment")
        if (fragment != null) {
            transaction.remove(fragment)
            transaction.commit()
        }
    }

    override fun onExitRequested() {
        // The countdown is stopped before the host check, so it halts even when the fragment is
        // detached or the host is not a WorkoutInfoProvider.
        stopCountdown()
        if (isAdded && activity is WorkoutInfoProvider) {
            // The reason panel is closed only while the status is dislikeStatus. The exit choice
            // is reported only to a WorkoutInfoProvider host.
            if (actionStatus == dislikeStatus) {
                hideDislikeFragment()
            }
            (activity as WorkoutInfoProvider).reportExitChoice()
        }
    }

    /**
     * True while a child fragment tagged "DislikeFragment" is registered, whatever
     * isDislikeShowing holds.
     */
    val isDislikeFragmentShown: Boolean
        get() = childFragmentManager.findFragmentByTag("DislikeFragment") != null

    /**
     * Starts SoundOptionsActivity only while an activity is attached; otherwise nothing happens.
     */
    open fun openSettings2() {
        activity?.let {
            val intent = Intent(activity, SoundOptionsActivity::class.java)
            it.startActivity(intent)
        }
    }


    /**
     * Both orientations clone the same layout id, so the constraints that result come from the
     * resources resolved for the new configuration; in code only the background color differs.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (isAdded) {
            transitionHelper!!.beginTransition(
                containerLy
            )
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                val constraintSet = ConstraintSet()
                constraintSet.clone(activity, getLayoutId())
                constraintSet.applyTo(containerLy as ConstraintLayout)
                backgroundView?.setBackgroundColor(
                    ContextCompat.getColor(
                        requireActivity(),
                        BaseActivity.backgroundLandscape
                    )
                )
            } else {
                val constraintSet = ConstraintSet()
                constraintSet.clone(activity, getLayoutId())
                constraintSet.applyTo(containerLy as ConstraintLayout)
                backgroundView?.setBackgroundColor(
                    ContextCompat.getColor(
                        requireActivity(),
                        BaseActivity.backgroundPortrait
                    )
                )
            }
            // The description, insets, orientation icon and skip header all depend on orientation,
            // so each is rebuilt after the constraints are swapped.
            showDescription()
            applyDisplayCutoutInsets()
            transitionHelper!!.endTransition(containerLy)
            updateOrientationButton()
            updateHeaderText()
        }
        // Runs even when the fragment is detached; an exception from these player calls is printed
        // and swallowed rather than passed on to the caller.
        try {
            if (actionStatus == defaultStatus) {
                playView.f()
            }
            playView.post { playView.e() }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Makes the ring square: width and height both take the secondViewId dimension in pixels, so a
     * value of 240 px gives a 240 × 240 ring.
     */
    override fun adjustPlayerSize() {
        if (!isAdded) {
            return
        }
        val halfwidth = resources.getDimensionPixelSize(ViewIds.secondViewId)
        val counterimg = readyCountDownView
        counterimg.setWidth(halfwidth)
        counterimg.layoutParams.width = halfwidth
        counterimg.layoutParams.height = halfwidth
    }

    /**
     * Created with the fragment rather than with its view, so one helper serves every
     * configuration change.
     */
    private val transitionHelper = TransitionHelper()


    /**
     * On rotation onConfigurationChanged repeats only the insets, orientation icon and header
     * steps; the progress bar and click wiring are set only here.
     */
    override fun setupViews(bundle: Bundle?) {
        super.setupViews(bundle)

        setupProgressBar()
        setupSettingsButton()
        setupLikeDislikeClicks()
        applyDisplayCutoutInsets()
        updateOrientationButton()
        updateHeaderText()
    }

    /**
     * Display cutouts are read only from API 28 (P), so earlier versions keep the guideline
     * positions from the layout. The work is posted because rootWindowInsets is null until the
     * decor view is attached; with no cutout reported, the guidelines stay as they are.
     */
    private fun applyDisplayCutoutInsets() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) return
        val protectedView = activity?.window?.decorView ?: return

        protectedView.post {
            val cutout = protectedView.rootWindowInsets?.displayCutout ?: return@post

            // Apply guideline offset
            leftGuideline?.setGuidelineBegin(cutout.safeInsetLeft)
            // Left and top offsets count from the start edges and right and bottom from the end
            // edges, so each guideline sits its side's safe inset in from that edge.
            rightGuideline?.setGuidelineEnd(cutout.safeInsetRight)
            topGuideline?.setGuidelineBegin(cutout.safeInsetTop)
            bottomGuideline?.setGuidelineEnd(cutout.safeInsetBottom)
        }
    }

    /**
     * Posted and checked with isActive, so the bar is set only if the fragment is still active
     * when the post runs. The maximum is the step count and the progress is the current step, so
     * 10 steps at step 3 fills 3/10.
     */
    private fun setupProgressBar() {
        progressBar?.post {
            if (isActive()) {
                progressBar?.max = sharedData.steps.size
                progressBar?.setProgress(sharedData.currentStep())
            }
        }
    }

    /**
     * The listener is attached only if the fragment is added when setup runs.
     */
    private fun setupSettingsButton() {
        if (!isAdded) return
        settingsView?.setOnClickListener {
            openSettings2()
        }
    }

    /**
     * The icons are refreshed before the listeners are attached, so they show the stored status
     * from the start.
     */
    open fun setupLikeDislikeClicks() {
        updateLikeIcons()

        dislikeButton?.setOnClickListener {
            onDislikeClick()
        }
        likeButton?.setOnClickListener {
            onLikeClick()
        }
    }

    /**
     * Maps the value for the current step to icons: 0 shows both normal, 1 shows like selected, 2
     * shows dislike selected; any other value leaves both icons as they were.
     */
    private fun updateLikeIcons() {
        when (LikeAndDislikeHelper.d(
            sharedData.currentStep()
        )) {
            0 -> {
                this.likeButton?.setImageResource(Icons.likeNormal)
                this.dislikeButton?.setImageResource(Icons.dislikeNormal)
            }

            1 -> {
                this.likeButton?.setImageResource(Icons.likeSelected)
                this.dislikeButton?.setImageResource(Icons.dislikeNormal)
            }

            2 -> {
                this.likeButton?.setImageResource(Icons.likeNormal)
                this.dislikeButton?.setImageResource(Icons.dislikeSelected)
            }
        }
    }

    /**
     * Orientations other than landscape or portrait leave the icon unchanged, and a click then
     * does nothing.
     */
    private fun updateOrientationButton() {
        val orientation = resources.configuration.orientation
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            orientationButton?.setImageResource(Icons.iconLandscape)
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            orientationButton?.setImageResource(Icons.iconPortrait)
        }

        orientationButton?.setOnClickListener {
            if (!isAdded) return@setOnClickListener
            // Orientation is read again at click time because this listener stays in place across
            // rotations that onConfigurationChanged handles.
            val orientation = resources.configuration.orientation
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // Setting requestedOrientation fixes the activity to that orientation, so turning
                // the device no longer switches it back.
                requireActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                orientationButton?.setImageResource(Icons.iconLandscape)
            } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                requireActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                orientationButton?.setImageResource(Icons.iconPortrait)
            }
        }
    }

    /**
     * In landscape the icon sits inline at the end of the skip text; in portrait the text is
     * emptied and the icon becomes the relative end compound drawable.
     */
    private fun updateHeaderText() {
        val skipButton = skipButton as TextView

        if (WindowUtils.isLandscape(this)) {
            // The trailing space is the character the image span replaces, over [length-1,
            // length): a 4-letter label becomes 5 characters with the icon at index 4.
            val textWithSpace = requireContext().getString(EditedWorkoutStore.skipButtonText) + " "
            // Clears any compound drawable left from portrait so the icon does not appear twice.
            skipButton.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null)

            val drawable = ContextCompat.getDrawable(requireActivity(), Icons.leadingIcon)
            // The icon is 24 dp square, so 72 px at density 3.0; the span draws the drawable at
            // these bounds.
            val size = LayoutUtils.dpToPx(activity, 24f)
            drawable?.setBounds(0, 0, size, size)
            drawable?.setColorFilter(
                ContextCompat.getColor(
                    requireActivity(),
                    BaseActivity.tintLandscape
                ), PorterDuff.Mode.MULTIPLY
            )

            val span = CachedImageSpan(drawable, ImageSpan.ALIGN_BASELINE)
            val spannable = SpannableString(textWithSpace)
            spannable.setSpan(
                span,
                textWithSpace.length - 1,
                textWithSpace.length,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
            skipButton.text = spannable
        } else {
            val drawable = ContextCompat.getDrawable(requireActivity(), Icons.trailingIcon)
            skipButton.text = ""
            skipButton.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, drawable, null)
        }
    }

    /**
     * Two spaces are appended to the action title and the image span replaces the last one,
     * leaving one visible space before the tip icon: "Squat" becomes 7 characters with the icon at
     * index 6.
     */
    override fun showDescription() {
        val fivePx = LayoutUtils.dpToPx(activity, 22f)
        val mTipDrawable = resources.getDrawable(Icons.subtitleIcon)
        // The tip icon is 22 dp square; the span draws it at these bounds.
        mTipDrawable.setBounds(0, 0, fivePx, fivePx)

        if (WindowUtils.isLandscape(this)) {
            mTipDrawable.setColorFilter(
                ContextCompat.getColor(
                    requireActivity(),
                    BaseActivity.tintLandscape
                ), PorterDuff.Mode.MULTIPLY
            )
            subTitleTv.setTextColor(
                ContextCompat.getColor(
                    requireActivity(),
                    BaseActivity.textColor
                )
            )
            // Landscape aligns the description to the left and portrait centers it; the text color
            // is the same in both.
            subTitleTv.gravity = Gravity.LEFT
        } else {
            mTipDrawable.setColorFilter(
                ContextCompat.getColor(
                    requireActivity(),
                    BaseActivity.tintPortrait
                ), PorterDuff.Mode.MULTIPLY
            )
            subTitleTv.setTextColor(
                ContextCompat.getColor(
                    requireActivity(),
                    BaseActivity.textColor
                )
            )
            subTitleTv.gravity = Gravity.CENTER
        }
        titleView.setTextColor(ContextCompat.getColor(requireActivity(), BaseActivity.textColor))
        val span = CachedImageSpan(mTipDrawable, ImageSpan.ALIGN_BASELINE)
        val desStr = sharedData.actionInfo().title + "  "
        val len = desStr.length
        val spannableString = SpannableString(desStr)
        spannableString.setSpan(span, len - 1, len, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        subTitleTv.text = spannableString

        // Tapping the description goes to onExitClick through a debounced click handler.
        ViewClickUtils.setDebouncedClick(subTitleTv) { onExitClick() }
    }

    override fun createCountdownHelper(): SpeakerHelper {
        // The speaker is built from the same sharedData the page reads steps and action info from.
        return ReadySpeaker(sharedData)
    }

    /**
     * Delivered on the main thread and ignored while detached, because both branches touch views
     * and the player.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSwitchFragEvent(event: SwitchFragEvent) {
        if (!isAdded) {
            return
        }
        if (event is FinishEvent) {
            setDislikeShown(true)
            playView.c()
        } else if (event is BackToExerciseEvent) {
            // The flag and the player are restored only when no reason panel is open, so an open
            // panel keeps its shown state after a back-to-exercise event.
            if (!this.isDislikeFragmentShown) {
                setDislikeShown(false)
                playView.f()
            }
        }
    }
}
