/*
 * Shows an exercise detail screen on top of a workout player by extending the preview fragment
 * base, and adapts it to orientation, display cutouts and the hosting activity. On view creation
 * it takes the helper from a PauseActivity host, lays out the detail panel, fills the duration or
 * repeat label, and logs a show event named after the workout kind. Outside a WorkoutActivity,
 * skipping is a two-step dismissal. animateDetailOut fades the backdrop and slides the panel down,
 * then its end listener sets closeMode and calls onSkipAction again, which pops the back stack and
 * posts a PlayerCloseEvent. The companion helpers take the fragment as an argument, so posted
 * callbacks and listeners reach its views through it.
 */
package app.home

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.res.Configuration
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import app.action.WorkoutActivity
import app.event.PlayerCloseEvent
import app.picker.TabStyler
import app.theme.TimeFormatter
import app.zenriro.PreviewFragment
import app.theme.LayoutUtils
import analytics.EventLogger
import com.google.android.material.tabs.TabLayout
import com.evvavo.shap.for_.you.R
import com.evvavo.shap.for_.you.activity.ActionActivity
import com.evvavo.shap.for_.you.activity.PauseActivity
import com.evvavo.shap.for_.you.data.WorkoutCatalog
import com.evvavo.shap.for_.you.utils.ContextFactory
import com.evvavo.shap.for_.you.utils.StringUtilsKt.capitalizeWords

class PlayerFragment : PreviewFragment() {
    private var topGuide: Guideline? = null
    private var bottomGuide: Guideline? = null
    private var leftGuide: Guideline? = null
    private var rightGuide: Guideline? = null
    /**
     * Values for the inherited dismissState: hideMode while the exit animation runs, closeMode
     * once it has ended.
     */
    private val hideMode = 1
    private val closeMode = 2
    /**
     * Extra analytics key part for plan workouts: the back data priority under ActionActivity, or
     * the current day under PauseActivity; it stays 0 under any other host.
     */
    private var variant = 0
    /**
     * Compared with dismissState in onSkipAction to decide when the exit animation starts.
     */
    private var exitMode = 0
    init {
        when (val activity = activity) {
            is ActionActivity -> variant = activity.backData!!.priority
            is PauseActivity -> variant = activity.curDay
        }
    }

    /**
     * Fills the title and value pair from the current action. For a timed action the time is
     * multiplied by 1000 before formatting, so 45 is passed as 45000; otherwise the raw number is
     * shown as a repeat count.
     */
    private fun updateTimeLabel() {
        // Returns early when detached, because getString below needs the activity.
        if (!isAdded) return
        var txt: String?
        if (isTimeBased) {
            repeatTitleView.text = activity!!.getString(R.string.title_duration)
            txt = TimeFormatter.format(helper.currentAction.time * 1000L)
            repeatView.text = txt
        } else {
            repeatTitleView.text = activity!!.getString(R.string.title_repeat)
            txt = helper.currentAction.time.toString()
            repeatView.text = txt
        }
    }

    /**
     * Under a PauseActivity, the host's helper is adopted and switched to paused preview before
     * super.onViewCreated, so the base setup starts from that state.
     */
    override fun onViewCreated(savedInstanceState: Bundle?) {
        if(activity!=null){
            if(activity is PauseActivity){
                (activity as PauseActivity).let {
                    helper=it.helper
                    helper.setPaused(true)
                    helper.setPreview(true)
                }

            }
        }
        super.onViewCreated(savedInstanceState)
        adjustDetailLayout()
        requireView().findViewById<ImageView>(R.id.close).setOnClickListener { onCloseClicked(this, it) }
        updateTimeLabel()
        // The variant is read again here, once the fragment has its activity.
        when (val activity = activity) {
            is ActionActivity -> variant = activity.backData!!.priority
            is PauseActivity -> variant = activity.curDay
        }
        val event: String
        // The event name checks for a plan first, then for a main workout, and falls back to the
        // remaining kind.
        event = if (WorkoutCatalog.INSTANCE.isPlanId(helper.workout!!.id)) "def_exe_show"
        else if (WorkoutCatalog.INSTANCE.isMainWorkout(helper.workout!!.id)) "exp_exe_show"
        else "dis_exe_show"
        // The payload joins id, level, plan id and the GlobalText value with underscores, and plan
        // workouts insert the variant after the id. For example, id 3, variant 2, level 1 and plan
        // 7 give 3_2_1_7_ followed by the text value.
        EventLogger.logEvent(context, event, "${if(WorkoutCatalog.INSTANCE.isPlanId(helper.workout!!.id)) "${helper.workout!!.id}_$variant" else helper.workout!!.id}_${helper.level}_${helper.plan.id}_${GlobalText.getValue()}")
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_exercise_detail
    }

