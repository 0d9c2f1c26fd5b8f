/*
 * Shows one exercise of a workout in a fragment added over the host activity: its animation, name
 * and introduction, an editable repeat or time count, and a two-page pager whose second page opens
 * a video through a helper object. Arguments supply the workout and the starting position.
 * onCreateView reads them, restores position and count after recreation, finds the views, and then
 * loadCurrentExercise binds the action at that position and rebuilds the buttons, arrows, title,
 * pager and tabs. The prev and next arrows change the position and reload through that same path.
 * Saving reports position, action id and count to an OnExerciseSavedListener host, and closing
 * slides the tip view away and pops the back stack.
 */
package app.picker

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import analytics.EventLogger
import app.prefs.ThemeResources
import app.prefs.WorkoutUtils
import app.prefs.ScreenUtils
import app.theme.LayoutUtils

import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.cytevex.widget.ActionPlayView
import com.evvavo.shap.for_.you.R
import com.evvavo.shap.for_.you.activity.ExerciseInfoActivity
import com.evvavo.shap.for_.you.data.WorkoutCatalog
import com.evvavo.shap.for_.you.utils.ContextFactory
import com.evvavo.shap.for_.you.utils.NoScrollViewPager
import com.evvavo.shap.for_.you.utils.StringUtilsKt.capitalizeWords
import com.zj.lib.guidetips.ExerciseVo
import com.zjlib.workouthelper.utils.l_2
import com.zjlib.workouthelper.vo.ActionListVo
import com.zjlib.workouthelper.vo.WorkoutVo

import widget.RepeatTouchListener

import java.util.concurrent.TimeUnit

/**
 * The host activity must implement BackListener, because onCreateView casts to it.
 * OnExerciseSavedListener is optional and is only picked up in onAttach.
 */
class ExerciseInfoDialog : Fragment(), View.OnClickListener {
    /**
     * Becomes 1 when the pager selects the video page and 0 when the animation page is selected;
     * resetVideo also sets it back to 0.
     */
    private var currentPage = 0
    /**
     * True only while hideTip's slide-out animation runs.
     */
    private var animating = false

    private var decreaseButton: View? = null
    private var increaseButton: View? = null
    private var countText: TextView? = null
    private var setButton: TextView? = null
    private var resetButton: TextView? = null
    private var divider: View? = null

    private var editButton: TextView? = null
    private var restButton: TextView? = null
    private var headerLayout: LinearLayout? = null
    private var progressLayout: LinearLayout? = null
    private var prevImage: ImageView? = null
    private var nextImage: ImageView? = null
    private var indexText: TextView? = null
    private var totalText: TextView? = null
    private var titleText: TextView? = null
    private var videoPlaceholder: TextView? = null
    private var actionPlayView: ActionPlayView? = null
    private var scrollView: ScrollView? = null
    private var videoLayout: LinearLayout? = null
    private var tipView: View? = null
    private var firstPage: View? = null
    private var secondPage: View? = null
    private var currentAction: ActionListVo? = null
    private var lastAction: ActionListVo? = null
    private var exerciseVo: ExerciseVo? = null

    /**
     * The count being edited, in seconds for time exercises and in reps otherwise. For alternating
     * exercises it counts both sides, so the display shows half of it.
     */
    private var currentCount = 0
    /**
     * The action's stored time. When currentCount equals it, the count is drawn in red and
     * updateTimeControls hides set and reset.
     */
    private var targetCount = 0
    /**
     * Upper clamp for increases: 3600 (one hour in seconds) for unit "s", otherwise 1000.
     */
    private var maxCount = 0
    private var position = 0
    /**
     * Amount added or removed per press: 5 for time exercises and 1 otherwise, doubled at the
     * point of use for alternating exercises.
     */
    private var increment = 1
    /**
     * Lower clamp for decreases: 10 for time exercises and 1 otherwise, doubled in
     * setupCountControls for alternating exercises.
     */
    private var step = 1
    private var screenWidth = 0
    /**
     * When false, the decrease and increase buttons are hidden and the count cannot be changed.
     */
    private var enableEdit = false
    private var hasWorkout = false
    /**
     * 0 shows the edit and done buttons. Any other value shows rest, progress and divider, and
     * enables the switching in updateTimeControls.
     */
    private var fromSource = 0
    /**
     * Taps on the tip view are ignored until the slide-in animation has finished.
     */
    private var canSwipe = false
    /**
     * Used only in analytics keys, and only for plan workouts.
     */
    private var dayIndex = -1

