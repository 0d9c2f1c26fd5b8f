/*
 * Shows an exercise preview as a panel that slides up over a dimmed background, with a two-page
 * pager: a preview page and a video page. The first launch animates the panel in. A restored state
 * shows it at once. A tap on the background or a skip request first slides the panel out, and only
 * after that passes the skip on to InfoFragment. dismissState is shared by the close listener, the
 * slide-out animation and onSkipAction, and it keeps that order. watchStatus is set by page
 * changes and read when SwitchFragEvent arrives, to decide whether the tips player is started
 * again.
 */
package app.zenriro

import com.evvavo.shap.for_.you.R
import analytics.EventLogger
import android.animation.Animator
import android.animation.ValueAnimator
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import app.action.InfoFragment
import app.data.SharedData
import app.prefs.ScreenUtils
import app.theme.LayoutUtils
import app.picker.TabStyler
import app.theme.WindowUtils
import app.theme.WorkoutState
import com.google.android.material.tabs.TabLayout
import app.event.BackToExerciseEvent
import app.event.FinishEvent
import app.event.SwitchFragEvent
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.helper.TransitionHelper

/**
 * Binds its own layouts into the fields InfoFragment declares, and replaces the inherited skip
 * with one that runs the exit animation first.
 */
open class PreviewFragment : InfoFragment() {
    protected lateinit var videoView: View
    protected lateinit var previewView: View
    protected var infoView: View? = null
    protected var viewPager: ViewPager? = null
    protected var tabLayout: TabLayout? = null
    // 0: shown, 1: closing, 2: closed
    protected var dismissState = 0

    /**
     * Index 0 is the preview page and index 1 is the video page; the adapter and onPageSelected
     * both depend on this order.
     */
    protected val pageViews = mutableListOf<View>()
    /**
     * The adapter reads pageViews on every call, so the list must be filled before the adapter is
     * set on the pager.
     */
    private val pagerAdapter = PreviewPagerAdapter()
    protected lateinit var repeatTitleTv: TextView
    protected lateinit var repeatTv: TextView
    protected lateinit var detailView: ViewGroup
    // InfoFragment's video container and extra line under the names this page binds them by.
    private var videoContainer: ViewGroup? get() = pauseLayout; set(value) { pauseLayout = value }
    private var tipView: TextView? get() = repsView; set(value) { repsView = value }
    // The names the info page of ActionActivity and PauseActivity (PlayerFragment) reads.
    protected var helper: SharedData get() = sharedData; set(value) { sharedData = value }
    protected val repeatTitleView get() = repeatTitleTv
    protected val repeatView get() = repeatTv

    /** Stops the sheet's running slide before the page is taken away. */
    protected fun resetTransition() = detailView.animate().cancel()

    // Leaving the page stops the video; coming back goes on with it when it was being watched.
    private fun onSwitchFrag(shown: Boolean) {
        if (!shown) tipsPlayer?.s() else if (watchStatus == 1) startTipsPlayer()
    }
    override fun getLayoutId(): Int {
        return R.layout.fragment_preview
    }

    /**
     * Rebuilds the panel constraints from layout_preview_detail for the new orientation, then
     * recomputes the width percentage and sets the background click handler again.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (!isAdded) {
            return
        } else {
            // The constraint set is applied between the beginTransition and endTransition calls of
            // transitionHelper.
            transitionHelper.beginTransition(detailView)
            val constraintSet = ConstraintSet()
            constraintSet.clone(activity, R.layout.layout_preview_detail)
            constraintSet.applyTo(detailView as ConstraintLayout)
            transitionHelper.endTransition(detailView)
            adjustDetailLayout()
            setupCloseListener()
        }
    }

    override fun bindViews() {
        // Both pages are inflated with no parent, so they stay outside the view tree until the
        // pager adapter adds them.
        videoView = LayoutInflater.from(activity).inflate(R.layout.layout_info_youtube, null)
        previewView = LayoutInflater.from(activity).inflate(R.layout.layout_info_preview, null)
        // Looked up in previewView rather than the fragment root, because that layout is still
        // detached at this point.
        actionPlayView = previewView.findViewById(R.id.action_play_view)
        videoContainer = videoView.findViewById(R.id.video_container)
        skipButton = findViewById(R.id.skip_button)
        timeView = findViewById(R.id.tv_time) as TextView
        tipView = findViewById(R.id.tv_tip) as TextView
        descView = findViewById(R.id.tv_desc) as TextView
        infoLayout = findViewById(R.id.info_layout) as ViewGroup
        toggleButton = findViewById(R.id.toggle_button)
        rootLayout = findViewById(R.id.root_layout) as ConstraintLayout
        repeatTitleTv = findViewById(R.id.tv_repeat_title) as TextView
        repeatTv = findViewById(R.id.tv_repeat) as TextView
        detailView = findViewById(R.id.detail_view) as ViewGroup
        infoView = findViewById(R.id.info_view)
        // These are nullable casts, so a layout without these ids leaves them null and the later
        // ?. calls do nothing.
        viewPager = findViewById(R.id.view_pager) as ViewPager?
        tabLayout = findViewById(R.id.tab_layout) as TabLayout?
    }

    /**
     * The pager calls this on page changes; here it has no effect.
     */
    override fun showStartState() {
    }

