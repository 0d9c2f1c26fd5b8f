/*
 * Shows a bottom panel that slides up over a dimmed mask and lists the exercises of the workout
 * being edited, so the user can pick a replacement for the action currently under edit. initViews
 * reads the "day" extra, checks EditedWorkoutCache, shows and plays the current action, fills the
 * list, and then animates the panel in. Tapping a row opens ExerciseInfoDialog. When that dialog
 * reports a save, the cached editing action is updated and sent back as the "editAction" extra
 * with RESULT_OK. The back key first hides the dialog's tip, then slides the panel out, and the
 * end of that animation finishes the screen.
 */
package com.evvavo.shap.for_.you.activity

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.Activity
import android.view.KeyEvent
import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import base.BaseActivity
import cache.EditedWorkoutCache
import com.evvavo.shap.for_.you.R
import com.evvavo.shap.for_.you.editplan.ReplaceExerciseItemViewBinder
import com.evvavo.shap.for_.you.utils.ContextFactory
import com.zjlib.workouthelper.vo.ActionListVo
import action.ActionCallback as ActionPlayer
import app.picker.ExerciseInfoDialog
import com.drakeet.multitype.MultiTypeAdapter
import kotlinx.android.synthetic.main.activity_replace_exercise_new.*
import listeners.ItemClickListener as ViewAllListener
import app.logging.ErrorReporter
import app.screen.StatusBarUtils
import app.theme.LayoutUtils
import workout.WorkoutManager
import com.zjlib.workouthelper.vo.WorkoutVo

class ReplaceExerciseActivity : BaseActivity(), ExerciseInfoDialog.OnExerciseSavedListener, ExerciseInfoDialog.BackListener {
    private var actionPlayer: ActionPlayer? = null
    private val adapter = MultiTypeAdapter()
    /**
     * Built on first access from the edited workout's id, so it must not be read before initViews
     * has confirmed that the cache holds a workout.
     */
    private val exerciseDataLazy by lazy {
        WorkoutManager.getInstance().buildActionList(EditedWorkoutCache.getEditedWorkout().getWorkoutId())
    }
    /**
     * Set by the dialog through onBackAttached. onKeyDown casts it to ExerciseInfoDialog, so only
     * that dialog type may be stored here.
     */
    private var currentFragment: Fragment? = null

    /**
     * Stays -1 when the launching intent has no "day" extra. It is passed unchanged to the info
     * dialog.
     */
    private var dayIndex: Int = -1

    override fun getLayoutRes(): Int {
        return R.layout.activity_replace_exercise_new
    }

    override fun initData() {

    }

    override fun getScreenName(): String {
        return "ReplaceExercise"
    }

    override fun onBackAttached(dialog: Fragment) {
        currentFragment = dialog
    }

    override fun initViews() {
        dayIndex = intent.getIntExtra("day", -1)
        // Without a cached workout, the lazy exercise data cannot be built, so the error is logged
        // and the screen closes before any view is bound.
        if (!EditedWorkoutCache.hasWorkout()) {
            ErrorReporter.getInstance().logException(this, NullPointerException("Edited workout cache workoutVo is null"))
            finish()
            return
        }

        StatusBarUtils.setTranslucentStatus(this)
        bindCurrentAction()
        setupList()
        // Posting waits until the list has been laid out, so the panel starts its slide from a
        // measured position.
        rvList.post {
            showPanel()
        }
        vMask.setOnClickListener {
            hidePanel(true)
        }
    }

    private fun showPanel() {
        vMask.animate().alpha(1f).setDuration(300).start()
        // Setting y to the screen height moves the panel just below the screen. Animating
        // translationY back to 0 then returns it to its layout position.
        llBottomPanel.y = LayoutUtils.getScreenHeight(this).toFloat()
        llBottomPanel.visibility = View.VISIBLE
        llBottomPanel.animate()
                .translationY(0f)
                .setDuration(300)
                .start()
    }

