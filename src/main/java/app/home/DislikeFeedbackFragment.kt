/*
 * Shows the reasons a user can give for disliking an exercise, records the choice with
 * EventLogger, and either opens a replacement screen or an inline text form. newInstance packs the
 * workout, exercise, position and day into arguments; initData reads them back into fields, and
 * initViews attaches the click handlers. The three fixed reasons launch
 * ReplaceExerciseByDislikeActivity and then notify the host's current fragment. "Other" swaps the
 * list for the feedback form. Submitting sets needClose, which survives state saving and is
 * handled in onResume. Every handler reads workoutVo with !!, so initData must have filled it
 * first.
 */
package app.home

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import analytics.EventLogger
import org.greenrobot.eventbus.EventBus
import app.event.DislikeCloseEvent
import app.ids.ViewIds
import base.BaseActivity
import app.zenriro.DislikeReasonFragment
import app.zenriro.WorkoutInfoProvider
import com.evvavo.shap.for_.you.R
import com.evvavo.shap.for_.you.activity.ReplaceExerciseByDislikeActivity
import com.evvavo.shap.for_.you.data.WorkoutCatalog
import com.zjlib.workouthelper.vo.ActionListVo
import com.zjlib.workouthelper.vo.WorkoutVo

/**
 * Overrides the getLayoutRes, initData and initViews hooks of DislikeReasonFragment, plus
 * onResume, onSaveInstanceState and onConfigurationChanged.
 */
class DislikeFeedbackFragment : DislikeReasonFragment() {

    private var workoutId = 0
    /**
     * Third field of every analytics label, after the workout id and the list position.
     */
    private var exerciseId2 = 0
    /**
     * Keeps -1 only when no arguments were set, since getInt gives 0 for a missing key; it is
     * forwarded to the replacement activity.
     */
    private var curDay = -1

    private var workoutVo: WorkoutVo? = null
    private lateinit var actionListVo: ActionListVo

    private var positionInWorkoutList = 0

    /**
     * Set by a feedback submit and consumed in onResume; it is also written to and restored from
     * the saved state bundle.
     */
    private var needClose = false

    private lateinit var hardTv: View
    private lateinit var otherTv: View
    private lateinit var backBtn: ImageView

    /**
     * Evaluated once, on the first click that logs a reason. The plan-id check runs before the
     * main-workout check, so an id matching both gets the "def_" name.
     */
    private val reasonEventName: String by lazy {
        if (WorkoutCatalog.INSTANCE.isPlanId(workoutVo!!.workoutId)) {
            "def_exe_click_dislike_reason"
        } else if (WorkoutCatalog.INSTANCE.isMainWorkout(workoutVo!!.workoutId)) {
            "exp_exe_click_dislike_reason"
        } else {
            "dis_exe_click_dislike_reason"
        }
    }


    /**
     * If context is null, the cast to InputMethodManager throws; the catch swallows that, so the
     * call then does nothing.
     */
    private fun hideKeyboard() {
        try {
            val imm =
                context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(
                activity?.window?.peekDecorView()?.windowToken, 0
            )
        } catch (e: Exception) {
        }
    }

    /**
     * The label is workoutId_position_exercise_reason; with workoutId 12, position 3 and exercise
     * 40 it reads "12_3_40_1". Suffixes 1 to 3 mark the fixed reasons, 4 marks "other" and 0 marks
     * back or close.
     */
    private fun onReasonOneClick(v: View) {
        EventLogger.logEvent(
            hostActivity,
            reasonEventName,
            "${workoutVo!!.workoutId}_${positionInWorkoutList}_${exerciseId2}_1"
        )
        // The replacement activity is started before the host fragment is told to stop or hide the
        // dislike page.
        openReplaceScreen(v)
        notifyHostOfReason()
    }

    private fun onReasonTwoClick(v: View) {
        EventLogger.logEvent(
            hostActivity,
            reasonEventName,
            "${workoutVo!!.workoutId}_${positionInWorkoutList}_${exerciseId2}_2"
        )
        openReplaceScreen(v)
        notifyHostOfReason()
    }

    private fun onReasonThreeClick(v: View) {
        EventLogger.logEvent(
            hostActivity,
            reasonEventName,
            "${workoutVo!!.workoutId}_${positionInWorkoutList}_${exerciseId2}_3"
        )
        openReplaceScreen(v)
        notifyHostOfReason()
    }

