/*
 * Shows a bottom panel of substitute exercises for one action the user disliked in a workout day,
 * then saves the chosen swap. initViews reads the intent extras, slides the panel in, and loads
 * candidates through WeakRefTasks; the item binder fills the MultiTypeAdapter, and the binder's
 * static selectedPosition records the tapped row. Tapping replace hides the panel and shows
 * ActionCompareFragment, which calls back onOptionSelected to apply the swap to one day (type 1)
 * or to the plan and its edited days (type 10000). The activity then broadcasts a UI update, posts
 * CloseEvent and finishes.
 */
package com.evvavo.shap.for_.you.activity

import analytics.EventLogger
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import base.BaseActivity
import com.google.gson.Gson
import com.evvavo.shap.for_.you.R
import com.evvavo.shap.for_.you.adapter.binders.ReplaceExerciseByDislikeItemViewBinder
import com.evvavo.shap.for_.you.utils.ContextFactory
import com.evvavo.shap.for_.you.utils.EditReplaceWorkoutPlanSp
import com.evvavo.shap.for_.you.utils.CustomWorkoutPref.instance as EditedWorkoutStore
import com.evvavo.shap.for_.you.utils.buildWorkout as buildReplaceWorkout
import com.evvavo.shap.for_.you.utils.ActionUtilsKt.convertActionTime
import com.evvavo.shap.for_.you.utils.ViewExtensionsKt.enableCutoutMode
import com.evvavo.shap.for_.you.utils.mergeIntoWorkout
import com.evvavo.shap.for_.you.utils.ActionUtilsKt.parseDayAndId
import com.evvavo.shap.for_.you.utils.ViewExtensionsKt.setFullScreen
import com.zjlib.workouthelper.utils.EditedWorkoutPlanSp
import com.zjlib.workouthelper.vo.ActionListVo
import com.zjlib.workouthelper.vo.WorkoutVo
import appcontext.AppContextHolder as ResourceConfig
import app.event.CloseEvent
import app.screen.ViewClickUtils
import app.home.ActionCompareFragment
import com.drakeet.multitype.MultiTypeAdapter
import kotlinx.android.synthetic.main.activity_replace_exercise_dislike.*
import listeners.ItemClickListener as ViewAllListener
import org.greenrobot.eventbus.EventBus
import app.async.WeakRefTasks
import app.prefs.ThemeResources
import app.theme.LayoutUtils
import workout.WorkoutManager
import workout.WorkoutLoaderKt.saveEditedWorkoutPlan
import java.util.HashMap

/**
 * Implements OptionListener so that ActionCompareFragment can report the user's choice to
 * onOptionSelected.
 */
class ReplaceExerciseByDislikeActivity : BaseActivity(), ActionCompareFragment.OptionListener {

    /**
     * Candidate list built by loadWorkoutData and possibly merged by reloadWorkoutData;
     * onOptionSelected indexes its dataList with the binder's static selectedPosition.
     */
    private var mWorkoutVo: WorkoutVo? = null

    /**
     * The action being replaced, taken from curWorkout at positionInCurWorkout; later steps
     * dereference it with !!, so initViews must set it before loading.
     */
    private var selectedAction: ActionListVo? = null
    /**
     * Set only by a row click; it stays 0 until then, and tv_replace stays unclickable until a row
     * is clicked.
     */
    private var newActionId: Int = 0

    private val adapter = MultiTypeAdapter()
    private lateinit var itemViewBinder: ReplaceExerciseByDislikeItemViewBinder

    /**
     * HashMap copies keyed by actionId, filled on first .value access; the copy is shallow, so the
     * map belongs to this screen while its values are shared.
     */
    private val exerciseVoMap = lazy {
        HashMap(WorkoutManager.getInstance().getExerciseMap(ResourceConfig.context))
    }
    private val workoutActionMap = lazy {
        HashMap(WorkoutManager.getInstance().getActionMaps(ResourceConfig.context))
    }

    /**
     * Count of candidates from buildReplaceWorkout, not the tapped row: 0 triggers
     * reloadWorkoutData, it is the binder's level limit, and it decides whether the level card
     * shows.
     */
    private var selectedPosition = 0
    private var curWorkout: WorkoutVo? = null
    private var curDay: Int? = null
    private var positionInCurWorkout: Int? = null
    private var dislikeChoiceId: Int? = null

    override fun getLayoutRes(): Int {
        return R.layout.activity_replace_exercise_dislike
    }

