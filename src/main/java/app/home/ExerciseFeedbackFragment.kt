/*
 * Drives the exercise screen for one action of a workout, on top of the ActionFeedbackFragment
 * base flow. bindViews finds the close button, index label and timer label. setupViews then themes
 * the ring, bar and settings icon and writes the position as current/total. Like and dislike icons
 * toggle a stored state per workout and action through LikeStore, and show the saved state read
 * from DislikePref. A dislike also pauses the countdown and opens a DislikeFeedbackFragment in a
 * child container, until hideDislikeFragment removes it and resumes the countdown. Timer events
 * from EventBus advance an elapsed-seconds label.
 */
package app.home

import android.annotation.SuppressLint
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import analytics.EventLogger
import app.event.ProgressEvent
import app.event.TimerEvent
import app.feedback.LikeStore
import app.theme.TimeFormatter
import banner.LoginBanner
import app.prefs.FeatureGate
import app.prefs.ThemeResources
import app.zenriro.ActionFeedbackFragment
import app.screen.ViewClickUtils
import app.theme.ClickPulse
import app.theme.SpeakerHelper
import com.evvavo.shap.for_.you.R
import com.evvavo.shap.for_.you.activity.ActionActivity
import com.evvavo.shap.for_.you.activity.SoundOptionsActivity
import com.evvavo.shap.for_.you.data.WorkoutCatalog
import com.evvavo.shap.for_.you.like.DislikePref
import com.evvavo.shap.for_.you.utils.StringUtilsKt.capitalizeWords
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@SuppressLint("SetTextI18n")
class ExerciseFeedbackFragment : ActionFeedbackFragment() {

    private var indexText: TextView? = null
    private var timerText: TextView? = null
    private var closeButton: ImageView? = null

    override fun getLayoutId(): Int = R.layout.fragment_feedback_exe2

    override fun bindViews() {
        super.bindViews()

        // The casts throw if any of these ids is missing from the layout or bound to another view
        // type.
        closeButton = findView(R.id.iv_cancel) as ImageView
        indexText = findView(R.id.tv_index_number) as TextView
        timerText = findView(R.id.tv_timer) as TextView
    }

    /**
     * The countdown helper is a TtsCountdownPlayer built over the shared workout data; the dislike
     * flow pauses and resumes it.
     */
    override fun createCountdownHelper(): SpeakerHelper {
        return TtsCountdownPlayer(sharedData)
    }

    override fun setupViews(savedInstanceState: Bundle?) {
        super.setupViews(savedInstanceState)


        // Both ring colours use the theme's primary colour, and the background colour is set only
        // when a context is available. requestLayout plus invalidate redraw the ring with the new
        // colours.
        progressRing?.apply {
            setColor(ThemeResources.instance.primaryColor)
            this@ExerciseFeedbackFragment.context?.resources?.getColor(R.color.global_ring_white_alpha40)
                ?.let { setBgColor(it) }
            val accentInt = ThemeResources.instance.primaryColor
            setColors(accentInt, accentInt)
            requestLayout()
            invalidate()
        }

        // Only an ImageView settings view gets a new icon, chosen by whether FeatureGate reports
        // light mode.
        settingsView?.let { view ->
            when (view) {
                is ImageView -> {
                    context?.let {
                        view.setImageResource(if (FeatureGate.isLightMode(it)) R.drawable.ol else R.drawable.ic_bottom_setting2)
                    }
                }

            }
        }

        closeButton?.setOnClickListener { onCloseAction() }


        updateHeaderText()

        // The index is zero-based, so the third of five actions (index 2) shows as 3/5.
        val currentIndex = sharedData.getCurrentIndex() + 1
        val totalActions = sharedData.actionList.size
        indexText?.text = "$currentIndex/$totalActions"

        setupProgressBar()

        // The bar's drawable comes from the theme; its max and progress are set later in
        // setupProgressBar.
        progressBar?.progressDrawable = ThemeResources.instance.getHeaderDrawable()

    }

    override fun showDescription() {
        nameText.text = capitalizeWords(sharedData.currActionVo.name)
        // Both the close button and the action name lead to onExitClick; closeButton!! throws if
        // bindViews did not find it.
        ViewClickUtils.bindClick(closeButton!!) { onExitClick() }
        ViewClickUtils.bindClick(nameText) {
            onExitClick()
        }
    }