    private var exerciseListener: OnExerciseSavedListener? = null
    /**
     * Set true after show commits its transaction and false after closeDialog finishes.
     */
    var isShowing = false
        private set

    private var backListener: BackListener? = null
    private var workoutVo: WorkoutVo? = null
    private var viewPager: NoScrollViewPager? = null
    private var closeButton: View? = null
    private var pagerContainer: ViewGroup? = null
    private var tabLayout: TabLayout? = null
    private var nameText: TextView? = null
    private var introText: TextView? = null
    private var doneButton: TextView? = null
    /**
     * Non-null only while a video helper exists. showVideoDialog creates at most one, and
     * releaseDialog or resetVideo clear it.
     */
    private var dialogHelper: l_2? = null
    protected val dialog: l_2? get() = dialogHelper

    /**
     * True only during onCreateView after recreation, so setupCountControls keeps the restored
     * count instead of the action's stored time.
     */
    private var isRestored = false
    /**
     * Pages backing the adapter, in the order secondPage then firstPage. Page 0 therefore holds
     * the ActionPlayView and page 1 holds the video container.
     */
    private val viewList = ArrayList<View>()
    private val pagerAdapter = ExercisePagerAdapter()

    companion object {
        // The argument keys must match the ones readArguments reads back.
        fun newInstance(
            workoutVo: WorkoutVo?,
            pos: Int,
            day: Int,
            from: Int,
            enableEdit: Boolean
        ): ExerciseInfoDialog {
            val args = Bundle()
            args.putSerializable("workoutVo", workoutVo)
            args.putInt("Pos", pos)
            args.putInt("From", from)
            args.putBoolean("EnableEdit", enableEdit)
            args.putInt("day", day)
            return ExerciseInfoDialog().apply {
                arguments = args
            }
        }
    }

    /**
     * Runs on each callback from the held decrease button's RepeatTouchListener.
     */
    private fun onDecreaseTouch(view: View) {
        adjustCount(false)
    }

    private fun onIncreaseTouch(view: View) {
        adjustCount(true)
    }

    /**
     * Decides tab and placeholder visibility from the video URL: tabs show only for a non-empty
     * URL, otherwise the placeholder shows. The second block covers null as well, so its result is
     * what applies.
     */
    private fun setupTabs() {
        exerciseVo!!.let {
            if (it.videoUrl == null) {
                tabLayout!!.visibility = View.GONE
            }
        }

        exerciseVo!!.let {
            if (!TextUtils.isEmpty(it.videoUrl)) {
                tabLayout!!.visibility = View.VISIBLE
                videoPlaceholder!!.visibility = View.INVISIBLE
            } else {
                tabLayout!!.visibility = View.GONE
                videoPlaceholder!!.visibility = View.VISIBLE
            }
        }

        // Tab labels come from the adapter's getPageTitle: "animation" for page 0 and "video" for
        // page 1.
        tabLayout!!.setupWithViewPager(viewPager)
        TabStyler.instance.setupTabs(activity, tabLayout!!, 0)
    }

    /**
     * Runs on every load. viewList is cleared first so the adapter never holds the pages twice.
     * Without a video URL, scrolling is disabled so the video page cannot be reached.
     */
    private fun setupViewPager() {
        viewList.clear()
        viewList.add(secondPage!!)
        viewList.add(firstPage!!)
        viewPager!!.adapter = pagerAdapter
        viewPager!!.pageMargin = ScreenUtils.dpToPx(activity!!, 16.0f)
        viewPager!!.setScrollable(
            !TextUtils.isEmpty(exerciseVo!!.videoUrl)
        )
        viewPager!!.addOnPageChangeListener(object :
            ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            // Selecting page 1 creates the video helper. Returning to page 0 calls s() on any
            // existing helper.
            override fun onPageSelected(position: Int) {
                if (position == 0) {
                    currentPage = 0
                    dialog?.s()
                } else {
                    currentPage = 1
                    showVideoDialog()
                }
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })
    }