    /**
     * parseIntent must run first because every later step reads curWorkout and
     * positionInCurWorkout with !!.
     */
    override fun initViews() {
        parseIntent()

        selectedAction = curWorkout?.dataList?.get(positionInCurWorkout!!)

        // The label joins ids with underscores, e.g. workout 12, day 3, position 4, action 7,
        // choice 2 gives "12_3_4_7_2".
        EventLogger.logEvent(
            this,
            "def_exe_replace_show",
            curWorkout!!.workoutId.toString() + "_" + curDay + "_" + positionInCurWorkout + "_" + selectedAction?.actionId + "_" + dislikeChoiceId
        )

        // Posted so the panel is laid out first and cl_bottom.height is known when showBottomPanel
        // offsets it.
        rv.post {
            showBottomPanel()
        }

        bfl_mask.setOnClickListener {
            hideBottomPanel()
        }

        setupClickListeners()

        val themeColor = ThemeResources.instance.getPrimaryColor()
        ic_info.setColorFilter(themeColor)

        loadWorkoutData()
    }

    override fun initData() {
    }

    override fun initEvents() {

    }

    override fun getScreenName(): String {
        return "ReplaceExerciseByDislike"
    }

    /**
     * Fades the mask in and slides the panel up from an offset equal to its own height to its
     * laid-out position, each over 300 ms.
     */
    private fun showBottomPanel() {
        bfl_mask
            .animate()
            .alpha(1.0f)
            .setDuration(300)
            .start()

        cl_bottom.y = LayoutUtils.getScreenHeight(this).toFloat()
        cl_bottom.visibility = View.VISIBLE
        cl_bottom.translationY = cl_bottom.height.toFloat()
        cl_bottom.alpha = 1f
        cl_bottom.animate().translationY(0f).setDuration(300).start()
    }

