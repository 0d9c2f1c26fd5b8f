/*
 * Runs one exercise page in a workout, for timed actions that count seconds and for rep-counted
 * actions. onLoadActionPage binds state through setupAction and restoreState, then toggles
 * timed-mode or reps-mode controls and speaks an intro. After the intro, ticks arrive through
 * onTimerEvent from the event bus. Each tick first steps a 3-2-1 count-in, then advances
 * actionTime or secCounter, refreshes the progress views and posts a NextActionEvent when the
 * action completes. Navigation clicks go through ActionClickListener, which posts bus events for
 * the host to act on. onSaveInstanceState and restoreState carry the counters and the count-in
 * value across recreation.
 */
package app.action;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.cytevex.widget.ActionPlayView;
import com.zjlib.workouthelper.vo.ActionListVo;
import com.zjlib.workoutprocesslib.view.ProgressLayout;

import app.dialog.VoiceSettingsDialog;

import app.theme.DebouncedClickListener;
import app.theme.LayoutUtils;
import app.theme.SpeakerHelper;
import app.theme.StepSpeaker;
import app.theme.WorkoutState;

import analytics.EventLogger;
import anim.BezierInterpolator;
import app.event.FinishEvent;
import app.event.NextActionEvent;
import app.event.PauseEvent;
import app.event.TimerEvent;
import com.zjlib.workouthelper.vo.ActionFrames;
import app.res.ColorResources;
import debug.DebugConfig;
import app.res.IdResources;
import app.res.LayoutResources;
import app.res.StringRes;
import speech.SpeechCallback;
import com.zj.lib.tts.TtsManager;
import app.data.ActionInfo;

import org.greenrobot.eventbus.ThreadMode;

public class ActionFragment extends BaseFragment {

    /**
     * Bundle keys written in onSaveInstanceState and read back in restoreState.
     */
    private static final String STATE_COUNT_IN_TIME = "state_count_in_time";
    private static final String STATE_CURR_ACTION_TIME = "state_curr_action_time";
    private static final String STATE_CURR_EXERCISED_TIME = "state_curr_exercised_time";

    protected TextView titleView;
    protected TextView subtitleView;
    protected TextView remainingTimeView;
    protected TextView totalTimeView;
    protected TextView repeatCountView;
    protected TextView progressCountView;
    protected TextView extraInfoView;
    protected ProgressLayout progressLayout;
    protected View progressGroup;

    protected TextView countdownView;
    protected ImageView infoButton;
    protected ImageView settingsButton;
    protected ImageView skipButton;
    protected ConstraintLayout rootLayout;

    protected FloatingActionButton floatingButton;
    protected FloatingActionButton nextFab;
    protected View previousView;
    protected View backButton;
    protected View forwardButton;
    protected View infoLayout;
    protected View replayButton;
    protected View previousButton;
    protected View doneButton;
    protected View repsModeView;
    protected View exitButton;

    /**
     * Filled from isVoiceEnabled() in setupAction and passed to onStepProgress on each reps-mode
     * tick.
     */
    protected boolean hasVoice = false;
    /**
     * True for second-counted actions, set from sharedData in setupAction; it picks between timed
     * and reps layouts and tick logic.
     */
    protected boolean timeBased;

    protected boolean isPrepared = false;

    /**
     * Cached from isCountUp() before setupAction runs, because updateSubtitle reads it during
     * setup.
     */
    protected boolean countUp;

    /**
     * Count-in state: 3 down to 1 means digits are still to be shown, 0 means the last digit has
     * been shown and the next tick ends the count-in, and -1 means no count-in or count-in over.
     */
    protected int countdownValue = 3;

    /**
     * Forwards to onCountdownStart, which in this class calls exitAction.
     */
    protected void onExitClick() {
        onCountdownStart();
    }

    @Override
    protected void stopProgress() {
        super.stopProgress();
        // The progress layout has its own running animation, so it is stopped in addition to the
        // base stop.
        if (progressLayout != null) {
            progressLayout.stop();
        }
    }

