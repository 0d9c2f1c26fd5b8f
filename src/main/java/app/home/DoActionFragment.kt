/*
 * Drives one exercise screen of a workout session on top of WorkoutActionFragment, showing
 * position, total time, progress and like and dislike buttons. Timer events from the base class
 * arrive in onTimerEvent, which runs a pre-start countdown. After that it either advances a
 * per-second action time for timed exercises or hands counting to the speak helper, which calls
 * back through onTimerTick. Like and dislike taps store a state per workout and exercise through
 * LikeStore, and restoreLikeState reads it back from DislikePref. A dislike also pauses the
 * session and adds a feedback child fragment, which skipToDislikeAndStop later removes.
 */
package app.home

import analytics.EventLogger
import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.DynamicDrawableSpan
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.evvavo.shap.for_.you.R
import com.evvavo.shap.for_.you.activity.ActionActivity
import com.evvavo.shap.for_.you.activity.SoundOptionsActivity
import com.evvavo.shap.for_.you.data.WorkoutCatalog
import com.evvavo.shap.for_.you.like.DislikePref
import com.evvavo.shap.for_.you.utils.StringUtilsKt.capitalizeWords
import com.zj.lib.tts.TtsManager
import com.zj.lib.tts.SoundPlayer
import dislike.DislikeEntry
import app.feedback.LikeStore
import banner.LoginBanner
import app.theme.ClickPulse
import app.screen.ViewClickUtils
import org.greenrobot.eventbus.EventBus
import app.event.ProgressEvent
import app.event.TimerEvent
import workout.WorkoutManager
import logging.Logger
import app.dialog.CachedImageSpan
import app.theme.SpeakerHelper as DoActionSpeakHelper
import speech.SpeechCallback
import app.prefs.FeatureGate
import app.prefs.ThemeResources
import app.zenriro.WorkoutActionFragment
import app.ids.ViewIds
import app.theme.LayoutUtils
import app.theme.LocaleUtils
import app.theme.SpeakerHelper
import app.theme.TimeFormatter

class DoActionFragment : WorkoutActionFragment() {
  /**
   * Maps view ids to views found by findCachedViewById; entries stay until clearViewCache runs,
   * which onDestroyView triggers so views from a destroyed layout are not reused.
   */
  var viewCache5: MutableMap<Int, View> = mutableMapOf()
  private var stepIcon: ImageView? = null
  private var counterText: TextView? = null
  private var timerText: TextView? = null

  /**
   * Speech for this screen goes through a ShareTtsPlayer built on the shared session data.
   */
  override fun createController(): SpeakerHelper {
    return ShareTtsPlayer(sharedData)
  }

  override fun getLayoutId(): Int {
    return R.layout.do_action_layout
  }