    override fun showPauseState() {
    }

    fun setupVideoLayout(relativeLayout: ViewGroup?) {}
    /**
     * The close listener and the width are set before the panel is shown, so a tap during the
     * slide-in already dismisses it.
     */
    override fun onViewCreated(savedInstanceState: Bundle?) {
        super.onViewCreated(savedInstanceState)
        setupCloseListener()
        adjustDetailLayout()
        if (savedInstanceState == null) {
            // Initial launch, play in animation
            Handler(Looper.getMainLooper()).post(Runnable { animateDetailIn() })
        } else {
            // State restored, board fully visible
            rootLayout.setBackgroundColor(Color.argb(127, 0, 0, 0))
            detailView.visibility = View.VISIBLE
        }
        // Reset so a newly created view accepts the close tap again.
        dismissState = 0
        updateRepeatText()
        // The pager must have its adapter before setupTabs links the tabs, because the tab titles
        // come from getPageTitle.
        setupViewPager()
        setupTabs()
    }

    private fun setupViewPager() {
        if (!isAdded) {
            return
        }
        // Cleared first so that calling this again does not add the two pages twice.
        pageViews.clear()
        pageViews.add(previewView)
        pageViews.add(videoView)
        viewPager?.adapter=pagerAdapter
        viewPager?.pageMargin=LayoutUtils.dpToPx(activity, 16.0f)
        viewPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener{
            override fun onPageScrolled(i: Int, v: Float, i1: Int) {}
            override fun onPageScrollStateChanged(i: Int) {}
            override fun onPageSelected(i: Int) {
                if (i == 0) { // preview page
                    // watchStatus 0 means onSwitchFrag will not restart the player when the page
                    // is shown again.
                    watchStatus = 0
                    showStartState()
                    tipsPlayer?.s()
                } else { // video page
                    try {
                        // Builds a label such as eventId->1->exerciseId->stateName, where
                        // currentIndex 0 is logged as 1. A failure here is only printed, so the
                        // page switch still happens.
                        val eventId = WindowUtils.getWorkoutEventId(this@PreviewFragment)
                        EventLogger.logEvent(
                            activity,
                            "exepreview_click_video",
                            (eventId + "->"
                                    + (sharedData.currentIndex() + 1) + "->" + sharedData.currentExercise.id + "->"
                                    + WorkoutState.instance.stateName)
                        )
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    // Set before the player starts, so a later return to the page resumes the
                    // video.
                    watchStatus = 1
                    showPauseState()
                    startTipsPlayer()
                }
            }

        })
    }

    private fun updateRepeatText() {
        if (!isAdded) {
            return
        } else {
            val repeat: String
            // Only the title and the unit differ between the branches: a time of 30 becomes "30 s"
            // when time-based and "30" otherwise.
            if (isTimeBased) {
                repeatTitleTv.text = activity!!.getString(R.string.title_duration)
                repeat = sharedData.currentAction.time
                    .toString()+" s"
            } else {
                repeatTitleTv.text = activity!!.getString(R.string.title_repeat)
                repeat = sharedData.currentAction.time
                    .toString()
            }
            repeatTv.text = repeat
            return
        }
    }

    private fun adjustDetailLayout() {
        if (infoView != null) {
            // Orientation 2 is Configuration.ORIENTATION_LANDSCAPE, where the panel takes 95% of
            // the width; any other orientation gives 90%.
            val orientation: Int = resources.configuration.orientation
            val params = infoView!!.layoutParams as ConstraintLayout.LayoutParams
            params.matchConstraintPercentWidth = if (orientation == 2) 0.95f else 0.9f
        }
    }