    override fun setupLikeDislikeClicks() {
        val workoutId = sharedData.workoutVo.workoutId

        val dislikeIcon = requireView().findViewById<ImageView>(R.id.v_discuss_dislike2)
        val likeIcon = requireView().findViewById<ImageView>(R.id.v_discuss_like2)

        dislikeIcon.setImageResource(ThemeResources.instance.getNotifyIcon())
        likeIcon.setImageResource(ThemeResources.instance.getProgressIcon())

        updateFeedbackIcons()

        // Throws if the activity is not an ActionActivity or has no back data. The priority is
        // passed on to the dislike screen.
        val priority = (activity as ActionActivity).getBackData()!!.priority

        dislikeIcon.setOnClickListener { handleDislikeClick(workoutId, priority) }
        likeIcon.setOnClickListener { handleLikeClick(workoutId, priority) }
    }

    // Stored states: 0 = liked, 1 = disliked, 2 = cleared
    private fun handleDislikeClick(workoutId: Long, priority: Int) {
        // Does nothing unless isUsable() holds. A second tap on a selected dislike only clears it
        // (state 2), with no event and no feedback screen.
        if (!isUsable()) return

        val dislikeIcon = requireView().findViewById<ImageView>(R.id.v_discuss_dislike2)
        ClickPulse.instance.pulse(dislikeIcon)

        val dislikeSelected = dislikeIcon.isSelected
        val actionId = sharedData.currentAction.actionId

        if (dislikeSelected) {
            dislikeIcon.isSelected = false
            LikeStore.setState(workoutId, actionId, 2)
        } else {
            // The event name starts with a prefix picked by workout kind: def_exe_ for a plan id,
            // exp_exe_ for a main workout and dis_exe_ otherwise, giving for example
            // def_exe_click_dislike. The value joins workout id, index and action id, such as
            // 12_3_40.
            val eventPrefix = when {
                WorkoutCatalog.INSTANCE.isPlanId(sharedData.workoutVo.workoutId) -> "def_exe_"
                WorkoutCatalog.INSTANCE.isMainWorkout(sharedData.workoutVo.workoutId) -> "exp_exe_"
                else -> "dis_exe_"
            }
            val eventSuffix = "click_dislike"
            EventLogger.logEvent(
                context,
                "$eventPrefix$eventSuffix",
                "${sharedData.workoutVo.workoutId}_${sharedData.currentIndex}_${sharedData.currentAction.actionId}"
            )
            dislikeIcon.isSelected = true
            // Like and dislike are exclusive, so choosing one clears the other's selection.
            requireView().findViewById<ImageView>(R.id.v_discuss_like2).isSelected = false
            LikeStore.setState(workoutId, actionId, 1)
            // The countdown stays paused while the dislike screen is shown; hideDislikeFragment
            // undoes both the flag and the pause.
            isDislikeShowing = true
            countdownHelper.pause()

            val transaction = childFragmentManager.beginTransaction()
            val fragment = DislikeFeedbackFragment.newInstance(
                sharedData.workoutVo,
                sharedData.currActionListVo.actionId,
                sharedData.currentAction.actionId,
                sharedData.currentIndex,
                sharedData.currActionListVo,
                priority
            )
            // The fixed tag lets hideDislikeFragment find this fragment again, and replace swaps
            // out any dislike screen already in the container.
            transaction.replace(R.id.fragment_container, fragment, "MyDislikeFragment")
            transaction.commit()
        }
    }

    private fun handleLikeClick(workoutId: Long, priority: Int) {
        if (!isUsable()) return

        val likeIcon = requireView().findViewById<ImageView>(R.id.v_discuss_like2)
        ClickPulse.instance.pulse(likeIcon)

        val likeSelected = likeIcon.isSelected
        val actionId = sharedData.currentAction.actionId

        // Mirrors the dislike toggle: a second tap clears to state 2. A new like logs the event
        // and stores 0, but opens no extra screen and leaves the countdown running.
        if (likeSelected) {
            likeIcon.isSelected = false
            LikeStore.setState(workoutId, actionId, 2)
        } else {
            val eventPrefix = when {
                WorkoutCatalog.INSTANCE.isPlanId(sharedData.workoutVo.workoutId) -> "def_exe_"
                WorkoutCatalog.INSTANCE.isMainWorkout(sharedData.workoutVo.workoutId) -> "exp_exe_"
                else -> "dis_exe_"
            }
            val eventSuffix = "click_like"
            EventLogger.logEvent(
                context,
                "$eventPrefix$eventSuffix",
                "${sharedData.workoutVo.workoutId}_${sharedData.currentIndex}_${sharedData.currentAction.actionId}"
            )
            likeIcon.isSelected = true
            requireView().findViewById<ImageView>(R.id.v_discuss_dislike2).isSelected = false
            LikeStore.setState(workoutId, actionId, 0)
        }
    }