  override fun onLoadActionPage(bundle: Bundle?) {
      super.onLoadActionPage(bundle)

      stepIcon = findViewById(R.id.iv_back) as ImageView
      counterText = findViewById(R.id.tv_action_index) as TextView
      timerText = findViewById(R.id.tv_total_time) as TextView

      // Shows a 1-based position: with day() returning 2 and a list of 10 items, the label reads
      // "3/10".
      counterText?.text = "${sharedData.day() + 1}/${sharedData.list.size}"
      // Total time adds the per-action counter to the session's elapsed time, so 120 plus 15
      // formats 135 seconds.
      timerText?.text = TimeFormatter.formatSeconds(sharedData.elapsedTime() + counter)

      stepIcon?.setOnClickListener { onCloseClicked() }

      getWorkoutProgress()?.progressDrawable = resources.getDrawable(ThemeResources.instance.getProgressIcon())

      val settingsBtn = getSettingsView()

      // Only an ImageView settings control gets the icon swap, and only while a context is
      // attached; English locales get a different sound icon.
      settingsBtn?.let {
        if (it is ImageView) {
          context?.let { context ->
            val settingsImg = if (FeatureGate.isEnglish(context)) {
              R.drawable.common_icon_sound_tspd_new
            } else {
              R.drawable.rc_icon_btn_sound_options
            }
            it.setImageResource(settingsImg)
          }
        }
      }

    // 朗读最长和最短的教练提示
    val l: (View) -> Unit = {
      val infoMap = WorkoutManager.getInstance().getExerciseMap(context)
      var maxContent = ""
      var minContent = ""
      infoMap.mapKeys { entry ->
        for (coachTip in entry.value.coachTips) {
          // Only non-empty tips count. minContent keeps the longest tip seen, and maxContent,
          // which starts empty, is replaced by any shorter text. Tips of lengths 5, 12 and 3 leave
          // minContent at 12 characters and maxContent at 3. mapKeys is used here only to walk
          // every entry, and the map it builds is discarded.
          if (coachTip.text.isNotEmpty()) {
            if (coachTip.text.length > minContent.length) {
              minContent = coachTip.text
            }

            if (maxContent.isEmpty() || coachTip.text.length < maxContent.length) {
              maxContent = coachTip.text
            }
          }

        }
      }

      TtsManager.getInstance().speakAndNotify(context, minContent, false, object : SpeechCallback {
        // Both end callbacks do nothing, so no code waits for either text to finish.
        override fun onSpeechEnd(text: String) {
        }
      })
      TtsManager.getInstance().speakAndNotify(context, maxContent, false, object : SpeechCallback {
        override fun onSpeechEnd(text: String) {
        }
      })
    }
    (findCachedViewById(ViewIds.btn_test_speak) as Button?)?.setOnClickListener(l)
  }

  /**
   * Sets themed icons, restores the stored selection, then wires both buttons. The priority from
   * ActionActivity.backData is read once here and passed to each later toggle, and backData!!
   * throws if the host activity has not set it.
   */
  override fun bindLikeDislikeClicks() {
    val exerciseId = sharedData.workoutVo.workoutId
    (findCachedViewById(ViewIds.iv_dislike) as ImageView).setImageResource(ThemeResources.instance.getDislikeIcon())
    (findCachedViewById(ViewIds.iv_like) as ImageView).setImageResource(ThemeResources.instance.getLikeIcon())

    val actionBackData = (activity as ActionActivity).backData!!
    val actionTypeInt = actionBackData.priority

    // Restoring before the listeners are attached makes the first tap toggle from the stored state
    // rather than from unselected.
    restoreLikeState()

    (findCachedViewById(ViewIds.iv_dislike) as ImageView).setOnClickListener {
      toggleDislike(exerciseId, actionTypeInt)
    }
    (findCachedViewById(ViewIds.iv_like) as ImageView).setOnClickListener {
      toggleLike(exerciseId, actionTypeInt)
    }
  }

  // 还原点赞点踩
  private fun restoreLikeState() {
    // Matches on both workout id and current exercise id, so each exercise keeps its own feedback;
    // with no match, both buttons are cleared.
    val data: DislikeEntry? = DislikePref.instance.dislikeList.find {
      it.workoutId == sharedData.workoutVo.workoutId && it.actionId == sharedData.currentExercise().id
    }

    if (data == null) {
      (findCachedViewById(ViewIds.iv_dislike) as ImageView).isSelected = false
      (findCachedViewById(ViewIds.iv_like) as ImageView).isSelected = false
    } else {
      // State 0 selects like, 1 selects dislike, 2 selects neither; any other value leaves the
      // buttons as they were.
      when (data.state) {
        0 -> {
          (findCachedViewById(ViewIds.iv_like) as ImageView).isSelected = true
          (findCachedViewById(ViewIds.iv_dislike) as ImageView).isSelected = false
        }
        1 -> {
          (findCachedViewById(ViewIds.iv_dislike) as ImageView).isSelected = true
          (findCachedViewById(ViewIds.iv_like) as ImageView).isSelected = false
        }
        2 -> {
          (findCachedViewById(ViewIds.iv_dislike) as ImageView).isSelected = false
          (findCachedViewById(ViewIds.iv_like) as ImageView).isSelected = false
        }
      }
    }

  }