    /**
     * Returns early if the fragment is detached or a helper already exists, so selecting page 1
     * again does not create a second one. The helper is attached to pagerContainer inside the
     * video page, and its a() callback calls resetVideo, which drops the helper so the next
     * selection builds a new one.
     */
    private fun showVideoDialog() {
        if (!isAdded || activity == null) return
        if (dialog != null) return

        dialogHelper = l_2(
            activity,
            exerciseVo!!.id,
            exerciseVo!!.videoUrl,
            "DialogExerciseInfo"
        )
        dialog?.q(
            pagerContainer,
            object : l_2.c_2 {
                override fun a() {
                    resetVideo()
                }

                override fun p() {}
            })

        // The event name depends on the workout kind, checked in order: plan id, then main
        // workout, then everything else.
        val logKey = when {
            WorkoutCatalog.INSTANCE.isPlanId(
                workoutVo!!.workoutId
            ) -> "def_exe_video_show"

            WorkoutCatalog.INSTANCE.isMainWorkout(
                workoutVo!!.workoutId
            ) -> "exp_exe_video_show"

            else -> "dis_exe_video_show"
        }

        // Plan workouts add the day to the key. For example, workout 12 on day 3 at position 4
        // with action 27 logs "12_3_4_27_list".
        val eventKey = if (WorkoutCatalog.INSTANCE.isPlanId(
                workoutVo!!.workoutId
            )
        ) "${workoutVo!!.workoutId}_$dayIndex" else workoutVo!!.workoutId.toString()

        EventLogger.logEventParam(
            context,
            logKey,
            "${eventKey}_${position}_${currentAction!!.actionId}_list"
        )
    }

    /**
     * The colour is red while the count is unchanged from the target and the theme primary colour
     * otherwise. Text examples: a time exercise at 75 is passed as 75000 ms to formatDuration; an
     * alternating count of 20 shows "10"; a null exerciseVo shows empty text.
     */
    private fun updateCountText() {
        countText!!.setTextColor(
            if (currentCount == targetCount) {
                resources.getColor(R.color.red_1)
            } else {
                ThemeResources.instance.getPrimaryColor()
            }
        )

        val text = exerciseVo?.let {
            if (it.isTimeExercise) WorkoutUtils.formatDuration(currentCount * 1000L)
            else (if (it.alternation) currentCount / 2 else currentCount).toString()
        }.orEmpty()

        countText!!.text = text
    }

    /**
     * The label becomes time, count, or count with an each-side suffix, following the same checks
     * used for the count text.
     */
    private fun updateTitle() {
        if (isAdded && exerciseVo != null) {
            titleText!!.text = if (exerciseVo!!.isTimeExercise) {
                activity!!.getString(R.string.time_label)
            } else if (exerciseVo!!.alternation) {
                activity!!.getString(R.string.count_label) + "(" + activity!!.getString(R.string.each_side) + ")"
            } else {
                activity!!.getString(R.string.count_label)
            }
        }
    }

    /**
     * Hides every action control first, then shows one set depending on fromSource. Set and reset
     * stay hidden here; only updateTimeControls reveals them after the count changes.
     */
    private fun updateButtons() {
        if (!isAdded) return

        doneButton!!.visibility = View.GONE
        editButton!!.visibility = View.GONE
        resetButton!!.visibility = View.GONE
        setButton!!.visibility = View.GONE
        closeButton!!.visibility = View.GONE
        restButton!!.visibility = View.GONE
        progressLayout!!.visibility = View.GONE
        divider!!.visibility = View.GONE

        if (fromSource == 0) {
            editButton!!.visibility = View.VISIBLE
            doneButton!!.visibility = View.VISIBLE
            doneButton!!.setText(R.string.done)
        } else {
            restButton!!.visibility = View.VISIBLE
            progressLayout!!.visibility = View.VISIBLE
            divider!!.visibility = View.VISIBLE
        }

        doneButton!!.setOnClickListener(this)
        editButton!!.setOnClickListener(this)
        resetButton!!.setOnClickListener(this)
        setButton!!.setOnClickListener(this)
    }