    private fun updateFeedbackIcons() {
        // Looks up the saved entry for this workout and action. No entry clears both icons, and a
        // state other than 0, 1 or 2 leaves the icons as they are.
        val entry = DislikePref.instance.dislikeList.find {
            it.workoutId == sharedData.workoutVo.workoutId && it.actionId == sharedData.currentAction.actionId
        }

        if (entry == null) {
            requireView().findViewById<ImageView>(R.id.v_discuss_dislike2).isSelected = false
            requireView().findViewById<ImageView>(R.id.v_discuss_like2).isSelected = false
            return
        }

        when (entry.state) {
            0 -> {
                requireView().findViewById<ImageView>(R.id.v_discuss_like2).isSelected = true
                requireView().findViewById<ImageView>(R.id.v_discuss_dislike2).isSelected = false
            }

            1 -> {
                requireView().findViewById<ImageView>(R.id.v_discuss_dislike2).isSelected = true
                requireView().findViewById<ImageView>(R.id.v_discuss_like2).isSelected = false
            }

            2 -> {
                requireView().findViewById<ImageView>(R.id.v_discuss_dislike2).isSelected = false
                requireView().findViewById<ImageView>(R.id.v_discuss_like2).isSelected = false
            }
        }
    }

    override fun hideDislikeFragment() {
        // The banner is shown and the countdown resumed even when no tagged fragment is found. The
        // transaction is committed only when there is one to remove.
        showToast()
        isDislikeShowing = false
        countdownHelper.resume()
        val transaction = childFragmentManager.beginTransaction()
        val fragment = childFragmentManager.findFragmentByTag("MyDislikeFragment")
        if (fragment != null) {
            transaction.remove(fragment)
            transaction.commit()
        }
    }

    private fun showToast() {
        LoginBanner.show(
            activity,
            requireView().findViewById<FrameLayout>(R.id.toast_container),
            getString(R.string.failureNotice, "")
        )
    }

    override fun restoreState(savedInstanceState: Bundle) {
        super.restoreState(savedInstanceState)
        // getInt gives 0 when the key is absent, so the elapsed count restarts from zero.
        secCounter = savedInstanceState.getInt("state_sec_counter")
    }

    @android.annotation.SuppressLint("SetTextI18n")
    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onTimerEvent(event: TimerEvent?) {
        super.onTimerEvent(event)
        // Seconds are counted only while timerLimit is positive. The label shows the count plus
        // sharedData.baseSeconds, so 15 counted on a base of 30 formats 45 seconds.
        if (timerLimit > 0) {
            secCounter += 1
            timerText?.text =
                TimeFormatter.formatSeconds(secCounter + sharedData.baseSeconds)
        }
    }


    private fun updateHeaderText() {
        val context = activity!!
        val textView = headerView as TextView
        // The header shows only a drawable at its end side, whose placement follows the layout
        // direction. It is set again on configuration changes.
        textView.text = ""
        val drawable = ContextCompat.getDrawable(context, R.drawable.ifn_180)
        textView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, drawable, null)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (isUsable()) {
            updateHeaderText()
        }
    }

    override fun openSettings2() {
        // The flag is changed before the sound options screen starts, so it is already set when
        // this activity pauses.
        ActionActivity.Companion.setPauseMusicOnPause(false)
        SoundOptionsActivity.start(activity, 2)
    }

    override fun onStartClick() {
        (activity as ActionActivity?)!!.setFragmentReady(false)
        super.onStartClick()
    }

    override fun onSkipClick() {
        (activity as ActionActivity?)!!.setFragmentReady(false)
        super.onSkipClick()
    }

    override fun onExitClick() {
        super.onExitClick()
        val name = "exe"
        GlobalText.setValue(name)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // -1 is Activity.RESULT_OK, so only a successful result for request 110 posts
        // ProgressEvent(false).
        if (requestCode == 110 && resultCode == -1) {
            EventBus.getDefault().post(ProgressEvent(false))
        }
    }

    private fun setupProgressBar() {
        // post defers the update until the bar has been laid out, and isReady() is checked again
        // because the fragment may have changed by then. max is the number of actions and progress
        // the one-based index, so index 2 of 5 fills 3 of 5 steps.
        progressBar?.post {
            if (isReady()) {

                progressBar?.max = sharedData.actionList.size
                progressBar?.progress = sharedData.currentIndex + 1
            }
        }
    }
}