  /**
   * 点赞处理
   */
  private fun toggleLike(exerciseId: Long, actionTypeInt: Int) {
    // Returns early so taps after the fragment detaches do not touch views or analytics.
    if (!isAdded) return
    // 更新 UI
    ClickPulse.instance.pulse(findCachedViewById(ViewIds.iv_like) as ImageView)
    // A second tap on a selected like clears it and stores state 2, without logging an event.
    if ((findCachedViewById(ViewIds.iv_like) as ImageView).isSelected) {
      (findCachedViewById(ViewIds.iv_like) as ImageView).isSelected = false
      LikeStore.setState(
        exerciseId,
        sharedData.currentExercise().id,
        2
      )
    } else {
      // The event name prefix depends on which catalog group the workout falls in. The parameter
      // joins workout id, day and exercise id, for example "7_2_41".
      val eventName =
        if (WorkoutCatalog.INSTANCE.isBasicPlan(sharedData.workoutVo.workoutId)) {
          "def_exe_click_like"
        } else if (WorkoutCatalog.INSTANCE.isMainWorkout(sharedData.workoutVo.workoutId)) {
          "exp_exe_click_like"
        } else {
          "dis_exe_click_like"
        }
      EventLogger.logEvent(
        context,
        eventName,
        "" + sharedData.workoutVo.workoutId + "_" + sharedData.day() + "_" + sharedData.currentExercise().id,
      )
      (findCachedViewById(ViewIds.iv_dislike) as ImageView).isSelected = false
      (findCachedViewById(ViewIds.iv_like) as ImageView).isSelected = true
      // Dislike is deselected before like is set, so the two never show selected together, and
      // state 0 is then stored.
      LikeStore.setState(
        exerciseId,
        sharedData.currentExercise().id,
        0
      )
    }
  }

  /**
   * 点踩逻辑
   */
  private fun toggleDislike(exerciseId: Long, actionTypeInt: Int) {
    if (!isAdded) return
    // 动画效果
    ClickPulse.instance.pulse(findCachedViewById(ViewIds.iv_dislike) as ImageView)
    // Tapping an already selected dislike clears it and stores 2 without opening the feedback
    // fragment again.
    if ((findCachedViewById(ViewIds.iv_dislike) as ImageView).isSelected) {
      (findCachedViewById(ViewIds.iv_dislike) as ImageView).isSelected = false
      LikeStore.setState(
        exerciseId,
        sharedData.currentExercise().id,
        2
      )
    } else {
      val eventName =
        if (WorkoutCatalog.INSTANCE.isBasicPlan(sharedData.workoutVo.workoutId)) {
          "def_exe_click_dislike"
        } else if (WorkoutCatalog.INSTANCE.isMainWorkout(sharedData.workoutVo.workoutId)) {
          "exp_exe_click_dislike"
        } else {
          "dis_exe_click_dislike"
        }
      EventLogger.logEvent(
        context,
        eventName,
        "" + sharedData.workoutVo.workoutId + "_" + sharedData.day() + "_" + sharedData.currentExercise().id,
      )
      (findCachedViewById(ViewIds.iv_dislike) as ImageView).isSelected = true
      (findCachedViewById(ViewIds.iv_like) as ImageView).isSelected = false
      LikeStore.setState(
        exerciseId,
        sharedData.currentExercise().id,
        1
      )
      // Pauses the session before the feedback fragment covers the screen; skipToDislikeAndStop
      // resumes it.
      pauseForFeedback()
      // 显示不喜欢的 Fragment
      val transaction = childFragmentManager.beginTransaction()
      val fragment = DislikeFeedbackFragment.newInstance(
        sharedData.workoutVo,
        sharedData.currActionListVo.actionId,
        sharedData.currentExercise().id,
        sharedData.day(),
        sharedData.currActionListVo,
        actionTypeInt
      )
      // skipToDislikeAndStop finds the fragment by this tag, so the two strings must match.
      transaction.add(R.id.container, fragment, "MyDislikeFragment")
      transaction.commit()
    }
  }