    /**
     * Leaves the current state untouched if the workout has no ExerciseVo for the action id. The
     * unit and alternation changes below are made on a Gson round-trip copy.
     */
    private fun bindExercise() {
        if (!isAdded) return

        currentAction?.let {
            val exerciseMap = workoutVo!!.exerciseVoMap
            val original = exerciseMap[it.actionId] ?: return

            // work on a copy so the shared workout data stays untouched; keep the original if copying fails
            exerciseVo = try {
                Gson().fromJson(Gson().toJson(original), ExerciseVo::class.java)
            } catch (e: Exception) {
                original
            }
            exerciseVo!!.let { vo ->
                vo.unit = it.unit
                if (it.unit == "s") vo.alternation = false
                if (vo.isTimeExercise) {
                    increment = 5
                    step = 10
                } else {
                    increment = 1
                    step = 1
                }
            }
            // The name, intro, index and click listeners are set only when frames exist for the
            // action.
            val actionFrames = workoutVo!!.actionFramesMap[it.actionId]
            val totalActions = workoutVo!!.dataList

            actionFrames?.let { frames ->
                actionPlayView?.play(frames)
                WorkoutUtils.setTextOrEmpty(nameText, capitalizeWords(exerciseVo?.name.orEmpty()))
                WorkoutUtils.setTextOrEmpty(introText, exerciseVo!!.introduce)

                // The index is shown one-based: position 0 of 8 actions shows "1" and "/8".
                WorkoutUtils.setTextOrEmpty(indexText, "${position + 1}")
                WorkoutUtils.setTextOrEmpty(totalText, "/${totalActions.size}")

                videoLayout!!.setOnClickListener(this)
                nextImage!!.setOnClickListener(this)
                prevImage!!.setOnClickListener(this)

                videoLayout!!.visibility =
                    if (TextUtils.isEmpty(exerciseVo!!.videoUrl)) View.GONE else View.VISIBLE
            }
        }
    }

    /**
     * Does nothing when fromSource is 0. Otherwise, a count equal to the target shows rest and
     * progress, and a changed count shows set (to save) and reset (to revert).
     */
    private fun updateTimeControls() {
        if (fromSource == 0) return
        if (currentCount == targetCount) {
            setButton!!.visibility = View.GONE
            resetButton!!.visibility = View.GONE
            progressLayout!!.visibility = View.VISIBLE
            restButton!!.visibility = View.VISIBLE
            divider!!.visibility = View.VISIBLE
        } else {
            setButton!!.visibility = View.VISIBLE
            resetButton!!.visibility = View.VISIBLE
            progressLayout!!.visibility = View.GONE
            restButton!!.visibility = View.GONE
            divider!!.visibility = View.GONE
        }
    }

    /**
     * Without a workout, both arrows are drawn disabled and made non-clickable.
     */
    private fun updateNavigation() {
        if (hasWorkout) {
            updateNavArrows()
        } else {
            prevImage!!.isClickable = false
            prevImage!!.setImageResource(R.drawable.ic_left_arrow_no)
            nextImage!!.isClickable = false
            nextImage!!.setImageResource(R.drawable.ic_right_arrow_no)
        }
    }

    /**
     * Changes the count by the increment, doubled for alternating exercises, and clamps it to the
     * range step..maxCount. Example: a time exercise at 10 with step 10, decreased, gives 5 and is
     * clamped back to 10. An alternating rep exercise at 4 with step 2, decreased, gives 2.
     */
    private fun adjustCount(increase: Boolean) {
        val vo = exerciseVo ?: return
        if (increase) {
            currentCount += (if (vo.alternation) increment * 2 else increment * 1)
            if (currentCount > maxCount) currentCount = maxCount
        } else {
            currentCount -= (if (vo.alternation) increment * 2 else increment * 1)
            if (currentCount < step) currentCount = step
        }
        updateCountText()
        updateTimeControls()
    }