    @Override
    protected boolean isFullscreen() {
        return true;
    }

    @Override
    protected void syncProgress() {
        super.syncProgress();
        // resume progress
        if (progressLayout != null && countdownValue <= 0) {
            final int progress;
            // Count-up reps mode tracks ticks in secCounter, and other modes track completed
            // seconds in actionTime.
            if (countUp && !timeBased) {
                progress = secCounter;
            } else {
                progress = actionTime;
            }
            // The bar is zero-based and its max is time - 1, so the displayed step is one less
            // than the counter; actionTime 5 resumes at position 4.
            progressLayout.setCurrentProgress(progress - 1);
            progressLayout.start();
        }
    }

    @Override
    @SuppressLint("RestrictedApi")
    public void onLoadActionPage(Bundle savedInstanceState) {
        super.onLoadActionPage(savedInstanceState);
        // Cleared on each load and never set to true in this class.
        isPrepared = false;
        if (!isActive()) {
            return;
        }
        // Marks the global workout state as 1 before any views are filled.
        WorkoutState.instance.setState(1);
        setupRootView(rootLayout);

        // Has to run before setupAction, because updateSubtitle inside it branches on countUp.
        countUp = isCountUp();
        setupAction(savedInstanceState);

        if (floatingButton != null) {
            if (DebugConfig.isDebug) {
                floatingButton.setVisibility(View.VISIBLE);
            } else {
                floatingButton.setVisibility(View.GONE);
            }
        }

        // setupAction has set timeBased by now. Timed or count-up actions show the progress bar,
        // timers and skip arrows, while plain reps actions show the done, previous and replay
        // controls instead.
        if (countUp || timeBased) {
            if (progressGroup != null) {
                progressGroup.setVisibility(View.VISIBLE);
            }
            if (progressLayout != null) {
                progressLayout.setVisibility(View.VISIBLE);
            }
            if (totalTimeView != null) {
                totalTimeView.setVisibility(View.VISIBLE);
            }
            if (remainingTimeView != null) {
                remainingTimeView.setVisibility(View.VISIBLE);
            }
            if (previousView != null) {
                previousView.setVisibility(View.VISIBLE);
            }
            if (backButton != null) {
                backButton.setVisibility(View.VISIBLE);
            }
            if (forwardButton != null) {
                forwardButton.setVisibility(View.VISIBLE);
            }
            if (nextFab != null) {
                nextFab.setVisibility(View.VISIBLE);
            }
            if (infoLayout != null) {
                infoLayout.setVisibility(View.GONE);
            }
            if (doneButton != null) {
                doneButton.setVisibility(View.GONE);
            }
            if (previousButton != null) {
                previousButton.setVisibility(View.GONE);
            }
            if (replayButton != null) {
                replayButton.setVisibility(View.GONE);
            }
            if (repsModeView != null) {
                repsModeView.setVisibility(View.GONE);
            }
        } else {
            if (progressGroup != null) {
                progressGroup.setVisibility(View.GONE);
            }
            if (progressLayout != null) {
                progressLayout.setVisibility(View.INVISIBLE);
            }
            if (totalTimeView != null) {
                totalTimeView.setVisibility(View.GONE);
            }
            if (remainingTimeView != null) {
                remainingTimeView.setVisibility(View.GONE);
            }
            if (previousView != null) {
                previousView.setVisibility(View.GONE);
            }
            if (backButton != null) {
                backButton.setVisibility(View.GONE);
            }
            if (forwardButton != null) {
                forwardButton.setVisibility(View.GONE);
            }
            if (nextFab != null) {
                nextFab.setVisibility(View.GONE);
            }
            if (infoLayout != null) {
                infoLayout.setVisibility(View.VISIBLE);
            }
            if (doneButton != null) {
                doneButton.setVisibility(View.VISIBLE);
            }
            if (previousButton != null) {
                previousButton.setVisibility(View.VISIBLE);
            }
            if (replayButton != null) {
                replayButton.setVisibility(View.VISIBLE);
            }
            if (repsModeView != null) {
                repsModeView.setVisibility(View.VISIBLE);
            }
        }

        // Every button shares one debounced listener type that dispatches on view id, so each new
        // control also needs a branch in ActionClickListener.
        if (doneButton != null) {
            doneButton.setOnClickListener(new ActionClickListener());
        }

        if (floatingButton != null) {
            floatingButton.setOnClickListener(new ActionClickListener());
        }

        if (infoButton != null) {
            // The info button is shown only when sharedData has non-empty info text for this
            // action.
            final String infoText = sharedData.getInfoText(requireContext());
            if (TextUtils.isEmpty(infoText)) {
                infoButton.setVisibility(View.GONE);
            } else {
                infoButton.setVisibility(View.VISIBLE);
            }
            infoButton.setOnClickListener(new ActionClickListener());
        }
        if (settingsButton != null) {
            settingsButton.setOnClickListener(new ActionClickListener());
        }

        if (skipButton != null) {
            skipButton.setOnClickListener(new ActionClickListener());
        }

        if (nextFab != null) {
            nextFab.setOnClickListener(new ActionClickListener());
        }

        if (exitButton != null) {
            // Subclasses can hide the exit control by overriding canShowExit.
            if (canShowExit()) {
                exitButton.setVisibility(View.VISIBLE);
                exitButton.setOnClickListener(new ActionClickListener());
            } else {
                exitButton.setVisibility(View.GONE);
            }
        }


        if (progressLayout != null) {
            // Count-up reps mode uses a bar four times longer than the rep count, minus one step
            // when auto progress is on, so time 10 gives a max of 39. Other modes use time - 1, so
            // 30 seconds gives 29.
            progressLayout.setAutoProgress(isAutoProgress());
            if (countUp && !timeBased) {
                progressLayout.setMaxProgress(sharedData.getCurrentAction().time * 4 - (isAutoProgress() ? 1 : 0));
            } else {
                progressLayout.setMaxProgress(
                        sharedData.getCurrentAction().time - 1);
            }
            progressLayout.setCurrentProgress(0);
        }
        // setupViews runs after the visibility block so its first-action hiding of the previous
        // controls is not overwritten.
        setupProgressBar(progressBar, containerView);
        setupViews();
        // With a count-in, the intro is only spoken on a fresh start; otherwise only before any progress
        if ((timeBased || isTimedCountdown()) && allowCountdown()) {
            // Only a fresh count-in (value 3) speaks the intro. A restored value of 2 or 1 skips
            // it and continues on timer ticks.
            if (countdownValue == 3) {
                speakerHelper.speakThen(
                        requireContext(),
                        0,
                        new SpeakerHelper.DoneCallback() {
                            @Override
                            public void onDone() {
                                // syncProgress does nothing here while countdownValue is still
                                // positive. The first digit (3) is then shown and the value drops
                                // to 2, so the next timer tick shows 2.
                                syncProgress();
                                if (countdownValue > 0) {
                                    showCountdownAnim(countdownValue);
                                    countdownValue -= 1;
                                } else {
                                    // Reached only when a subclass override of allowCountdown or
                                    // the timing methods leaves countdownValue at zero or below,
                                    // and then the start cue is spoken right away.
                                    speakerHelper.speakStart(requireContext(), true);
                                }
                            }
                        }
                );
            }
        } else {
            // Without a count-in, the intro and start cue are spoken only if no second has been
            // counted yet, so a restored page in mid-action stays silent.
            if (actionTime <= 0) {
                speakerHelper.speakThen(
                        requireContext(),
                        0,
                        new SpeakerHelper.DoneCallback() {
                            @Override
                            public void onDone() {
                                syncProgress();
                                speakerHelper.speakStart(requireContext(), true);
                            }
                        }
                );
            }
        }
    }