    private fun hidePanel(finishPage: Boolean) {
        vMask.animate().alpha(0f).setDuration(300).start()
        // Slides the panel down by one screen height. ExitAnimationListener then decides whether
        // the page closes.
        llBottomPanel.animate()
                .translationY(LayoutUtils.getScreenHeight(this).toFloat())
                .setListener(ExitAnimationListener(finishPage, this))
                .setDuration(300)
                .start()
    }

    private fun getExerciseData(): WorkoutVo {
        return exerciseDataLazy
    }

    private fun bindCurrentAction() {
        val action = EditedWorkoutCache.getEditingAction()
        // If there is no editing action, or its id has no exercise entry, the title and player
        // stay unset. If there is an exercise but no frames, the player is attached but does not
        // play.
        if (action != null) {
            val exerciseVo = getExerciseData().getExerciseVoMap()?.get(action.actionId)
            val actionFrames = getExerciseData().getActionFramesMap()?.get(action.actionId)

            if (exerciseVo != null) {
                tvTitle.text = exerciseVo.name
                apvPlayer.setPlayer(ContextFactory.instance.create(this))
                if (actionFrames != null) {
                    apvPlayer.play(actionFrames)
                }
            }
        }
    }

    private fun setupList() {
        rvList.layoutManager = LinearLayoutManager(this)
        rvList.adapter = adapter
        val itemViewBinder = ReplaceExerciseItemViewBinder(getExerciseData(), object : ViewAllListener<ActionListVo> {
            override fun onItemClick(item: ActionListVo, info: Int) {
                showExerciseInfo(item, info)
            }
        })
        // Registering the binder as an observer lets it follow this activity's lifecycle events.
        lifecycle.addObserver(itemViewBinder)
        adapter.register(ActionListVo::class.java, itemViewBinder)
        adapter.items = getExerciseData().getDataList()
    }

    private fun showExerciseInfo(action: ActionListVo, info: Int) {
        try {
            // The dialog gets the whole workout, the clicked position as info, and the day index.
            // Any exception while creating or showing it is only printed.
            val dialog = ExerciseInfoDialog.newInstance(getExerciseData(), info, dayIndex, 0, true)
            dialog.show(supportFragmentManager, android.R.id.content, "DialogExerciseInfo")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun initEvents() {

    }

    override fun onDestroy() {
        super.onDestroy()
        actionPlayer?.release()
        actionPlayer = null
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            val dialog = currentFragment
            if (dialog != null) {
                if ((dialog as ExerciseInfoDialog).isShowing) {
                    dialog.hideTip()
                    return true
                }
            }
            // The mask is fully opaque only while the bottom panel is shown
            if (vMask.alpha == 1f) {
                hidePanel(true)
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onPause() {
        super.onPause()
        actionPlayer?.pause()
    }

    override fun onResume() {
        super.onResume()
        actionPlayer?.resume()
    }

    private class ExitAnimationListener(private val finishPage: Boolean, private val activity: ReplaceExerciseActivity) : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator?) {
            if (finishPage) {
                activity.finish()
            }
            // Clearing the listener stops this callback from firing again on later animations of
            // the same panel.
            activity.llBottomPanel.animate()
                    .setListener(null)
        }
    }

    /**
     * This requires an editing action in the cache, or the !! throws. The day value indexes the
     * adapter's rows: for example, day 2 copies the unit of items[2] into the action.
     */
    override fun onExerciseSaved(day: Int, actionId: Int, time: Int) {
        val action = EditedWorkoutCache.getEditingAction()!!
        action.actionId = actionId
        action.time = time
        val actionUnit = adapter.items[day]
        action.unit = (actionUnit as ActionListVo).unit
        // The launching intent is reused as the result, so its original extras go back along with
        // "editAction".
        val result = intent
        result.putExtra("editAction", action)
        setResult(Activity.RESULT_OK, result)
        finish()
    }
}