    /** A fixed reason opens the replacements for this exercise, matched to the reason picked. */
    private fun openReplaceScreen(reason: View) {
        // When the fragment is detached nothing is launched, but the caller still goes on to
        // notifyHostOfReason.
        val host = activity ?: return
        // The clicked view's id and its text go to the replacement screen, so each fixed-reason
        // view must be a TextView for the cast to succeed.
        startActivity(
            Intent(host, ReplaceExerciseByDislikeActivity::class.java)
                .putExtra("actionDataPosition", positionInWorkoutList)
                .putExtra("curWorkoutVo", workoutVo)
                .putExtra("curDay", curDay)
                .putExtra("dislikeChoiceBtnId", reason.id)
                .putExtra("choiceTxt", (reason as TextView).text.toString())
        )
    }

    private fun onOtherReasonClick(v: View) {
        EventLogger.logEvent(
            hostActivity,
            reasonEventName,
            "${workoutVo!!.workoutId}_${positionInWorkoutList}_${exerciseId2}_4"
        )
        // The host is not notified here, so the page stays open and now shows the text form.
        showFeedbackInput()
    }

    private fun onBackBtnClick(v: View) {
        trackBackAndClose()
    }

    private fun onCloseBtnClick(v: View) {
        trackBackAndClose()
    }

    /**
     * Back and close share this path and log reason 0 before handing control back to the host.
     */
    private fun trackBackAndClose() {
        EventLogger.logEvent(
            hostActivity,
            reasonEventName,
            "${workoutVo!!.workoutId}_${positionInWorkoutList}_${exerciseId2}_0"
        )
        notifyHostOfReason()
    }