  /**
   * Closes the dislike flow: shows the ready notice, restarts the timer and player, then removes
   * the feedback fragment if it is still attached. No transaction is committed when the fragment
   * is not found.
   */
  override fun skipToDislikeAndStop() {
    showToast()
    restartTimer()
    actionPlayer.resume()

    // 关闭不喜欢的 Fragment
    val transaction = childFragmentManager.beginTransaction()
    val fragment = childFragmentManager.findFragmentByTag("MyDislikeFragment")
    fragment?.let {
      transaction.remove(it)
      transaction.commit()
    }
  }

  /**
   * 获取进度条并更新进度
   */
  override fun updateProgressBar() {
    // This runs from a posted runnable, so the view may already be gone by then.
    if (!isViewCreated()) {
      return
    }
    // Max is the exercise count and progress is the 1-based position, so the bar is full on the
    // last exercise.
    getWorkoutProgress()?.max = sharedData.list.size
    getWorkoutProgress()?.progress = sharedData.day() + 1
  }

  private fun showToast() {
    // The notice fills its string placeholder with an empty string.
    LoginBanner.show(
      activity,
      findCachedViewById(ViewIds.toast_container) as FrameLayout,
      getString(R.string.rc_action_tips_action_ready_toast, "")
    )
  }

  /**
   * Marks the host as not ready, which makes allowCountdown return true, and blanks the countdown
   * text while keeping the view visible.
   */
  private fun hideRestNotice() {
    (activity as ActionActivity).setFragmentReady(false)
    countdownView.text = ""
    countdownView.visibility = View.VISIBLE
  }

  override fun postNextAction() {
    if (!isAdded) {
      return
    }
    // Speech is cut only while more than one countdown tick remains.
    if (countdownValue > 1) {
      TtsManager.getInstance().stop(context)
    }
    GlobalText.setValue("exe")
    super.postNextAction()
  }

  override fun handleBack() {
    onCloseClicked()
  }

  /**
   * The exit dialog is not offered; back goes straight to onCloseClicked.
   */
  override fun canShowExit(): Boolean {
    return false
  }

  override fun openSettings() {
    // Clears the music-pause flag before the activity pauses for the sound options screen.
    ActionActivity.Companion.setPauseMusicOnPause(false)
    SoundOptionsActivity.start(activity, 2)
  }

  override fun setupProgressBar(progressBar: ProgressBar?, rootView: ViewGroup?) {
    getWorkoutProgress()?.let {
      // Posting delays the update until the progress view's queue runs, after the view is
      // attached.
      it.post {
        updateProgressBar()
      }
    }
  }

  private fun isTimeBasedAction(): Boolean {
    return false
  }

  override fun onTimerEvent(event: TimerEvent?) {
    try {
      // Only events of type 1 drive the screen; null and other types are dropped.
      if (event == null || event.type != 1) {
        return
      }
      if (state == STATE_DONE) {
        return
      }
      // Each countdown tick shows one number and returns without counting. With countdownValue 3,
      // three ticks show 3, 2 and 1. The tick at 0 sets it to -1, hides the view, starts the
      // action once speech ends, and falls through to count that same tick.
      if (timeBased || isTimedCountdown()) {
        if (countdownValue > 0) {
          showCountdownAnim(countdownValue)
          countdownValue--
          return
        } else if (countdownValue == 0) {
          countdownValue = -1
          countdownView.visibility = View.GONE
          ptsSpeakHelper.speakWithCallback(activity) { startAction() }
        }
      }
      // counter increases on every tick after the countdown and feeds the total-time label.
      counter++
      if (timeBased) {
        // For a timed exercise of length T, each tick while actionTime is below T advances it and
        // publishes it as session progress. The tick at actionTime equal to T plays sound 1 and
        // moves it to T+1, and the next tick finishes the action. If actionTime starts at 0 and T
        // is 30, the action finishes on the 32nd tick after the countdown.
        if (actionTime <= sharedData.actionVo().time - 1) {
          updateProgressUi()
          sharedData.progress = ++actionTime
          ptsSpeakHelper.onSpeakTick(
            activity, actionTime, countUp, hasVoice()
          )
        } else if (actionTime <= sharedData.actionVo().time) {
          updateProgressUi()
          SoundPlayer.instance.play(1)
          actionTime++
        } else {
          updateProgressUi()
          stopProgress()
          postFinishEvent()
        }
      } else {
        // Rep-based exercises leave counting to the speak helper, which reports back through
        // onTimerTick.
        ptsSpeakHelper.onStepProgress(
          activity, counter, countUp, voiceEnabled, hasVoice()
        ) { onTimerTick(it) }
      }
    } catch (e: Exception) {
      // Exceptions during a tick are printed and swallowed, so the progress button and time label
      // below still update.
      e.printStackTrace()
    }
    if (isTimeBasedAction()) {
      val btnProgress = getProgressBtn()
      if (btnProgress != null && sharedData.isPaused()) {
        if (!btnProgress.isRunning()) {
          btnProgress.start()
        }
      }
    } else {
      val btnProgress = getProgressBtn()
      if (btnProgress != null && !btnProgress.isRunning()) {
        btnProgress.start()
      }
    }
    // The total-time label stops updating once counter passes the action's time value.
    if (counter <= sharedData.actionVo().time) {
      timerText?.text = TimeFormatter.formatSeconds(sharedData.elapsedTime() + counter)
    }
  }