    override fun setupTabs() {
        if (!isAdded) return
        // Clearing first keeps repeated calls from stacking duplicate listeners on the same tabs.
        tabLayout?.clearOnTabSelectedListeners()
        val tabTextSize = resources.getDimensionPixelSize(R.dimen.f3)
        TabStyler.instance.setTextSize(tabTextSize.toFloat())
        tabLayout?.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab) {}

            override fun onTabSelected(tab: TabLayout.Tab) {
                if (!isAdded) return
                TabStyler.instance.styleSelectedTab(activity!!, tab)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                if (!isAdded) return
                TabStyler.instance.styleUnselectedTab(activity!!, tab)
            }
        })
        tabLayout!!.setupWithViewPager(viewPager)
        // Hint setup is posted to the main looper so it runs after the tabs are linked;
        // showTabHint checks again that the fragment is still attached.
        Handler(Looper.getMainLooper()).post { showTabHint(this@PlayerFragment) }
    }

    override fun bindPlayer() {
        val ctx = activity ?: return
        // Nothing is bound until media frames are available.
        val frames = actionMedia ?: return
        // A WorkoutActivity host gets a player built from the action frames; any other host gets
        // one from ContextFactory.
        if (ctx is WorkoutActivity) actionPlayView.setPlayer(createPlayer(frames)) else actionPlayView.setPlayer(ContextFactory.instance.create(ctx))
        actionPlayView.play(actionMedia)
    }

    override fun bindViews() {
        super.bindViews()
        // A guideline may be missing from the layout, so these stay nullable and every later use
        // is null-safe.
        leftGuide = findViewById(R.id.left_guide) as Guideline?
        rightGuide = findViewById(R.id.right_guide) as Guideline?
        topGuide = findViewById(R.id.top_guide) as Guideline?
        bottomGuide = findViewById(R.id.bottom_guide) as Guideline?
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        adjustDetailLayout()
    }

    /**
     * Inside a WorkoutActivity the base skip runs. Elsewhere the outcome depends on dismissState,
     * and nothing happens while it equals hideMode.
     */
    override fun onSkipAction() {
        if (activity != null) {
            if (activity is WorkoutActivity) {
                super.onSkipAction()
                return
            } else if (dismissState == closeMode) {
                // Order: reset the transition, leave the back stack, then notify subscribers that
                // the player closed.
                resetTransition()
                fragmentManager?.popBackStack()
                org.greenrobot.eventbus.EventBus.getDefault().post(PlayerCloseEvent())
            } else if (dismissState == exitMode) {
                animateDetailOut()
            }
        }
    }

    override fun readState(savedInstanceState: Bundle?) {
        super.readState(savedInstanceState)
        requireView().findViewById<TextView>(R.id.actionName).text = capitalizeWords(helper.actionDetail.name)
    }

    /**
     * Landscape makes the panel full width, shows the close button and hides the title; portrait
     * does the reverse and uses a rounded-corner background.
     */
    private fun adjustDetailLayout() {
        val detailContainer = detailView
        if (resources.configuration.orientation ==
            Configuration.ORIENTATION_LANDSCAPE
        ) {
            (detailContainer.layoutParams as ConstraintLayout.LayoutParams).matchConstraintPercentWidth = 1f
            requireView().findViewById<ImageView>(R.id.close).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.actionName).visibility = View.GONE
            detailContainer.setBackgroundColor(
                resources.getColor(R.color.workout_color)
            )
        } else {
            requireView().findViewById<ImageView>(R.id.close).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.actionName).visibility = View.VISIBLE
            detailContainer.setBackgroundResource(R.drawable.bottom_corners_bg)
        }
        // Cutout data exists only from API 28. Reading it is posted to the decor view so that it
        // runs on a later pass of the main loop.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            activity?.window?.decorView?.let { decorView ->
                decorView.post { applyCutoutInsets(decorView, this) }
            }
        }
    }

    override fun startTipsPlayer() {
        super.startTipsPlayer()
        // Uses the same naming and payload scheme as the show event, with a video suffix.
        val event: String = if (WorkoutCatalog.INSTANCE.isPlanId(helper.workout!!.id))
            "def_exe_video_show"
        else if (WorkoutCatalog.INSTANCE.isMainWorkout(helper.workout!!.id))
            "exp_exe_video_show"
        else "dis_exe_video_show"
        EventLogger.logEvent(context, event, "${if(WorkoutCatalog.INSTANCE.isPlanId(helper.workout!!.id)) "${helper.workout!!.id}_$variant" else helper.workout!!.id}_${helper.level}_${helper.plan.id}_${GlobalText.getValue()}")
    }

    private fun animateDetailOut() {
        if (!isAdded) return
        dismissState = hideMode
        // Fades the backdrop alpha from 0x7F to 0 over 300 ms, while the panel slides down by one
        // screen height over the same time.
        val fadeAnimator = ValueAnimator.ofInt(0x7F, 0).apply {
            duration = 300
            addUpdateListener { animateFade(this@PlayerFragment, it) }
        }
        fadeAnimator.start()
        detailView.animate().translationY(
            LayoutUtils.getScreenHeight(activity).toFloat()
        ).setDuration(300).setListener(
            object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationEnd(animation: Animator) {
                    // Setting closeMode before calling onSkipAction again sends that call to the
                    // pop branch instead of restarting this animation.
                    dismissState = closeMode
                    onSkipAction()
                }
            }
        ).start()
    }

    companion object {
        private fun animateFade(fragment: PlayerFragment, animator: ValueAnimator) {
            // Alpha comes from the animator; for example, a value of 0x40 gives roughly
            // quarter-opaque black.
            fragment.rootLayout.setBackgroundColor(
                Color.argb(
                    animator.animatedValue as Int, 0, 0, 0
                )
            )
        }

        /**
         * Moves each guideline inward by the matching safe inset, with left and top measured from
         * the start edge and right and bottom from the end edge. Without a cutout, the guidelines
         * keep their current values.
         */
        private fun applyCutoutInsets(view: View, fragment: PlayerFragment) {
            val cutout = view.rootWindowInsets?.displayCutout
            if (cutout != null) {
                fragment.leftGuide?.setGuidelineBegin(cutout.safeInsetLeft)
                fragment.rightGuide?.setGuidelineEnd(cutout.safeInsetRight)
                fragment.topGuide?.setGuidelineBegin(cutout.safeInsetTop)
                fragment.bottomGuide?.setGuidelineEnd(cutout.safeInsetBottom)
            }
        }

        private fun showTabHint(fragment: PlayerFragment) {
            // The post may run after the fragment has detached, hence the guard.
            if (fragment.activity == null || !fragment.isAdded) return
            TabStyler.instance.setupTabs(
                fragment.activity,
                fragment.tabLayout!!, 0
            )
        }

        private fun onCloseClicked(fragment: PlayerFragment, view: View) {
            // The close button delegates to onSkipClick; the clicked view is not used.
            fragment.onSkipClick()
        }
    }
}