    private fun showFeedbackInput() {
        // Listeners are set each time the form opens, which replaces any set earlier rather than
        // adding more.
        findViewCached(ViewIds.cl_reason_list)!!.visibility = View.GONE
        findViewCached(ViewIds.layout_feedback)!!.visibility = View.VISIBLE
        findViewCached(ViewIds.tv_cancel)!!.setOnClickListener {
            onFeedbackCancelClick(it)
        }
        findViewCached(ViewIds.tv_submit)!!.setOnClickListener {
            onFeedbackSubmitClick(it)
        }

        // The text field is cleared and the keyboard requested; a failure here leaves the form
        // shown without the keyboard.
        try {
            findViewCached(ViewIds.et_feedback)!!.requestFocus()
            (findViewCached(ViewIds.et_feedback) as EditText).setText("")
            (context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                .showSoftInput(findViewCached(ViewIds.et_feedback), 0)
        } catch (e: Exception) {
        }
    }

    private fun onFeedbackCancelClick(v: View) {
        hideKeyboard()
        // Uses the same def/exp/dis prefix choice as reasonEventName, but its label has no reason
        // suffix.
        val eventName = if (WorkoutCatalog.INSTANCE.isPlanId(workoutVo!!.workoutId)) {
            "def_exe_click_dislike_feedback_cancel"
        } else if (WorkoutCatalog.INSTANCE.isMainWorkout(workoutVo!!.workoutId)) {
            "exp_exe_click_dislike_feedback_cancel"
        } else {
            "dis_exe_click_dislike_feedback_cancel"
        }
        // Logs with context, unlike the reason clicks, which pass hostActivity.
        EventLogger.logEvent(
            context,
            eventName,
            "${workoutVo!!.workoutId}_${positionInWorkoutList}_${exerciseId2}"
        )
        notifyHostOfReason()
    }

    private fun onFeedbackSubmitClick(v: View) {
        hideKeyboard()
        val content = (findViewCached(ViewIds.et_feedback) as EditText).text.toString()
        // The field text is sent exactly as typed, including when the user left it empty.
        BaseActivity.sendFeedback(context, content)
        val eventName = if (WorkoutCatalog.INSTANCE.isPlanId(workoutVo!!.workoutId)) {
            "def_exe_click_dislike_feedback_submit"
        } else if (WorkoutCatalog.INSTANCE.isMainWorkout(workoutVo!!.workoutId)) {
            "exp_exe_click_dislike_feedback_submit"
        } else {
            "dis_exe_click_dislike_feedback_submit"
        }
        EventLogger.logEvent(
            context,
            eventName,
            "${workoutVo!!.workoutId}_${positionInWorkoutList}_${exerciseId2}"
        )
        // The host is not notified now; the close happens on the next onResume.
        needClose = true
    }

    /**
     * Does nothing while detached or when the host activity is not a WorkoutInfoProvider.
     */
    private fun notifyHostOfReason() {
        if (!isAdded || activity == null) {
            return
        }
        if (hostActivity !is WorkoutInfoProvider) {
            return
        }
        val fragment = (hostActivity as WorkoutInfoProvider).getCurrentFragment()
        // A DoActionFragment skips ahead and stops, an ExerciseFeedbackFragment hides the dislike
        // page, and any other fragment is left alone.
        if (fragment is DoActionFragment) {
            fragment.skipToDislikeAndStop()
        } else if (fragment is ExerciseFeedbackFragment) {
            fragment.hideDislikeFragment()
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.frag_dislike_feedback_new
    }

    // Once feedback has been submitted, the page closes when it comes back to the foreground.
    override fun onResume() {
        // The flag is cleared here, so this fires only once per submit.
        if (needClose) {
            needClose = false
            // The close event is posted before the host fragment is notified.
            EventBus.getDefault().post(DislikeCloseEvent())
            notifyHostOfReason()
        }
        // The parent's onResume runs only after the pending close has been handled.
        super.onResume()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saved under the same key that initData reads, so a pending close still fires after the
        // fragment is recreated.
        outState.putBoolean("needClose", needClose)
    }

    override fun initData(bundle: Bundle?) {
        super.initData(bundle)
        if (bundle != null) {
            // The bundle is the saved state, distinct from arguments, and is null on a first
            // creation.
            needClose = bundle.getBoolean("needClose")
        }
        // A missing int key gives 0. A missing serializable key makes the non-null cast throw.
        arguments?.let {
            workoutId = it.getInt("id")
            workoutVo = it.getSerializable("extra_workout") as WorkoutVo
            exerciseId2 = it.getInt("extra_exercise_id")
            positionInWorkoutList = it.getInt("positionInWorkoutList")
            actionListVo = it.getSerializable("extra_action_list_vo") as ActionListVo
            curDay = it.getInt("cur_day")
        }
    }

    override fun initViews(bundle: Bundle?) {
        super.initViews(bundle)
        // These three views are kept in fields, while the rest are looked up through
        // findViewCached.
        hardTv = rootView.findViewById(R.id.tv_too_hard)
        otherTv = rootView.findViewById(R.id.dislike_btn_others)
        backBtn = rootView.findViewById(R.id.back_btn)
        hardTv.setOnClickListener {
            onReasonOneClick(it)
        }
        findViewCached(ViewIds.tv_reason_2)!!.setOnClickListener {
            onReasonTwoClick(it)
        }
        findViewCached(ViewIds.tv_reason_3)!!.setOnClickListener {
            onReasonThreeClick(it)
        }
        otherTv.setOnClickListener {
            onOtherReasonClick(it)
        }
        backBtn.setOnClickListener {
            onBackBtnClick(it)
        }
        findViewCached(ViewIds.iv_close_landscape)!!.setOnClickListener {
            onCloseBtnClick(it)
        }
    }

    /**
     * The close and portrait icons are switched only when the orientation changes, not when the
     * views are first created.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            findViewCached(ViewIds.iv_close_landscape)!!.visibility = View.VISIBLE
            findViewCached(ViewIds.iv_portrait)!!.visibility = View.GONE
        } else {
            findViewCached(ViewIds.iv_close_landscape)!!.visibility = View.GONE
            findViewCached(ViewIds.iv_portrait)!!.visibility = View.VISIBLE
        }
    }

    companion object {

        /**
         * The keys written here must match the ones initData reads; "id" and "extra_workout" both
         * carry a workout, as a plain id and as a WorkoutVo.
         */
        fun newInstance(
            workoutVo: WorkoutVo,
            workoutId: Int,
            exerciseId: Int,
            position: Int,
            actionListVo: ActionListVo,
            curDay: Int,
        ): DislikeFeedbackFragment {
            val bundle = Bundle()
            bundle.putInt("id", workoutId)
            bundle.putSerializable("extra_workout", workoutVo)
            bundle.putInt("extra_exercise_id", exerciseId)
            bundle.putInt("positionInWorkoutList", position)
            bundle.putSerializable("extra_action_list_vo", actionListVo)
            bundle.putInt("cur_day", curDay)
            val fragment = DislikeFeedbackFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