    /**
     * Unit label that updateExtraInfo places before the per-side count.
     */
    protected String getUnitText() {
        return requireContext().getString(StringRes.unit);
    }

    /**
     * Subclasses return true to run the count-in for non-timed actions as well; onTimerEvent and
     * restoreState check it next to timeBased.
     */
    protected boolean isTimedCountdown() {
        return false;
    }

    /**
     * Returning false sets countdownValue to -1 so ticks count from the first one.
     */
    protected boolean allowCountdown() {
        return true;
    }

    /**
     * Called once per load by setupAction; the result becomes both speaker and speakerHelper.
     */
    protected SpeakerHelper createController() {
        return new StepSpeaker(sharedData);
    }

    private void restoreState(Bundle savedInstanceState) {
        // A non-null bundle means the page is being recreated, so counters come from the saved
        // keys with 0 as the default.
        if (savedInstanceState != null) {
            restoreActionStatus(savedInstanceState);
            secCounter = savedInstanceState.getInt("state_sec_counter", 0);
            actionTime = savedInstanceState.getInt(STATE_CURR_ACTION_TIME, 0);
            sharedData.exercisedTime = savedInstanceState
                    .getLong(STATE_CURR_EXERCISED_TIME, 0);
            if (timeBased || isTimedCountdown()) {
                if (allowCountdown()) {
                    // If the saved value is missing, it falls back to 3, which restarts the full
                    // count-in and intro.
                    countdownValue = savedInstanceState.getInt(STATE_COUNT_IN_TIME,
                            3);
                } else {
                    countdownValue = -1;
                }
            } else {
                // not in countdown
                countdownValue = -1;
            }
        } else {
            // A fresh page starts from zero with a full count-in when the action is timed and
            // count-in is allowed.
            actionStatus = STATUS_COUNTDOWN_READY;
            secCounter = 0;
            actionTime = 0;
            sharedData.exercisedTime = 0;
            if (timeBased || isTimedCountdown()) {
                if (allowCountdown()) {
                    countdownValue = 3;
                } else {
                    countdownValue = -1;
                }
            } else {
                // not in countdown
                countdownValue = -1;
            }
        }
    }