  /**
   * Takes the helper's count. When counting up, actionTime is set one below that count, and the
   * action finishes once the count reaches time plus 1; with time 12, the finish fires when the
   * helper reports 13.
   */
  private fun onTimerTick(millis: Int) {
    if (!isTimeBasedAction()) {
      if (countUp) {
        actionTime = millis - 1
        updateProgressUi()
        if (millis >= sharedData.actionVo().time + 1) {
          stopProgress()
          postFinishEvent()
        }
      }
    }
  }

  override fun updateSubtitle() {
    if (!isAdded) {
      return
    }
    subtitleView.text = capitalizeWords(sharedData.currActionVo.name)
    // Both the subtitle and the next arrow advance to the next action, with debounced clicks so a
    // quick double tap does not skip twice.
    ViewClickUtils.setDebouncedClick(subtitleView) { postNextAction() }
    ViewClickUtils.setDebouncedClick(findCachedViewById(ViewIds.iv_next) as ImageView) { postNextAction() }
  }

  override fun updateRemainingTime(currentTime: Int) {
    // Timed actions show the time left, so 30 minus 12 formats 18 seconds. Counted actions show "×
    // total" during the countdown or when not counting up. Otherwise they show "done/total" capped
    // at the total, so 14 of 12 shows "12/12".
    val total = sharedData.actionVo().time
    if (timeBased) {
      remainingTimeView.text = TimeFormatter.formatSeconds(total - currentTime)
    } else {
      if (countdownValue > 0 || !countUp) {
        remainingTimeView.text = "\u00d7 $total"
      } else {
        var displayCount = currentTime
        if (displayCount > total) {
          displayCount = total
        }
        remainingTimeView.text = "$displayCount/$total"
      }
    }
  }

  // 从缓存中查找视图，找不到时从根视图查找并缓存
  fun findCachedViewById(id: Int): View? {
    // A cache miss falls back to the fragment's root view. The lookup returns null before the view
    // exists or after it is gone, and misses are not cached, so later lookups try again.
    val cache = viewCache5
    var foundView = cache[id]
    if (foundView == null) {
      val rootView = view ?: return null
      foundView = rootView.findViewById(id)
      if (foundView != null) {
        cache[id] = foundView
      }
    }
    return foundView
  }

  override fun clearViewCache() {
    viewCache5.clear()
  }

  override fun showCountdownAnim(count: Int) {
    if (!isAdded) {
      return
    }
    // The countdown tick sound plays only when sound is on; the base class then draws the number.
    if (TtsManager.isSoundOn(context)) {
      SoundPlayer.instance.play(0)
    }
    super.showCountdownAnim(count)
  }

  override fun onDestroyView() {
    super.onDestroyView()
    clearViewCache()
  }