    private fun hideBottomPanel() {
        bfl_mask.animate().alpha(0.0f).setDuration(300).start()

        // The panel slides down by the screen height; only when that ends does the activity post
        // CloseEvent and finish.
        cl_bottom.animate()
            .translationY(LayoutUtils.getScreenHeight(this).toFloat())
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    EventBus.getDefault().post(CloseEvent())
                    finish()
                    // Clears the listener so later animations on cl_bottom don't post CloseEvent
                    // and call finish again.
                    cl_bottom.animate().setListener(null)
                }
            })
            .setDuration(300)
            .start()
    }

    /**
     * Hides the panel and mask at once, without animation, so the compare fragment in fl_container
     * can take over the screen.
     */
    private fun hideBottomViews() {
        bfl_mask.visibility = View.GONE
        cl_bottom.visibility = View.GONE
    }

    private fun setupClickListeners() {
        // Closes right away, with no slide-out animation, unlike a tap on the mask.
        ViewClickUtils.setDebouncedClick(tv_close, {
            EventBus.getDefault().post(CloseEvent())
            finish()
        })

        ViewClickUtils.setDebouncedClick(tv_replace, {
            hideBottomViews()
            showReplaceFragment()
        })
        // Stays disabled until onItemClick enables it, so showReplaceFragment never runs with
        // newActionId still 0.
        tv_replace.isClickable = false

        ViewClickUtils.setDebouncedClick(tv_refresh, {
            reloadWorkoutData()
        })

        // Consumes clicks on the panel so they don't reach the mask behind it
        cl_bottom.setOnClickListener { }
    }

    /**
     * All five extras are required: a missing one fails the non-null cast and throws.
     */
    private fun parseIntent() {
        positionInCurWorkout = intent?.extras?.get("actionDataPosition") as Int
        curWorkout = intent?.extras?.get("curWorkoutVo") as WorkoutVo
        curDay = intent?.extras?.get("curDay") as Int
        dislikeChoiceId = intent?.extras?.get("dislikeChoiceBtnId") as Int

        // The choice text is matched against localized strings to pick the explanation; with no
        // match, tv_info keeps its layout text.
        when (intent?.extras?.get("choiceTxt") as String) {
            getString(R.string.dislike_too_hard) -> { //動作太難
                tv_info.text = getString(R.string.da_substitute_1)
            }
            getString(R.string.layout_referral_bottom_tv4) -> {
                tv_info.text = getString(R.string.da_substitute_3)
            }
            getString(R.string.layout_referral_bottom_tv2) -> {
                tv_info.text = getString(R.string.da_substitute_2)
            }
        }
    }


    /**
     * Needs a row to be selected, because newAction is read at the binder's static
     * selectedPosition.
     */
    override fun onOptionSelected(type: Int) {
        val newAction = mWorkoutVo!!.dataList[ReplaceExerciseByDislikeItemViewBinder.selectedPosition]
        val oldAction = curWorkout!!.dataList[positionInCurWorkout!!]

        // The work runs through WeakRefTasks, and errors are only printed; finish runs only if the
        // activity is still alive when the work ends.
        WeakRefTasks.runWithRef(this, { it.printStackTrace() }) { ref ->
            when (type) {
                1 -> {
                    saveReplacedWorkout(curWorkout!!.workoutId, curDay!!, oldAction, newAction)
                    sendBroadcast(Intent("broadcast_action_update_ui"))
                    EventBus.getDefault().post(CloseEvent(false))
                }

                // Type 10000 rewrites the stored plan and every edited day of this workout; any
                // other type besides 1 only posts CloseEvent, with nothing saved.
                10000 -> {
                    replaceAction(newAction, oldAction, curWorkout!!.workoutId)
                    sendBroadcast(Intent("broadcast_action_update_ui"))
                    EventBus.getDefault().post(CloseEvent(false))
                }

                else -> {
                    EventBus.getDefault().post(CloseEvent())
                }
            }

            if (type == 1 || type == 10000) {
                // Only the two saving types are logged, with suffix "wr" for the day edit and "pl"
                // for the plan edit.
                val typeStr = if (type == 1) "wr" else "pl"

                EventLogger.logEvent(this@ReplaceExerciseByDislikeActivity, "def_exe_replace_finish", curWorkout!!.workoutId.toString() + "_" + curDay + "_" + positionInCurWorkout + "_" + selectedAction?.actionId + "_" + dislikeChoiceId + "_" + newAction.actionId + "_" + typeStr)
            }

            WeakRefTasks.runIfAlive(ref) {
                finish()
            }
        }

    }

    /**
     * Shows the name and animation of the action being replaced. If its actionId has no exercise
     * entry, nothing is bound.
     */
    private fun bindSelectedAction() {
        selectedAction?.let { selectedItem ->
            val exerciseVo = exerciseVoMap.value[selectedItem.actionId]
            val actionFrames = workoutActionMap.value[selectedItem.actionId]

            if (selectedAction != null && exerciseVo != null) {
                tv_title.text = exerciseVo.name

                apv.setPlayer(ContextFactory.instance.create(this))

                // The level card appears only when there is at least one candidate, that is, when
                // selectedPosition > 0.
                if (selectedPosition > 0) {
                    btn_current_level_card.visibility = View.VISIBLE
                    ReplaceExerciseByDislikeItemViewBinder.showLevelCard(
                        btn_current_level_card,
                        exerciseVo.levelId,
                        exerciseVo.isStretch
                    )
                } else {
                    btn_current_level_card.visibility = View.GONE
                }

                apv.play(actionFrames)
            }
        }
    }

    private fun setupRecyclerView() {
        rv.layoutManager = LinearLayoutManager(this)
        rv.adapter = adapter

        // The binder gets the candidate list and candidate count. Its static selectedPosition is
        // shared by every row and is read back in onOptionSelected.
        itemViewBinder = ReplaceExerciseByDislikeItemViewBinder(mWorkoutVo!!, selectedPosition, object : ViewAllListener<ActionListVo> {
            override fun onItemClick(item: ActionListVo, position: Int) {
                tv_replace.background = ContextCompat.getDrawable(ResourceConfig.context, R.drawable.btn_blue_corner)
                tv_replace.isClickable = true

                val oldSelectedPosition = ReplaceExerciseByDislikeItemViewBinder.selectedPosition

                ReplaceExerciseByDislikeItemViewBinder.selectedPosition = position
                // -1 means nothing was selected before, so there is no previous row to redraw.
                if (oldSelectedPosition != -1) adapter.notifyItemChanged(oldSelectedPosition)

                newActionId = item.actionId
                adapter.notifyItemChanged(ReplaceExerciseByDislikeItemViewBinder.selectedPosition)
            }
        })

        // The binder is registered as a lifecycle observer so it can react to this activity's
        // lifecycle events.
        lifecycle.addObserver(itemViewBinder)

        adapter.register(ActionListVo::class.java, itemViewBinder)
    }

    /**
     * First records the swap in the plan store for the workout. Then it scans every key of the
     * edited-workout preferences and rewrites each day whose parsed workout id matches; e.g. a key
     * parsing to (12, 3) with workoutId 12 leads to saveReplacedWorkout(12, 3, ...).
     */
    private fun replaceAction(newAction: ActionListVo, currentAction: ActionListVo, workoutId: Long) {
        EditReplaceWorkoutPlanSp(workoutId).replaceAction(currentAction.actionId, newAction.actionId)

        val sp = EditedWorkoutStore.getPreferences()!!
        val allEntries = sp.all.keys

        for (key in allEntries) {
            val parts = parseDayAndId(key)
            val currentWorkoutId = parts.first

            if (currentWorkoutId == workoutId) {
                val day = parts.second
                saveReplacedWorkout(workoutId, day, currentAction, newAction)
            }
        }
    }

    /**
     * Updates the binder's workout and level limit before it replaces the adapter items, so the
     * rows bind against the current list.
     */
    private fun rebindWorkoutList() {
        itemViewBinder.setWorkout(mWorkoutVo!!)
        itemViewBinder.setLevelLimit(selectedPosition)

        adapter.items = mWorkoutVo!!.dataList
    }

    /**
     * Builds the candidates for this workout and action. An empty result sends the screen on to
     * reloadWorkoutData, and a non-empty one is shown directly.
     */
    private fun loadWorkoutData() {
        WeakRefTasks.runWithRef(this, { it.printStackTrace() }) { ref ->
            mWorkoutVo = buildReplaceWorkout(curWorkout!!.workoutId, selectedAction!!.actionId)
            selectedPosition = mWorkoutVo!!.dataList.size

            WeakRefTasks.runIfAlive(ref) {
                bindSelectedAction()
                setupRecyclerView()

                if (selectedPosition == 0) {
                    reloadWorkoutData()
                } else
                    rebindWorkoutList()
            }
        }
    }

    /**
     * newActionFrames is null when newActionId has no entry in the action map.
     */
    private fun showReplaceFragment() {
        val fragment = ActionCompareFragment()
        val bundle = Bundle()
        bundle.putSerializable("oldActionFrames", workoutActionMap.value[selectedAction!!.actionId])
        bundle.putSerializable("newActionFrames", workoutActionMap.value[newActionId])
        fragment.arguments = bundle

        val fm = supportFragmentManager // 透過FragmentManager獲得FragmentTransaction實體
        val ft = fm.beginTransaction()
        ft.replace(R.id.fl_container, fragment) // 交易內容：用fragment替換fl_container
        ft.commit()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Full-screen and cutout modes are applied right after super.onCreate, before any view
        // work in the base class hooks.
        setFullScreen(this, true)
        enableCutoutMode(this)
    }

    /**
     * Merges the exercise and action maps into the current candidate list, then rebinds and hides
     * the refresh button so a refresh can't be requested again.
     */
    private fun reloadWorkoutData() {
        WeakRefTasks.runWithRef(this, { it.printStackTrace() }) { ref ->
            mWorkoutVo = mergeIntoWorkout(exerciseVoMap.value, curWorkout!!.workoutId, workoutActionMap.value, mWorkoutVo)
            WeakRefTasks.runIfAlive(ref) {
                rebindWorkoutList()
                tv_refresh.visibility = View.GONE
            }
        }
    }

    /**
     * convertActionTime runs first with both actions, before newActionObj is stored into the day's
     * list.
     */
    private fun saveReplacedWorkout(workoutId: Long, day: Int, replacedActionObj: ActionListVo, newActionObj: ActionListVo) {
        convertActionTime(replacedActionObj, newActionObj)

        val workoutVo = try {
            // A non-empty edited list for this day is the starting point; otherwise the default
            // day is built and passed through the applier. An IllegalStateException from either
            // path saves nothing.
            val actionList = EditedWorkoutPlanSp(workoutId, day).getActionList()
            if (actionList.isNotEmpty()) {
                var applyWorkoutVo: Any? = WorkoutManager.getInstance().buildWorkoutFromList(this, workoutId, actionList)
                try {
                    // The Gson round trip yields a new WorkoutVo apart from the built object. If
                    // it fails, the built object is used as is.
                    applyWorkoutVo = Gson().fromJson(Gson().toJson(applyWorkoutVo), WorkoutVo::class.java)
                } catch (e: Exception) {
                }
                applyWorkoutVo as WorkoutVo
            } else {
                var tempWorkoutVo: Any? = WorkoutManager.getInstance().buildWorkout(this, workoutId, day)
                try {
                    tempWorkoutVo = Gson().fromJson(Gson().toJson(tempWorkoutVo), WorkoutVo::class.java)
                } catch (e: Exception) {
                }
                EditReplaceWorkoutPlanSp.applier.apply(tempWorkoutVo as WorkoutVo)
            }
        } catch (e: IllegalStateException) {
            return
        }

        var hasChanged = false
        // Every occurrence is replaced with the same newActionObj instance, e.g. ids [5, 7, 5]
        // with old id 5 become [new, 7, new].
        for ((index, w) in workoutVo.dataList.withIndex()) {
            if (w.actionId == replacedActionObj.actionId) {
                workoutVo.dataList[index] = newActionObj
                hasChanged = true
            }
        }

        // The day is saved and marked edited only if at least one action was swapped, so an absent
        // action leaves the store untouched.
        if (hasChanged) {
            ActionIdMapperKt.normalizeActionIds(workoutVo.dataList)

            saveEditedWorkoutPlan(WorkoutManager.getInstance(), workoutId, day, workoutVo.dataList)

            EditedWorkoutStore.markEdited(workoutId, day)
        }
    }

}