    /**
     * Sets the tip's y to the screen height so it starts off the bottom, then animates its
     * translation back to zero over 300 ms. The listener clears itself at the end so later
     * animations on the same view do not rerun it.
     */
    private fun animateTipIn() {
        canSwipe = false
        tipView?.let { tip ->
            tip.y = LayoutUtils.getScreenHeight(activity).toFloat()
            tip.visibility = View.VISIBLE
            tip.animate()
                .translationY(0f)
                .setDuration(300)
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        canSwipe = true
                        tip.animate().setListener(null)
                    }
                })
                .start()
        }
    }

    /**
     * Clamps position into 0..size-1 and shows the disabled arrow at each end. For example, with 5
     * actions and position 4, the next arrow is greyed out.
     */
    private fun updateNavArrows() {
        if (position <= 0) {
            position = 0
            prevImage!!.setImageResource(R.drawable.ic_left_arrow_no)
            prevImage!!.setBackgroundResource(R.color.bg_transparent)
        } else {
            prevImage!!.setImageResource(ThemeResources.instance.getSettingsIcon())
        }

        val totalActions = workoutVo!!.dataList
        if (position >= totalActions.size - 1) {
            position = totalActions.size - 1
            nextImage!!.setImageResource(R.drawable.ic_right_arrow_no)
            nextImage!!.setBackgroundResource(R.color.bg_transparent)
        } else {
            nextImage!!.setImageResource(ThemeResources.instance.getCoachIcon())
        }
    }

    /**
     * The two page layouts are inflated without a parent because the pager adds them later.
     * pagerContainer comes from firstPage, actionPlayView from secondPage, and everything else
     * from the root view.
     */
    private fun initViews(view: View) {
        // Initialize page views
        firstPage =
            LayoutInflater.from(activity).inflate(R.layout.dialog_tab_exercise_green, null)
        secondPage =
            LayoutInflater.from(activity).inflate(R.layout.dialog_tab_exercise, null)

        // Initialize UI elements
        pagerContainer = firstPage!!.findViewById<View>(R.id.tap_video_main_pager) as ViewGroup
        tipView = view.findViewById(R.id.tip_view)
        nameText = view.findViewById(R.id.name_text)
        introText = view.findViewById(R.id.intro_text)
        scrollView = view.findViewById(R.id.scrollView)
        videoLayout = view.findViewById(R.id.video_layout)
        decreaseButton = view.findViewById(R.id.decrease_button)
        increaseButton = view.findViewById(R.id.increase_button)
        countText = view.findViewById(R.id.count_text)
        setButton = view.findViewById(R.id.set_button)
        resetButton = view.findViewById(R.id.reset_button)
        editButton = view.findViewById(R.id.edit_button)
        restButton = view.findViewById(R.id.rest_button)
        closeButton = view.findViewById(R.id.close_button)
        headerLayout = view.findViewById(R.id.header_layout)
        progressLayout = view.findViewById(R.id.progress_layout)
        indexText = view.findViewById(R.id.index_text)
        totalText = view.findViewById(R.id.total_text)
        doneButton = view.findViewById(R.id.done_button)
        prevImage = view.findViewById(R.id.prev_img)
        nextImage = view.findViewById(R.id.next_img)
        tabLayout = view.findViewById(R.id.tab_layout)
        viewPager = view.findViewById(R.id.view_pager)
        titleText = view.findViewById(R.id.title_text)
        videoPlaceholder = view.findViewById(R.id.video_placeholder)
        actionPlayView = secondPage!!.findViewById<View>(R.id.animation_view) as ActionPlayView

        // The player must be set before bindExercise calls play on this view.
        actionPlayView!!.setPlayer(ContextFactory.instance.create(activity!!))
        divider = view.findViewById(R.id.divider)

        // Tapping the tip closes the fragment, but only after the slide-in has finished.
        tipView?.setOnClickListener {
            if (!canSwipe) return@setOnClickListener
            hideTip()
        }
    }

    /**
     * Without arguments, workoutVo stays null and loadCurrentExercise returns without binding
     * anything.
     */
    private fun readArguments() {
        val args = arguments ?: return
        workoutVo = args.getSerializable("workoutVo") as WorkoutVo
        position = args.getInt("Pos")
        fromSource = args.getInt("From")
        dayIndex = args.getInt("day")
        enableEdit = args.getBoolean("EnableEdit")
        hasWorkout = true
    }

    /**
     * Must run after bindExercise, because it reads the exerciseVo, step and unit that
     * bindExercise sets.
     */
    private fun setupCountControls() {
        if (!isAdded) return
        if (currentAction == null) return

        val vo = exerciseVo ?: return

        step *= if (vo.alternation) 2 else 1

        // After recreation the saved count is kept; otherwise editing starts from the action's
        // stored time.
        if (!isRestored) currentCount = currentAction!!.time
        targetCount = currentAction!!.time

        maxCount = if (TextUtils.equals(vo.unit, "s")) TimeUnit.HOURS.toSeconds(1L)
            .toInt() else 1000
        updateCountText()

        if (enableEdit) {
            // Each callback from the listener changes the count once through adjustCount.
            decreaseButton!!.setOnTouchListener(RepeatTouchListener(400, 100) { v ->
                onDecreaseTouch(
                    v
                )
            })
            increaseButton!!.setOnTouchListener(RepeatTouchListener(400, 100) { v ->
                onIncreaseTouch(
                    v
                )
            })
        } else {
            decreaseButton!!.visibility = View.GONE
            increaseButton!!.visibility = View.GONE
        }
    }

    /**
     * Does nothing when the position is outside dataList. The call order matters: bindExercise
     * sets exerciseVo, increment and step; setupCountControls then uses them; updateButtons resets
     * visibility before the restore-only updateTimeControls adjusts it.
     */
    fun loadCurrentExercise() {
        if (!isAdded) return
        if (workoutVo == null) return

        val params = workoutVo?.dataList

        val exerciseCount = params?.size
        if (params != null && position < exerciseCount!!) {
            currentAction = params[position]
            lastAction = currentAction

            val logEvent = when {
                WorkoutCatalog.INSTANCE.isPlanId(
                    workoutVo!!.workoutId
                ) -> "def_exe_show"

                WorkoutCatalog.INSTANCE.isMainWorkout(workoutVo!!.workoutId) -> "exp_exe_show"
                else -> "dis_exe_show"
            }

            val logKey = if (WorkoutCatalog.INSTANCE.isPlanId(
                    workoutVo!!.workoutId
                )
            ) "${workoutVo!!.workoutId}_$dayIndex" else workoutVo!!.workoutId.toString()

            EventLogger.logEventParam(
                context,
                logEvent,
                "${logKey}_${position}_${currentAction!!.actionId}_list"
            )

            bindExercise()
            setupCountControls()
            updateButtons()
            updateNavigation()
            // A restored count may differ from the target, so set and reset must be shown again.
            if (isRestored) updateTimeControls()

            headerLayout!!.setOnClickListener(this)
            closeButton!!.setOnClickListener(this)
            restButton!!.setOnClickListener(this)

            val screenWidth = resources.displayMetrics.widthPixels
            // Screens 480 px wide or narrower keep the scrollbar permanently visible.
            if (screenWidth <= 480) scrollView!!.isScrollbarFadingEnabled = false
            scrollView!!.scrollTo(0, 0)
            if (hasWorkout) updateNavArrows()
            updateTitle()
            setupViewPager()
            setupTabs()
        }
    }

    /**
     * Puts the page state back to the animation page and disposes of the helper through u() and
     * k(), so it can be created again later.
     */
    protected fun resetVideo() {
        currentPage = 0
        dialog?.also { h ->
            h.u()
            h.k()
            dialogHelper = null
        }
    }

    /**
     * Saves are only reported when the host activity implements OnExerciseSavedListener.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (activity is OnExerciseSavedListener) {
            exerciseListener = activity as OnExerciseSavedListener?
        }
    }

    /**
     * Adds the fragment to the back stack so popBackStack in dismissDialog removes it. isShowing
     * is set only if commit does not throw.
     */
    fun show(fragmentManager: FragmentManager, containerViewId: Int, tag: String) {
        try {
            fragmentManager.beginTransaction()
                .add(containerViewId, this, tag)
                .addToBackStack(null)
                .commit()
            isShowing = true
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * readArguments runs first, so saved state can then override the argument position. isRestored
     * is cleared after loading, so later reloads from the arrows start from each action's stored
     * time.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        readArguments()

        isRestored = savedInstanceState != null

        savedInstanceState?.let {
            position = it.getInt("CurrentPos")
            currentCount = it.getInt("exerciseNum")
        }

        screenWidth = resources.displayMetrics.widthPixels
        val screenHeight = resources.displayMetrics.heightPixels

        val rootView =
            LayoutInflater.from(activity).inflate(R.layout.dialog_exercise, container, false)

        initViews(rootView)

        loadCurrentExercise()

        backListener = activity as BackListener
        backListener?.onBackAttached(this)
        isRestored = false
        return rootView
    }

    override fun onDestroy() {
        releaseDialog()
        actionPlayView?.release()
        super.onDestroy()
    }

    /**
     * These keys must match the ones onCreateView reads.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putInt("CurrentPos", position)
        outState.putInt("exerciseNum", currentCount)
        super.onSaveInstanceState(outState)
    }

    /**
     * Starts the tip's slide-in once the view hierarchy exists.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        animateTipIn()
    }

    /**
     * The prev and next branches change position and then fall through to release the video helper
     * and reload. Every other button returns early, so no reload happens for it.
     */
    override fun onClick(view: View) {
        if (!isAdded) return

        val actions = workoutVo!!.dataList
        if (actions == null) return
        if (currentAction == null) return

        if (view.id == R.id.prev_img) {
            EventLogger.logEvent(activity, "DialogExerciseInfo-点击pre")
            // At either end the click is ignored and no reload happens.
            if (position == 0) return
            position--
            updateNavArrows()
        } else if (view.id == R.id.next_img) {
            EventLogger.logEvent(activity, "DialogExerciseInfo-点击next")
            if (position >= actions.size - 1) return
            position++
            updateNavArrows()
        } else {
            // Edit and set report position, action id and current count to the host, then slide
            // the tip out, which closes the fragment.
            if (view.id == R.id.edit_button || view.id == R.id.set_button) {
                EventLogger.logEvent(activity, "DialogExerciseInfo-点击保存")
                exerciseListener?.onExerciseSaved(
                    position,
                    currentAction!!.actionId, currentCount
                )
                hideTip()
                return
            }
            if (view.id == R.id.video_layout) {
                EventLogger.logEvent(activity, "DialogExerciseInfo-点击video")
                if (currentAction == null) return
                if (exerciseVo == null) return
                ExerciseInfoActivity.start(activity, workoutVo, currentAction)
                return
            } else {
                // Reset puts the count back to the stored target, which turns it red and hides set
                // and reset again.
                if (view.id == R.id.reset_button) {
                    EventLogger.logEvent(activity, "DialogExerciseInfo-点击video")
                    currentCount = targetCount
                    updateCountText()
                    updateTimeControls()
                    return
                }
                if (view.id == R.id.done_button || view.id == R.id.rest_button) {
                    hideTip()
                    return
                } else if (view.id == R.id.close_button) {
                    try {
                        closeDialog()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                return
            }
        }

        releaseDialog()
        loadCurrentExercise()
    }

    /**
     * Slides the tip down by the screen height over 300 ms and closes the fragment when the
     * animation ends. If tipView is null, nothing happens and the fragment stays open.
     */
    fun hideTip() {
        tipView?.also {
            try {
                animating = true
                it.animate()
                    .translationY(ScreenUtils.getScreenHeight(activity!!).toFloat())
                    .setListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator) {
                            try {
                                animating = false
                                tipView?.animate()?.setListener(null)
                                closeDialog()
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    })
                    .setDuration(300)
                    .start()
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Calls k() on the helper and drops the reference, so the next selection of the video page
     * creates a new one.
     */
    protected fun releaseDialog() {
        dialog?.also { h ->
            h.k()
            dialogHelper = null
        }
    }

    /**
     * Pops the back-stack entry added by show, which removes this fragment.
     */
    fun dismissDialog() {
        releaseDialog()
        fragmentManager!!.popBackStack()
    }

    /**
     * isShowing becomes false only if dismissDialog does not throw.
     */
    fun closeDialog() {
        try {
            dismissDialog()
            isShowing = false
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Receives this fragment each time onCreateView runs.
     */
    interface BackListener {
        fun onBackAttached(fragment: Fragment)
    }

    interface OnExerciseSavedListener {
        /**
         * The count uses the same units as currentCount: seconds for time exercises, and both
         * sides counted for alternating ones.
         */
        fun onExerciseSaved(pos: Int, actionId: Int, count: Int)
    }

    /**
     * Serves the pages from viewList and returns each view itself as its key, so the identity
     * check in isViewFromObject matches. destroyItem checks bounds because setupViewPager may have
     * cleared and refilled the list.
     */
    private inner class ExercisePagerAdapter : PagerAdapter() {
        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            if (position >= 0 && position < viewList.size) {
                (container as ViewPager).removeView(viewList[position])
            }
        }

        override fun getCount(): Int {
            return viewList.size
        }

        override fun getPageTitle(position: Int): CharSequence {
            return if (position == 0) {
                activity!!.getString(R.string.animation)
            } else {
                activity!!.getString(R.string.video)
            }
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            (container as ViewPager).addView(viewList[position])
            return viewList[position]
        }

        override fun isViewFromObject(view: View, obj: Any): Boolean {
            return view === obj
        }
    }
}