  override fun onPause() {
    super.onPause()
    // Only a running action is paused, and the play button switches to the continue label.
    if (state == STATE_RESUMED) {
      showContinueText()
      pauseAction()
    }
  }

  override fun onStop() {
    super.onStop()
    // Queues an empty prompt through the prompt helper and, when it ends, calls onSpeakFinished on
    // the speak helper; context!! throws if the fragment is detached.
    val player: DoActionSpeakHelper? = ptsSpeakHelper as DoActionSpeakHelper
    TtsManager.getInstance().getPromptHelper().speak(context!!, "", true, object : SpeechCallback {
      override fun onSpeechEnd(text: String) {
        player?.onSpeakFinished()
      }
    }, false)
  }

  override fun showContinueText() {
    if (!isAdded) {
      return
    }
    // 图片
    val dp24 = LayoutUtils.dpToPx(activity, 24f)
    val drawable = resources.getDrawable(R.drawable.rc_icon_play_2)
    var cachedImageSpan: CachedImageSpan? = null
    var content: SpannableString
    if (drawable != null) {
      try {
        drawable.setBounds(0, 0, dp24, dp24)
        cachedImageSpan = CachedImageSpan(drawable, DynamicDrawableSpan.ALIGN_BASELINE)
        val text = getString(R.string.wp_continue_text)
        if (LocaleUtils.isRtl(activity)) {
          content = SpannableString("$text  ")
          content.setSpan(cachedImageSpan, text.length + 1, text.length + 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
          playPauseTv?.text = content
        } else {
          content = SpannableString("  $text")
          content.setSpan(cachedImageSpan, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
          playPauseTv?.text = content
        }
      } catch (e: Exception) {
      }
    }
    pauseAction()
  }

  override fun showPauseText() {
    // 图片
    val dp24 = LayoutUtils.dpToPx(activity, 24f)
    // Builds the same layout with the pause icon, then resumes the action.
    val drawable2 = resources.getDrawable(R.drawable.rc_icon_pause_2)
    var cachedImageSpan2: CachedImageSpan? = null
    if (drawable2 != null) {
      try {
        drawable2.setBounds(0, 0, dp24, dp24)
        cachedImageSpan2 = CachedImageSpan(drawable2, DynamicDrawableSpan.ALIGN_BASELINE)
        val text = getString(R.string.pause)
        var content2: SpannableString
        if (LocaleUtils.isRtl(activity)) {
          content2 =
            SpannableString("$text  ")
          content2.setSpan(
            cachedImageSpan2,
            text.length + 1,
            text.length + 2,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
          )
          playPauseTv?.text = content2
        } else {
          content2 = SpannableString("  $text")
          content2.setSpan(cachedImageSpan2, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
          playPauseTv?.text = content2
        }
      } catch (e: Exception) {
      }
    }
    resumeAction()
  }

  private fun stopSpeech() {
    TtsManager.getInstance().stop(context)
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    // Only request 110 is handled. RESULT_OK posts ProgressEvent(false), and result 1000 clears
    // the rest notice, resets the dialog flag and stops speech. Result 1001 resets the flag and
    // advances to the next action, and any other result only resets the flag.
    when (requestCode) {
      110 -> {
        when (resultCode) {
          Activity.RESULT_OK -> {
            EventBus.getDefault().post(ProgressEvent(false))
          }

          1000 -> {
            hideRestNotice()
            setDialogShowing(false)
            stopSpeech()
          }

          1001 -> {
            setDialogShowing(false)
            postNextAction()
          }

          else -> {
            setDialogShowing(false)
          }
        }
      }
    }
  }

  override fun onConfigurationChanged(newConfig: Configuration) {
    Logger.tag("hsp").log("onConfigurationChanged")
    super.onConfigurationChanged(newConfig)
  }

  override fun allowCountdown(): Boolean {
    // The countdown is allowed only while the host activity is not marked ready; hideRestNotice
    // clears that mark.
    return !(activity as ActionActivity).isFragmentReady()
  }
}