    /**
     * When true the ProgressLayout advances on its own and updateProgressUi leaves its position
     * alone. It also shortens the count-up bar by one step.
     */
    public boolean isAutoProgress() {
        return true;
    }

    private void setupAction(Bundle savedInstanceState) {
        // The same controller is stored in both fields, so base-class code using speaker and this
        // class using speakerHelper drive one object.
        speaker = speakerHelper = createController();

        hasVoice = isVoiceEnabled();
        timeBased = sharedData.isTimeBased();
        // setup views
        final ActionInfo state = sharedData.getActionInfo();
        ActionListVo action = sharedData.getCurrentAction();
        // Missing action data returns before restoreState, so counters and countdownValue keep
        // whatever values they held before this call.
        if (state == null || action == null) {
            return;
        }

        if (titleView != null) {
            titleView.setText(state.title);
        }
        // Restored before any counter-driven text below is drawn, so the remaining time shows the
        // saved actionTime.
        restoreState(savedInstanceState);
        ActionFrames actionFrames = sharedData.getActionFrames(sharedData.getCurrentAction().actionId);

        // The demo animation plays only when frames exist for the current action id.
        if (actionFrames != null) {
            actionPlayView.setPlayer(createPlayer(actionFrames));
            actionPlayView.play(actionFrames);
        }
        if (subtitleView != null) {
            updateSubtitle();
        }

        if (totalTimeView != null) {
            updateTotalTime();
        }

        if (remainingTimeView != null) {
            updateRemainingTime(actionTime);
        }

        if (progressCountView != null) {
            // Shows a one-based position, so index 0 of 12 actions reads "1/12".
            progressCountView.setText((sharedData.getCurrentIndex() + 1) + "/" + sharedData.actionList.size());
        }

        if (extraInfoView != null) {
            updateExtraInfo(state, action);
        }

        if (repeatCountView != null) {
            updateRepeatCount(action.time);
        }
    }

