/*
 * Runs the rest interval between exercises. On setup it takes the remaining and total rest seconds
 * either from the saved bundle or from the preceding action's rest value, announces the rest once
 * at its start, and fills the title, progress, set counter and action animation from the shared
 * workout data. Each accepted timer tick decrements the remaining seconds and hands them to the
 * speaker helper, while the CountDownView calls back when its own count ends. Finishing, from that
 * callback or the skip button, records the elapsed rest, stops the count and posts
 * StartExerciseEvent so the hosting activity swaps in the exercise screen. Adding time extends
 * both counters by 20 seconds and counts each use in a store shared across rest screens.
 */
package app.action;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.core.R;
import app.event.FinishEvent;
import app.event.StartExerciseEvent;
import app.event.TimerEvent;
import com.zjlib.workouthelper.vo.ActionFrames;
import app.theme.ActionCountStore;
import app.theme.CountdownTimer;
import app.theme.DefaultActionPlayer;
import app.theme.SpeakerHelper;
import app.theme.TimeFormatter;
import app.theme.WorkoutState;
import com.zj.lib.tts.TtsManager;

import com.cytevex.widget.ActionPlayView;
import com.zjlib.workouthelper.vo.ActionListVo;
import com.zjlib.workoutprocesslib.view.CountDownView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 休息控制
 */

public class RestFragment extends BaseFragment implements View.OnClickListener {

    protected View skipButton;

    /**
     * Seconds of rest still left; decremented once per accepted timer tick and overwritten in
     * setupView, so the initial 30 matters only before setup.
     */
    protected int currentRestTime = 30;
    /**
     * Guards onRestFinished so the elapsed time is recorded and StartExerciseEvent posted once,
     * even if the countdown end and the skip button both fire; setupView clears it.
     */
    protected boolean isRestFinished = false;
    /**
     * Full length of this rest in seconds, including added time; total minus remaining gives the
     * elapsed rest that is recorded and handed to the count view.
     */
    protected int totalRestTime = 10;

    protected CountDownView countDownView;

    protected boolean isPaused = false;
    protected boolean isCompleted = false;
    /**
     * Copied from isTimeBased() during setup and passed to the speaker helper on every tick.
     */
    protected boolean isTimerVisible;

    protected ConstraintLayout backgroundLayout;
    protected ViewGroup controlsContainer;
    protected TextView titleText;
    protected View infoButton;
    protected TextView addRestTimeText;
    protected TextView progressText;
    protected TextView counterText;

    /**
     * When false, the add-time label hides after its first use and getMaxAddCount caps at 3;
     * returning true keeps the label visible and lifts the cap to Integer.MAX_VALUE.
     */
    protected boolean canAddRestTime() {
        return false;
    }

    protected int getProgressDirection() {
        return 1;
    }

    protected int getBackgroundRes() {
        return R.drawable.rest;
    }

    protected String getSetLabel() {
        return getString(R.string.set);
    }

    /**
     * Reads the number of add-time uses kept across rest screens; the activity resets it to 0 when
     * a workout starts without saved state.
     */
    protected int getCompletedCount() {
        return ActionCountStore.getCount(getContext());
    }

    protected int getMaxAddCount() {
        return canAddRestTime() ? Integer.MAX_VALUE : 3;
    }

    protected String getMaxReachedMessage() {
        return getString(R.string.max_tried);
    }

    /**
     * This rest follows the action before the current index, so that action's rest value is used.
     * It falls back to 30 seconds when views aren't ready, the index is out of range or 0, or the
     * previous action is null or has rest 0. Example: index 3 with action 2 resting 45 gives 45;
     * index 0 gives 30.
     */
    protected int getRestTimeFromAction() {
        if (isViewReady() && isAdded()) {
            List<ActionListVo> list = sharedData.actions;

            int index = sharedData.getActionIndex();
            if (index >= 0 && index < list.size()) {
                index--;
                if (index < 0) {
                    return 30;
                }
                ActionListVo action = list.get(index);
                return action != null && action.rest != 0 ? action.rest : 30;
            }
        }
        return 30;
    }

    /**
     * Records the elapsed rest, e.g. total 30 with 12 left stores 18, and sets the finished flag
     * before stopping the count, so a second call from the countdown end or skip returns early.
     * Resetting switch_direction in the arguments and posting StartExerciseEvent lets the activity
     * replace this screen with a new exercise fragment.
     */
    protected void onRestFinished() {
        if (!isAdded() || isRestFinished)
            return;
        sharedData.setRestTime(totalRestTime - currentRestTime);
        isRestFinished = true;
        stopCountDown();
        if (getArguments() != null) {
            getArguments().putInt("switch_direction", 0);
        }
        EventBus.getDefault().post(new StartExerciseEvent());
        sharedData.isRunning = false;
    }

