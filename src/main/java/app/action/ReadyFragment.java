/*
 * Counts down a ready period before the current action, showing its title and media and passing
 * each tick to a SpeakerHelper. TimerEvent ticks of type 0 decrement readyCountdown while not
 * started and not paused. updateCountdown and togglePlayPause pass the elapsed count to the
 * CountDownView, whose end listener calls startExercise. startExercise records the elapsed time,
 * stops the countdown and posts RestartExerciseEvent, while other buttons post FinishEvent
 * variants or open a voice dialog. The remaining count and the action status survive recreation
 * through the saved state.
 */
package app.action;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.TextView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.cytevex.widget.ActionPlayView;
import com.zjlib.workoutprocesslib.view.CountDownView;

import com.zjlib.workouthelper.vo.ActionFrames;

import debug.DebugConfig;
import app.res.IdResources;
import app.res.LayoutResources;
import app.res.DrawableResources;

import app.event.FinishEvent;
import app.event.RestartExerciseEvent;
import app.event.TimerEvent;

import app.data.ActionInfo;

import app.dialog.VoiceSettingsDialog;
import app.theme.ReadySpeaker;
import app.theme.SpeakerHelper;
import app.theme.WorkoutState;

import com.zj.lib.tts.TtsManager;

import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ReadyFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Full ready length in ticks. onViewCreated replaces it with getReadyTime, which is 10 here,
     * and setupCountDown also uses it as the view's speed.
     */
    public int totalReadyTime = 10;

    protected CountDownView countDownView;
    protected TextView descView;
    protected TextView titleView;
    protected View helpButton;
    protected View settingsButton;
    protected View exitButton;
    protected View startButton;
    protected FloatingActionButton playPauseButton;
    protected View skipButton;
    protected View backButton;

    protected ViewGroup rootLayout;

    /**
     * Set by startExercise. Once true, onTimerEvent ignores every further tick.
     */
    protected boolean isStarted = false;
    /**
     * Ticks left. The elapsed count used everywhere is totalReadyTime minus this.
     */
    protected int readyCountdown = 10;

    protected boolean isTimeMode;

    @Override
    protected Animation onCreateAnimation(boolean enter, int nextAnim) {
        // No animation on enter; the exit animation is left to the superclass.
        if (enter) {
            return null;
        } else {
            return super.onCreateAnimation(enter, nextAnim);
        }
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        return LayoutResources.fragment_ready;
    }

    @Override
    public String getTitle() {
        return "Ready";
    }

    @Override
    public void onClick(View view) {
        // The back button id goes to onNextClick, which posts the skip event, while the skip
        // button id starts the exercise at once.
        int viewId = view.getId();
        if (viewId == IdResources.ready_start_button) {
            onStartClick();
        } else if (viewId == IdResources.ready_play_pause_button) {
            togglePlayPause();
        } else if (viewId == IdResources.ready_skip_button) {
            onSkipClick();
        } else if (viewId == IdResources.ready_back_button) {
            onNextClick();
        } else if (viewId == IdResources.ready_settings_button) {
            openSettings();
        } else if (viewId == IdResources.ready_help_button) {
            showHelpDialog();
        } else if (viewId == IdResources.ready_exit_button) {
            onExitClick();
        }
    }

    @Override
    public void onSkipAction() {
        postSkipEvent();
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTimerEvent(TimerEvent event) {
        // Super handles the tick first. The checks after it drop ticks when data is not ready, the
        // type is not 0, the countdown is started or the screen is paused. Any exception is
        // printed rather than thrown.
        super.onTimerEvent(event);
        try {
            if (!isReady()) {
                return;
            }
            if (event.type != 0) {
                return;
            }
            // Once the counter has reached 0, ticks are ignored.
            if (readyCountdown <= 0) {
                return;
            }
            if (isStarted) {
                return;
            }
            if (actionStatus == STATUS_PAUSE) {
                return;
            }
            // Example: with 10 in total, the first counted tick leaves 9, and the speaker gets 9,
            // 10, the mode and both sound flags.
            readyCountdown--;
            speaker.onCountdown(getActivityContext(), readyCountdown, totalReadyTime, isTimeMode, isSoundEnabled(), isVoiceEnabled());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        if (!isReady()) {
            return;
        }
        // Resets the shared WorkoutState to 0 before this countdown begins.
        WorkoutState.instance.setState(0);

        applyBackground(rootLayout);

        isStarted = false;
        // The speaker and the mode are set before the restore and the onReset check below use
        // them.
        speaker = createCountdownHelper();
        isTimeMode = isTimeBasedMode();
        totalReadyTime = getReadyTime();

        // A recreated fragment takes its saved status and count, defaulting to the full time. A
        // new one starts at STATUS_COUNTDOWN_READY with the full time.
        if (savedInstanceState != null) {
            restoreState(savedInstanceState);
            readyCountdown = savedInstanceState.getInt("state_curr_ready_time", totalReadyTime);
        } else {
            actionStatus = STATUS_COUNTDOWN_READY;
            readyCountdown = totalReadyTime;
        }

        // onReset runs only while the count is still full, so a restore in the middle of a
        // countdown does not reset the speaker.
        if (speaker != null && actionStatus == STATUS_COUNTDOWN_READY && readyCountdown == totalReadyTime) {
            speaker.onReset(getAppContext());
        }

        if (startButton != null) {
            // The direct start button is shown and wired only when DebugConfig.isDebug is set.
            if (DebugConfig.isDebug) {
                startButton.setVisibility(View.VISIBLE);
                startButton.setOnClickListener(this);
            } else {
                startButton.setVisibility(View.GONE);
            }
        }

        setupCountDown();
        showDescription();

        if (playPauseButton != null) {
            playPauseButton.setOnClickListener(this);
        }

        if (skipButton != null) {
            skipButton.setOnClickListener(this);
        }

        if (backButton != null) {
            if (canShowBackButton()) {
                backButton.setVisibility(View.VISIBLE);
                backButton.setOnClickListener(this);
            } else {
                backButton.setVisibility(View.GONE);
            }
        }

        if (settingsButton != null) {
            // Settings appear only when there is tip text; clicking them posts FinishEvent(true).
            String tipText = sharedData.getTipText(getActivityContext());
            if (TextUtils.isEmpty(tipText)) {
                settingsButton.setVisibility(View.GONE);
            } else {
                settingsButton.setVisibility(View.VISIBLE);
                settingsButton.setOnClickListener(this);
            }
        }

        if (helpButton != null) {
            helpButton.setOnClickListener(this);
        }
        if (exitButton != null) {
            exitButton.setOnClickListener(this);
        }

        adjustStartLayoutRunnable();

        // In status 10, updateCountdown passes the progress of the restored count.
        if (actionStatus == STATUS_COUNTDOWN_READY) {
            updateCountdown();
        }
    }

    protected boolean canShowBackButton() {
        return true;
    }

    private void adjustStartLayoutRunnable() {
        // 布局完成后调整尺寸并播放当前动作
        rootLayout.post(new Runnable() {
            @Override
            public void run() {
                if (!isActive()) {
                    return;
                }
                adjustPlayerSize();

                ActionFrames actionMedia = sharedData.getActionMedia(sharedData.getCurrentAction().actionId);
                if (actionMedia != null) {
                    playerView.setPlayer(createPlayer(actionMedia));
                    playerView.play(actionMedia);
                }
            }
        });
    }

    protected int getProgressDirection() {
        return 1;
    }

    protected int getToggleIcon(boolean isPlaying) {
        return isPlaying ? DrawableResources.ic_ready_playing : DrawableResources.ic_ready_paused;
    }

    protected SpeakerHelper createCountdownHelper() {
        return new ReadySpeaker(sharedData);
    }

    protected int getReadyTime() {
        return 10;
    }

    protected void setupCountDown() {
        if (!isActive()) {
            return;
        }
        // The end listener's a calls startExercise. The line width is 4 dp in pixels, e.g. 8 px at
        // density 2.0.
        if (countDownView != null) {
            countDownView.setProgressDirection(getProgressDirection());
            countDownView.setOnCountdownEndListener(new CountDownView.c_2() {
                @Override
                public void a() {
                    startExercise();
                }
            });
            countDownView.setSpeed(totalReadyTime);
            float density = getResources().getDisplayMetrics().density;
            countDownView.setProgressLineWidth(density * 4.0f);
            countDownView.setShowProgressDot(false);
        }
    }

    @Override
    protected void updateCountdown() {
        super.updateCountdown();
        if (countDownView == null) {
            return;
        }
        // Example: 10 in total with 7 left passes 3 to j.
        int progress = totalReadyTime - readyCountdown;
        countDownView.j(progress);
    }

    protected void onStartClick() {
        startExercise();
    }

    protected void onNextClick() {
        onSkipAction();
    }

    protected void togglePlayPause() {
        // Resuming shows the playing icon and passes the elapsed count to j. Pausing calls i.
        // While STATUS_PAUSE holds, onTimerEvent skips ticks, so readyCountdown stays frozen.
        if (actionStatus == STATUS_PAUSE) {
            actionStatus = STATUS_COUNTDOWN_READY;
            playPauseButton.setImageResource(getToggleIcon(true));
            if (countDownView != null) {
                countDownView.j(totalReadyTime - readyCountdown);
            }
        } else {
            actionStatus = STATUS_PAUSE;
            playPauseButton.setImageResource(getToggleIcon(false));
            if (countDownView != null) {
                countDownView.i();
            }
        }
    }

    protected void onSkipClick() {
        startExercise();
    }

    protected void startExercise() {
        // isStarted is set before stopCountdown and the event post, so ticks arriving afterwards
        // are dropped. waitingReady is cleared only after RestartExerciseEvent is posted.
        if (!isReady()) {
            return;
        }
        // Skipping with 7 of 10 seconds left records 3. After the counter has reached 0 this is
        // the total.
        int elapsed = totalReadyTime - readyCountdown;
        sharedData.setReadyTime(elapsed);
        isStarted = true;
        stopCountdown();
        EventBus.getDefault().post(new RestartExerciseEvent());
        sharedData.waitingReady = false;
    }

    protected void onExitClick() {
        EventBus.getDefault().post(new FinishEvent());
    }

    protected void showHelpDialog() {
        // The settings-showing flag is set after show and cleared when the dialog is dismissed;
        // onAction does nothing.
        VoiceSettingsDialog dialog = new VoiceSettingsDialog(getActivityContext());
        dialog.setListener(new VoiceSettingsDialog.VoiceSettingsListener() {
            @Override
            public void onDismiss() {
                setSettingsShowing(false);
            }

            @Override
            public void onAction() {
            }
        });
        dialog.show();
        setSettingsShowing(true);
    }

    protected void openSettings() {
        // Posts FinishEvent with true, unlike onExitClick, which posts the no-argument
        // FinishEvent.
        EventBus.getDefault().post(new FinishEvent(true));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases TtsManager with the activity context each time this view is destroyed.
        TtsManager.instance.release(getActivityContext());
    }

    protected void restoreState(Bundle savedInstanceState) {
        // A saved STATUS_COUNTDOWN_ACTION is mapped back to STATUS_COUNTDOWN_READY, so this screen
        // never restores into the action countdown.
        actionStatus = savedInstanceState.getInt("state_action_status", STATUS_COUNTDOWN_READY);
        if (actionStatus == STATUS_COUNTDOWN_ACTION) {
            actionStatus = STATUS_COUNTDOWN_READY;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The remaining count, which onViewCreated reads back with the full time as default.
        outState.putInt("state_curr_ready_time", readyCountdown);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected boolean isReadyStage() {
        return true;
    }

    @Override
    protected void stopCountdown() {
        super.stopCountdown();
        // Also calls i on the CountDownView, the same call that pausing makes.
        if (countDownView != null) {
            countDownView.i();
        }
    }

    protected void adjustPlayerSize() {
        // If the countdown is tall next to the player, a third of its height moves to the player.
        // Example: countdown 300, player 360: 390 > 360, so the player becomes 460 high and the
        // countdown 200 wide.
        if (countDownView != null) {
            int countDownSize = countDownView.getHeight();
            int actionWidth = playerView.getHeight();
            if (countDownSize * 1.3 > actionWidth) {
                int increase = countDownSize / 3;
                playerView.getLayoutParams().height = actionWidth + increase;
                countDownView.setWidth(countDownSize - increase);
            }
        }
    }

    protected void showDescription() {
        if (descView != null) {
            ActionInfo actionInfo = sharedData.getActionInfo();
            // descView shows the action title, not its description.
            descView.setText(actionInfo.title);
        }
    }

    @Override
    public void bindViews() {
        countDownView = (CountDownView) findView(IdResources.ready_countdown_view);
        playerView = (ActionPlayView) findView(IdResources.ready_action_view);
        titleView = (TextView) findView(IdResources.ready_title_text);
        descView = (TextView) findView(IdResources.ready_desc_text);
        // Found as a FloatingActionButton but stored as a plain View; only its visibility and
        // click listener are used.
        startButton = (FloatingActionButton) findView(IdResources.ready_start_button);
        playPauseButton = (FloatingActionButton) findView(IdResources.ready_play_pause_button);
        skipButton = findView(IdResources.ready_skip_button);
        backButton = findView(IdResources.ready_back_button);
        settingsButton = findView(IdResources.ready_settings_button);
        helpButton = findView(IdResources.ready_help_button);
        exitButton = findView(IdResources.ready_exit_button);
        rootLayout = (ViewGroup) findView(IdResources.ready_root);
    }
}