    /**
     * Appends a seconds mark only for timed actions: time 30 shows /30" and 12 reps shows /12.
     */
    protected void updateTotalTime() {
        totalTimeView
                .setText("/" + sharedData.getCurrentAction().time + (timeBased ? "\"" : ""));
    }

    protected void updateRemainingTime(int actionTime) {
        // Counts down from the action length: time 30 with actionTime 5 shows 25".
        final int rest = sharedData.getCurrentAction().time - actionTime;
        remainingTimeView.setText(rest + (timeBased ? "\"" : ""));
    }

    public void updateSubtitle() {
        // Timed and count-up pages show the bare name, since the totals appear elsewhere.
        if (countUp || timeBased) {
            subtitleView.setText(sharedData.getActionInfo().name);
        } else {
            // The accent color resource is turned into a hex string, parsed back into an int, and
            // that int is written into the font tag that wraps the " x time" suffix.
            int color = Color
                    .parseColor("#" + Integer.toHexString(ContextCompat.getColor(requireContext(),
                            ColorResources.accent)));
            String html = sharedData.getActionInfo().name + "<font color='" + color + "'>"
                    + " x " + sharedData.getCurrentAction().time
                    + "</font>";
            subtitleView.setText(Html.fromHtml(html));
        }
    }

    protected void restoreActionStatus(Bundle savedInstanceState) {
        // A page saved during the active countdown status restarts in the ready status, so the
        // count-in phase runs again.
        actionStatus = savedInstanceState.getInt("state_action_status",
                STATUS_COUNTDOWN_READY);
        if (actionStatus == STATUS_COUNTDOWN_ACTION) {
            actionStatus = STATUS_COUNTDOWN_READY;
        }
    }

    @Override
    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onTimerEvent(TimerEvent timerEvent) {
        super.onTimerEvent(timerEvent);
        try {
            // Only type 1 events advance this page, and ticks while paused are ignored, so a pause
            // freezes every counter.
            if ((timerEvent.type != 1)) {
                return;
            }
            if (actionStatus == STATUS_PAUSE) {
                return;
            }
            if (timeBased || isTimedCountdown()) {
                // Digit ticks return early, so secCounter and actionTime stay unchanged during the
                // count-in.
                if (countdownValue > 0) {
                    showCountdownAnim(countdownValue);
                    countdownValue -= 1;
                    return;
                } else if (countdownValue == 0) {
                    // The last count-in tick hides the digit and speaks the start cue, with
                    // onCountdownFinished as its callback. Unlike the digit ticks, this tick also
                    // goes on to count.
                    countdownValue = -1;
                    countdownView.setVisibility(View.GONE);
                    speakerHelper.speakWithCallback(requireContext(), new SpeechCallback() {
                        @Override
                        public void onSpeechEnd(String text) {
                            onCountdownFinished();
                        }
                    });
                }
            }
            secCounter++;
            if (progressLayout != null && !progressLayout.isRunning()) {
                progressLayout.start();
            }
            // In second-based action.
            if (timeBased) {
                // For time 30 the branch runs while actionTime is 0 to 29 and ends at 30. The next
                // tick fails the test, redraws at 30, stops the bar and posts a NextActionEvent.
                if (actionTime <= sharedData.getCurrentAction().time
                        - 1) {
                    // The UI is drawn before the increment, so the screen shows the previous value
                    // during this tick.
                    updateProgressUi();

                    actionTime++;
                    // exercisedTime follows actionTime so the saved state and shared workout data
                    // match the seconds done.
                    sharedData.exercisedTime = actionTime;
                    speakerHelper.onSpeakTick(requireContext(), actionTime, countUp, canSpeak());
                } else {
                    updateProgressUi();
                    stopProgress();
                    postFinishEvent();
                }
            } else {
                // Reps mode hands the tick count to the speaker controller, which reports progress
                // through the callback.
                speakerHelper.onStepProgress(requireContext(), secCounter, countUp, hasVoice,
                        canSpeak(),
                        new SpeakerHelper.ProgressCallback() {
                            @Override
                            public void onProgressValue(int progressValue) {
                                if (countUp) {
                                    // Only count-up mode acts on the callback. A progressValue of
                                    // 11 with time 10 gives actionTime 10, meets time + 1, and
                                    // finishes the action.
                                    actionTime = progressValue - 1;
                                    updateProgressUi();
                                    if (progressValue >= sharedData.getCurrentAction()
                                            .time + 1) {
                                        stopProgress();
                                        postFinishEvent();
                                    }
                                }
                            }
                        });
            }
        } catch (Exception e) {
            // Any failure inside a tick is printed and that tick is dropped, so the timer keeps
            // going.
            e.printStackTrace();
        }
    }