    /**
     * Needs views bound and countDownView present, and must run after totalRestTime is set in
     * setupView because that value goes to setSpeed. The end listener routes into onRestFinished;
     * the line width is 4dp converted through the screen density, e.g. 12px at density 3.
     */
    protected void setupCountDown() {
        if (!isViewReady() || countDownView == null)
            return;

        countDownView.setProgressDirection(getProgressDirection());
        countDownView.setOnCountdownEndListener(new CountDownView.c_2() {
            @Override
            public void a() {
                onRestFinished();
            }
        });
        countDownView.setSpeed(totalRestTime);
        float density = getResources().getDisplayMetrics().density;
        countDownView.setProgressLineWidth(4f * density);
        countDownView.setTextColor(getResources().getColor(R.color.countdownText));
        countDownView.setShowProgressDot(false);
    }

    protected void skipRest() {
        onRestFinished();
    }

    /**
     * Adds 20 seconds to both remaining and total, so the elapsed time handed to the count view is
     * unchanged: total 30 with 12 left becomes 50 with 32 left, 18 elapsed either way. The shared
     * CountdownTimer is then started again.
     */
    protected void addRestTime() {
        currentRestTime += 20;
        if (!canAddRestTime()) {
            addRestTimeText.setVisibility(View.INVISIBLE);
        }
        totalRestTime += 20;
        if (countDownView != null) {
            countDownView.setSpeed(totalRestTime);
            countDownView.j(totalRestTime - currentRestTime);
            CountdownTimer.getInstance().start();
        }
        // The stored count is compared before it is incremented: with the cap of 3 the message
        // shows once three uses are already stored, and the count keeps growing after that.
        int completedCount = getCompletedCount();
        if (completedCount >= getMaxAddCount()) {
            Toast.makeText(getContext(), getMaxReachedMessage(), Toast.LENGTH_SHORT).show();
        }
        saveActionCount(completedCount + 1);
    }

    /**
     * Brings back actionState with the ready state as default; a saved in-action countdown state
     * is turned into ready so setupView refreshes the count view.
     */
    protected void restoreState(Bundle savedInstanceState) {
        actionState = savedInstanceState.getInt("state_action_status", STATUS_COUNTDOWN_READY);
        if (actionState == STATUS_COUNTDOWN_ACTION) {
            actionState = STATUS_COUNTDOWN_READY;
        }
    }

    protected void saveActionCount(int count) {
        ActionCountStore.saveCount(getContext(), count);
    }

    protected void showAddTimeButton() {
        if (addRestTimeText == null)
            return;
        addRestTimeText.setVisibility(View.VISIBLE);
        addRestTimeText.setOnClickListener(this);
    }