    open fun setupTabs() {
        if (!isAdded) {
            return
        }
        // Converts 18dp to pixels before handing the size to TabStyler.
        TabStyler.instance.setTextSize(ScreenUtils.dpToPx(activity!!, 18.0f).toFloat())
        tabLayout?.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab) {}
            override fun onTabSelected(tab: TabLayout.Tab) {
                if (!isAdded) {
                    return
                }
                TabStyler.instance.styleSelectedTab(activity!!, tab)
            }
            override fun onTabUnselected(tab: TabLayout.Tab) {
                if (!isAdded) {
                    return
                }
                TabStyler.instance.styleUnselectedTab(activity!!, tab)
            }
        })
        tabLayout?.getTabAt(0)?.select()
        tabLayout?.setupWithViewPager(viewPager)
        // Runs on a later main-thread pass, so it checks again that the fragment is still attached
        // before styling the tabs.
        Handler(Looper.getMainLooper())
            .post(
                Runnable {
                    if (activity == null || !isAdded) {
                        return@Runnable
                    }
                    TabStyler.instance.setupTabs(activity!!, tabLayout, 0)
                }
            )
    }

    /**
     * Fades the background alpha from 0 to 127 and slides the panel up from one screen height
     * below its place, both over 300 ms.
     */
    private fun animateDetailIn() {
        if (!isAdded) {
            return
        } else {
            val colorAnimator = ValueAnimator.ofInt(0, 127)
            colorAnimator.setDuration(300L)
            colorAnimator.addUpdateListener(
                object : ValueAnimator.AnimatorUpdateListener {
                    override fun onAnimationUpdate(animation: ValueAnimator) {
                        val alpha = animation.animatedValue as Int
                        rootLayout.setBackgroundColor(Color.argb(alpha, 0, 0, 0))
                    }
                }
            )
            colorAnimator.start()
            // The panel is moved off screen before it becomes visible, so it never flashes at its
            // final place.
            detailView.setY(LayoutUtils.getScreenHeight(activity))
            detailView.visibility = View.VISIBLE
            detailView.animate().translationY(0.0f).setDuration(300L).start()
            return
        }
    }

    /**
     * Open so subclasses can replace it; onConfigurationChanged calls it again after the
     * constraints are rebuilt.
     */
    open fun setupCloseListener() {
        rootLayout.setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(v: View) {
                    // Only state 0 starts the exit, so taps during or after the slide-out are
                    // ignored.
                    if (dismissState == 0) animateDetailOut()
                }
            }
        )
    }

    /**
     * Reverses animateDetailIn. Setting state 1 first stops taps and onSkipAction from starting a
     * second exit while this one runs.
     */
    private fun animateDetailOut() {
        if (!isAdded) {
            return
        }
        dismissState = 1
        val colorAnimator = ValueAnimator.ofInt(127, 0)
        colorAnimator.setDuration(300L)
        colorAnimator.addUpdateListener(
            object : ValueAnimator.AnimatorUpdateListener {
                override fun onAnimationUpdate(animation: ValueAnimator) {
                    val alpha = animation.animatedValue as Int
                    rootLayout.setBackgroundColor(Color.argb(alpha, 0, 0, 0))
                }
            }
        )
        colorAnimator.start()
        detailView.animate().translationY(LayoutUtils.getScreenHeight(activity)).setDuration(
            300L
        )
            .setListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}
                // State 2 makes the following onSkipAction call go on to InfoFragment's skip
                // instead of animating again.
                override fun onAnimationEnd(animation: Animator) {
                    dismissState = 2
                    onSkipAction()
                }

                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
            }).start()
    }

    /**
     * In state 0 the panel is animated out first, and that animation calls back here in state 2.
     * In state 1 the call does nothing.
     */
    override fun onSkipAction() {
        if (dismissState == 2) {
            super.onSkipAction()
        } else if (dismissState == 0) {
            animateDetailOut()
        }
    }

    /**
     * Used only by onConfigurationChanged to animate the constraint change.
     */
    private var transitionHelper = TransitionHelper()

    /**
     * Delivered on the main thread. FinishEvent passes true and BackToExerciseEvent passes false
     * to onSwitchFrag; any other SwitchFragEvent is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSwitchFragEvent(ev: SwitchFragEvent) {
        var root: Boolean?=null
        if (ev is FinishEvent) {
            root=true
        }else if(ev is BackToExerciseEvent){
            root=false
        }else{
            return
        }
        onSwitchFrag(root)
    }

    /**
     * Each page view serves as its own key object, so isViewFromObject only compares the view with
     * the returned key.
     */
    inner class PreviewPagerAdapter : PagerAdapter() {
        override fun getCount(): Int {
            return pageViews.size
        }

        override fun isViewFromObject(view: View, obj: Any): Boolean {
            return view == obj
        }

        /**
         * TabLayout reads these titles through setupWithViewPager. An empty title is returned
         * while the fragment is detached.
         */
        override fun getPageTitle(position: Int): CharSequence {
            return if (!isAdded) {
                return ""
            } else if (position == 0) {
                activity!!.getString(R.string.tab_preview)
            } else {
                activity!!.getString(R.string.tab_video)
            }
        }

        /**
         * Removes the stored view for that position so the same instance can be added again later.
         */
        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            (container as ViewPager).removeView(pageViews[position])
        }

        /**
         * Adds the stored view and returns that same view as the page key.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            (container as ViewPager).addView(pageViews[position])
            return pageViews[position]
        }
    }

    companion object
}