    protected void updateProgressUi() {
        // Paused or detached pages are not redrawn.
        if (actionStatus == STATUS_PAUSE) {
            return;
        }
        if (!isActive()) {
            return;
        }
        // A manual bar is moved to actionTime only when auto progress is off.
        if (!isAutoProgress()) {
            if (progressLayout != null) {
                progressLayout.setCurrentProgress(actionTime);
            }
        }
        if (sharedData.getCurrentAction() != null) {
            updateRemainingTime(actionTime);
        }
        if (progressBar != null) {
            // The secondary bar is the primary progress plus this action's percent done: progress
            // 40, actionTime 15 and time 30 give 40 + 50 = 90.
            progressBar.setSecondaryProgress(progressBar.getProgress()
                    + actionTime * 100 / sharedData.getCurrentAction().time);
        }
    }

    protected void updateExtraInfo(ActionInfo state, ActionListVo action) {
        // Two-sided reps actions show a per-side count; time is halved with integer division, so
        // 20 gives "x 10" and 11 gives "x 5".
        if (state.twoSided && !sharedData.isTimeBased()) {
            extraInfoView.setVisibility(View.VISIBLE);
            String unitText = getUnitText();
            unitText += " x " + action.time / 2;
            extraInfoView.setText(unitText);
        } else {
            extraInfoView.setVisibility(View.GONE);
        }
    }

    /**
     * Subclasses can override this to change what previous does.
     */
    protected void onPreviousClick() {
        postPreviousEvent();
    }

    protected boolean canShowExit() {
        return true;
    }