    /**
     * Override point for the speaker used for the start announcement and the per-tick speech;
     * setupView calls it before either is needed.
     */
    protected SpeakerHelper createPlayer() {
        return new DefaultActionPlayer(sharedData);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroyView() {
        stopCountDown();
        super.onDestroyView();
        // Stops the count and speech when the view goes, so neither outlives the rest screen.
        TtsManager.instance.stop(getContext());
    }

    /**
     * Runs the base stop and then stops the count view too; onRestFinished, onDestroyView and
     * ticks after the rest ends all come here.
     */
    @Override
    protected void stopCountDown() {
        super.stopCountDown();
        if (countDownView != null) {
            countDownView.i();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected boolean isCountDownEnabled() {
        return true;
    }

    /**
     * Saves both rest counters and the add-time label visibility under keys read back by setupView
     * and restoreViewState.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("state_total_rest_time", totalRestTime);
        outState.putInt("state_curr_rest_time", currentRestTime);
        outState.putInt("state_add_rest_time_tv_visible", addRestTimeText.getVisibility());
    }

    @Override
    public void findViews() {
        countDownView = (CountDownView) findViewById(R.id.countDownView);
        actionPlayView = (ActionPlayView) findViewById(R.id.actionPlayView);
        skipButton = findViewById(R.id.skipButton);
        backgroundLayout = (ConstraintLayout) findViewById(R.id.backgroundLayout);
        controlsContainer = (ViewGroup) findViewById(R.id.controlsContainer);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressLayout = (LinearLayout) findViewById(R.id.progressLayout);
        titleText = (TextView) findViewById(R.id.titleText);
        infoButton = findViewById(R.id.infoButton);
        addRestTimeText = (TextView) findViewById(R.id.addRestTimeText);
        progressText = (TextView) findViewById(R.id.progressText);
        counterText = (TextView) findViewById(R.id.counterText);
    }

    /**
     * Reapplies the saved label visibility, so a label hidden after adding time stays hidden after
     * recreation; without a bundle the layout's state stands.
     */
    @Override
    public void restoreViewState(Bundle savedInstanceState) {
        super.restoreViewState(savedInstanceState);
        if (savedInstanceState != null) {
            int visibility = savedInstanceState.getInt("state_add_rest_time_tv_visible", View.VISIBLE);
            addRestTimeText.setVisibility(visibility);
        }
    }

    /**
     * The activity finds this fragment again by this tag after recreation.
     */
    @Override
    public String getFragmentTag() {
        return "Rest";
    }

    @Override
    public int getLayoutId() {
        return R.layout.rest_fragment;
    }

    /**
     * Shared by the skip, info and add-time views; the info button posts FinishEvent, on which the
     * activity shows its info screen and keeps this fragment as the one to return to.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.skipButton) {
            skipRest();
        } else if (id == R.id.infoButton) {
            postInfoEvent();
        } else if (id == R.id.addRestTimeText) {
            addRestTime();
        }
    }

    /**
     * Only timer events of type 2 count. With nothing left or the rest already finished, the count
     * is stopped instead of decremented, so the counter stops at 0. In the pause state ticks are
     * dropped without speech, and any exception is printed and swallowed.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTimerEvent(TimerEvent event) {
        super.onTimerEvent(event);
        try {
            if (!isAdded() || event.type != 2) {
                return;
            }

            // 休息时间为0或已结束，停止倒计时
            if (currentRestTime == 0 || isRestFinished) {
                stopCountDown();
                return;
            }

            if (actionState == STATUS_PAUSE) {
                return;
            }

            currentRestTime--;

            speakerHelper.onSpeakEnd(getContext(), currentRestTime, totalRestTime,
                    isTimerVisible, isSoundEnabled(), isVoiceEnabled());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void postInfoEvent() {
        EventBus.getDefault().post(new FinishEvent());
    }

    @Override
    public void setupView(Bundle savedInstanceState) {
        super.setupView(savedInstanceState);

        // Setting the background drawable can run out of memory; the error is printed and setup
        // goes on without it.
        try {
            backgroundLayout.setBackgroundResource(getBackgroundRes());
            applyBackground(backgroundLayout);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        // Cleared before the isAdded check so this instance can finish again after its view is
        // rebuilt.
        isRestFinished = false;

        if (!isAdded())
            return;

        WorkoutState.instance.setState(2);

        speakerHelper = createPlayer();

        isTimerVisible = isTimeBased();
        //处理恢复或初始化状态
        if (savedInstanceState != null) {
            restoreState(savedInstanceState);
            // The inner assignment runs first: totalRestTime takes the saved total, and that value
            // becomes the default for the remaining time when its key is missing.
            currentRestTime = savedInstanceState.getInt("state_curr_rest_time",
                    totalRestTime = savedInstanceState.getInt("state_total_rest_time", totalRestTime));
        } else {
            // 初始化休息时间
            currentRestTime = getRestTimeFromAction();
            totalRestTime = currentRestTime;
            actionState = STATUS_COUNTDOWN_READY;
        }

        //只在休息刚开始执行TTS
        if (currentRestTime == totalRestTime) {
            // After a restore this holds only if no tick had passed, so recreation mid-rest stays
            // silent.
            speakerHelper.onStateChange(getActivity(), isVoiceEnabled());
        }

        setupCountDown();
        if (skipButton != null) {
            skipButton.setOnClickListener(this);
        }

        titleText.setText(sharedData.getCurrentExercise().name);

        // 更新进度
        if (progressText != null) {
            // Time-based workouts show the current action's time multiplied by 1000 through
            // TimeFormatter; others show a count, e.g. time 12 gives "x 12".
            String progress = sharedData.isTimeBased() ? TimeFormatter.format(sharedData.getCurrentAction().time * 1000) : "x " + sharedData.getCurrentAction().time;
            progressText.setText(progress);
        }

        // 更新计数标签
        if (counterText != null) {

            int quantity = sharedData.actions.size();
            // Shows a 1-based position: index 2 of 8 actions gives the set label followed by "
            // 3/8".
            String counterLabel = getSetLabel() + " " + (sharedData.getActionIndex() + 1) + "/" + String.valueOf(quantity);
            counterText.setText(counterLabel);
        }

        if (infoButton != null) {
            infoButton.setOnClickListener(this);
        }

        setupProgressViews(progressBar, progressLayout);
        showAddTimeButton();

        //顯示動作圖片
        ActionFrames actionFrames = sharedData.getActionFrames(sharedData.getCurrentAction().actionId);
        if (actionFrames != null) {
            if (actionPlayView != null) {
                actionPlayView.setPlayer(buildPlayer(actionFrames));//動畫
                actionPlayView.play(actionFrames);//圖片
            }
        }

        // Only the ready state refreshes the count view; restoreState turns a saved in-action
        // state into ready so recreation also reaches this.
        if (actionState == STATUS_COUNTDOWN_READY) {
            this.refreshCountDown();
        }
    }

    @Override
    protected void refreshCountDown() {
        super.refreshCountDown();

        if (countDownView == null) return;

        // The view resumes from total minus remaining, which is 0 elapsed at a fresh start.
        int time = totalRestTime - currentRestTime;
        countDownView.j(time);
    }

    /**
     * Reached through the activity's onBackPressed, which forwards back presses to the current
     * fragment.
     */
    @Override
    public void onBackPressed() {
        goBack();
    }
}
