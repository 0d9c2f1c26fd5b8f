/*
 * Shows a panel asking why the user disliked one exercise, whose id comes from the fragment
 * arguments. Each of the four choices logs an "exe_click_dislike_reason" event and then tells the
 * host activity through notifyHostOfReason. initData reads the id before initViews binds the views
 * and sets their listeners. The host must be a WorkoutInfoProvider, and the type of its current
 * fragment decides whether the workout skips and stops or the panel is only hidden.
 */
package app.zenriro

import com.evvavo.shap.for_.you.R
import android.os.Bundle
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import analytics.EventLogger
import app.theme.WindowUtils

open class DislikeReasonFragment : BaseWorkoutFragment() {

    private lateinit var hardTv: View
    private lateinit var dontknowTv: View
    private lateinit var hurtedTv: View
    private lateinit var closeTv: View
    /**
     * Stays 0 when there are no arguments, because initData only overwrites it from the "id" key.
     */
    private var exerciseId: Int = 0

    companion object {
        /**
         * Stores the id under "id", the key initData reads back.
         */
        fun newInstance(id: Int) = DislikeReasonFragment().apply {
            arguments = Bundle().apply { putInt("id", id) }
        }
    }

    override fun getLayoutRes(): Int = R.layout.fragment_dislike_reason

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        arguments?.let {
            exerciseId = it.getInt("id")
        }
    }

    override fun initViews(savedInstanceState: Bundle?) {
        super.initViews(savedInstanceState)
        // The four lateinit views must be bound here, before any listener below touches them.
        bindViews()
        // 点击拒绝事件穿透
        requireView().findViewById<ConstraintLayout>(R.id.dislike_root).setOnClickListener {}
        closeTv.setOnClickListener {
            val workoutID = WindowUtils.getWorkoutEventId(this)
            // The last field is the reason code: close 0, too hard 1, don't know 2, hurt 3. For
            // example, workout id W and exercise 12 with "too hard" log "W->12->1".
            EventLogger.logEvent(hostActivity, "exe_click_dislike_reason", "$workoutID->${exerciseId}->0")
            // Close without selecting
            notifyHostOfReason()
        }

        hardTv.setOnClickListener {
            val workoutID = WindowUtils.getWorkoutEventId(this)
            EventLogger.logEvent(hostActivity, "exe_click_dislike_reason", "$workoutID->${exerciseId}->1")
            notifyHostOfReason()
        }

        dontknowTv.setOnClickListener {
            val workoutID = WindowUtils.getWorkoutEventId(this)
            EventLogger.logEvent(hostActivity, "exe_click_dislike_reason", "$workoutID->${exerciseId}->2")
            notifyHostOfReason()
        }

        hurtedTv.setOnClickListener {
            val workoutID = WindowUtils.getWorkoutEventId(this)
            EventLogger.logEvent(hostActivity, "exe_click_dislike_reason", "$workoutID->${exerciseId}->3")
            notifyHostOfReason()
        }

    }

    private fun bindViews() {
        hardTv = rootView.findViewById(R.id.tv_too_hard)
        dontknowTv = rootView.findViewById(R.id.tv_dont_know)
        hurtedTv = rootView.findViewById(R.id.tv_hurted)
        closeTv = rootView.findViewById(R.id.tv_close)
    }

    private fun notifyHostOfReason() {
        // Only a WorkoutInfoProvider host is told; any other current fragment type gets no
        // call.
        if (!isAdded || activity == null || hostActivity !is WorkoutInfoProvider) return
        val provider = hostActivity as WorkoutInfoProvider
        val fragment = provider.getCurrentFragment()
        // A WorkoutActionFragment skips to dislike and stops; an ActionFeedbackFragment only hides
        // this panel.
        if (fragment is WorkoutActionFragment) {
            fragment.skipToDislikeAndStop()
        } else if (fragment is ActionFeedbackFragment) {
            fragment.hideDislikeFragment()
        }
    }
}