    public void showCountdownAnim(int index) {
        // Returns when the fragment is no longer added, since the animation needs a context.
        if (!isAdded()) {
            return;
        }
        Log.d("ActionFragment", "onCountDownAnim: " + index);
        try {
            countdownView.setText("" + index);
            countdownView.setVisibility(View.VISIBLE);
            // The digit drops from a quarter screen above its place (plus half its text size) to
            // one text size below. A 2000px screen with 200px text moves it from -400 to 200.
            float screenHeight = LayoutUtils.getScreenHeight(requireContext());
            float offsetY = screenHeight / 4.0f;
            // It fades in over 700 ms and fades out over the last 300 ms, so it is gone when the
            // 1000 ms move ends.
            AlphaAnimation alphaIn = new AlphaAnimation(0.0f, 1.0f);
            alphaIn.setDuration(700);
            alphaIn.setInterpolator(new LinearInterpolator());
            AlphaAnimation alphaOut = new AlphaAnimation(1.0f, 0.0f);
            alphaOut.setDuration(300);
            alphaOut.setInterpolator(new LinearInterpolator());
            alphaOut.setStartOffset(700);
            TranslateAnimation trans = new TranslateAnimation(
                    TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                    TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                    TranslateAnimation.ABSOLUTE,
                    countdownView.getTextSize() / 2.0f - offsetY,
                    TranslateAnimation.ABSOLUTE,
                    countdownView.getTextSize());
            trans.setDuration(1000);
            trans.setInterpolator(BezierInterpolator.create(0.07f, 0.9f,
                    0.8f, 0.3f));
            // Passing false keeps each child's own interpolator, so the fades stay linear while
            // the move uses the bezier curve.
            AnimationSet animationSet = new AnimationSet(false);
            animationSet.addAnimation(alphaIn);
            animationSet.addAnimation(alphaOut);
            animationSet.addAnimation(trans);
            countdownView.startAnimation(animationSet);
            animationSet
                    .setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // Hides the digit after the animation so its final transformed frame
                            // does not linger.
                            countdownView.setVisibility(View.GONE);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hook run when the spoken start cue that ends the count-in is done; empty in this class.
     */
    protected void onCountdownFinished() {
    }

    @Override
    public int getLayoutId() {
        return LayoutResources.fragment_action;
    }

    @Override
    public void bindViews() {
        // Views are looked up by resource id; the rest of the class null-checks them, and lets
        // subclass layouts leave some out.
        rootLayout = (ConstraintLayout) findView(IdResources.root_layout);
        infoButton = (ImageView) findView(IdResources.info_button);
        actionPlayView = (ActionPlayView) findView(IdResources.action_play_view);
        progressGroup = findView(IdResources.progress_group);
        floatingButton = (FloatingActionButton) findView(IdResources.debug_button);
        titleView = (TextView) findView(IdResources.title_text);
        progressLayout = (ProgressLayout) findView(IdResources.progress_layout);
        totalTimeView = (TextView) findView(IdResources.total_time_text);
        remainingTimeView = (TextView) findView(IdResources.remaining_time_text);
        repeatCountView = (TextView) findView(IdResources.repeat_count_text);
        subtitleView = (TextView) findView(IdResources.subtitle_text);
        progressCountView = (TextView) findView(IdResources.progress_count_text);
        extraInfoView = (TextView) findView(IdResources.extra_info_text);
        settingsButton = (ImageView) findView(IdResources.settings_button);
        skipButton = (ImageView) findView(IdResources.skip_button);
        nextFab = (FloatingActionButton) findView(IdResources.next_fab);
        previousView = findView(IdResources.previous_view);
        backButton = findView(IdResources.back_button);
        forwardButton = findView(IdResources.forward_button);
        countdownView = (TextView) findView(IdResources.countdown_text);
        infoLayout = findView(IdResources.info_layout);
        doneButton = findView(IdResources.done_button);
        previousButton = findView(IdResources.previous_button);
        replayButton = findView(IdResources.replay_button);
        repsModeView = findView(IdResources.reps_mode_view);
        progressBar = (ProgressBar) findView(IdResources.progress_bar);
        containerView = (ViewGroup) findView(IdResources.progress_container);
        exitButton = findView(IdResources.exit_button);
    }

    @Override
    public void onCountdownStart() {
        // Used by the exit button through onExitClick.
        exitAction();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops speech when the view goes away so prompts from a finished page do not continue.
        TtsManager.instance.stop(requireContext());
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    protected void onSkipClick() {
        postSwitchEvent();
    }

    protected void showSettingsDialog() {
        // setDialogShowing is set true after show() and reset on dismiss, so the base class can
        // tell a dialog is open.
        VoiceSettingsDialog voiceSettingsDialog = new VoiceSettingsDialog(
                requireContext());
        voiceSettingsDialog.setListener(new VoiceSettingsDialog.VoiceSettingsListener() {
            @Override
            public void onAction() {

            }

            @Override
            public void onDismiss() {
                setDialogShowing(false);
            }
        });
        voiceSettingsDialog.show();
        setDialogShowing(true);
    }

    private void postPreviousEvent() {
        // Returns unless the page is active, so no event is posted from a detached page.
        if (!isActive()) {
            return;
        }
        EventLogger.log(requireContext(), "运动页面-点击previous");
        try {
            // Marks the direction in the fragment arguments before posting. requireArguments
            // throws when there are none, and the catch then drops the event.
            requireArguments().putInt("switch_direction", 1);
            // Two false flags mean a step back. postReplayEvent sends the second flag as true.
            org.greenrobot.eventbus.EventBus.getDefault().post(new NextActionEvent(false, false));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void postReplayEvent() {
        org.greenrobot.eventbus.EventBus.getDefault().post(new NextActionEvent(false, true));
    }

    protected void postNextAction() {
        org.greenrobot.eventbus.EventBus.getDefault().post(new FinishEvent());
    }

    /**
     * Posts a PauseEvent, the same event postSwitchEvent posts.
     */
    protected void postSwitchEventNext() {
        org.greenrobot.eventbus.EventBus.getDefault().post(new PauseEvent());
    }

    protected void postSwitchEvent() {
        org.greenrobot.eventbus.EventBus.getDefault().post(new PauseEvent());
    }

    /**
     * Posts the same no-argument NextActionEvent as postPauseEvent; this is what a finished timer
     * or the done button sends.
     */
    protected void postFinishEvent() {
        org.greenrobot.eventbus.EventBus.getDefault().post(new NextActionEvent());
    }

    /**
     * Posts a FinishEvent with true, while the skip path sends FinishEvent with no argument.
     */
    protected void postInfoEvent() {
        org.greenrobot.eventbus.EventBus.getDefault().post(new FinishEvent(true));
    }

    protected void postPauseEvent() {
        org.greenrobot.eventbus.EventBus.getDefault().post(new NextActionEvent());
    }

    protected void updateRepeatCount(int time) {
        repeatCountView.setText("x " + time);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // countdownValue is saved as it stands, so a page recreated mid count-in resumes at that
        // digit and skips the intro.
        outState.putInt(STATE_COUNT_IN_TIME, countdownValue);
        outState.putInt(STATE_CURR_ACTION_TIME, actionTime);
        outState.putLong(STATE_CURR_EXERCISED_TIME, sharedData.exercisedTime);
    }

    @Override
    public String getPageName() {
        return "DoAction";
    }

    protected void setupViews() {
        // On the first action the previous controls are made INVISIBLE, keeping their layout
        // space; this overrides the VISIBLE or GONE set just before.
        if (sharedData.getCurrentIndex() == 0) {
            if (previousView != null) {
                previousView.setVisibility(View.INVISIBLE);
            }
            if (previousButton != null) {
                previousButton.setVisibility(View.INVISIBLE);
            }
        }
        if (backButton != null) {
            backButton.setOnClickListener(new ActionClickListener());
        }
        if (previousView != null) {
            previousView.setOnClickListener(new ActionClickListener());
        }
        if (previousButton != null) {
            previousButton.setOnClickListener(new ActionClickListener());
        }
        if (replayButton != null) {
            replayButton.setOnClickListener(new ActionClickListener());
        }
        if (forwardButton != null) {
            forwardButton.setOnClickListener(new ActionClickListener());
        }
    }

    /**
     * The debounce parent filters rapid repeat taps before a branch runs. Both back_button and
     * replay_button replay, and both previous ids go to onPreviousClick.
     */
    private class ActionClickListener extends DebouncedClickListener {
        @Override
        public void onDebouncedClick(View view) {
            int id = view.getId();
            if (id == IdResources.info_button) {
                postInfoEvent();
            } else if (id == IdResources.settings_button) {
                showSettingsDialog();
            } else if (id == IdResources.skip_button) {
                postNextAction();
            } else if (id == IdResources.next_fab) {
                postSwitchEventNext();
            } else if (id == IdResources.done_button) {
                postFinishEvent();
            } else if (id == IdResources.previous_button || id == IdResources.previous_view) {
                onPreviousClick();
            } else if (id == IdResources.replay_button) {
                postReplayEvent();
            } else if (id == IdResources.debug_button) {
                postPauseEvent();
            } else if (id == IdResources.back_button) {
                postReplayEvent();
            } else if (id == IdResources.forward_button) {
                postSwitchEvent();
            } else if (id == IdResources.exit_button) {
                onExitClick();
            }
        }
    }
}
