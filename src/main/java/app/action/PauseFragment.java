/*
 * Shows a paused screen for the current action: its media, title, duration or count, and its
 * position in the action list, over the background from getBackgroundRes. Every button only posts
 * an EventBus event and leaves the reaction to subscribers. The skip text and onSkipAction post
 * ReadyEvent, the start button posts FinishEvent and the next text posts FinishActionEvent.
 * bindViews fills the fields, and onViewCreated wires them only after isReady passes.
 */
package app.action;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.cytevex.widget.ActionPlayView;

import com.zjlib.workouthelper.vo.ActionFrames;

import app.res.DrawableResources;
import app.res.IdResources;
import app.res.LayoutResources;
import app.res.StringRes;

import app.event.FinishEvent;
import app.event.ReadyEvent;
import app.event.FinishActionEvent;

import app.theme.TimeFormatter;

import org.greenrobot.eventbus.EventBus;

public class PauseFragment extends BaseFragment implements View.OnClickListener {
    protected TextView skipView;
    protected TextView timeView;
    protected TextView repsView;
    protected TextView progressText;
    protected CardView cardView;

    protected ViewGroup backgroundLayout;

    protected View startButton;
    protected TextView nextView;

    protected long startTime;

    @Override
    protected Animation onCreateAnimation(boolean enter, int nextAnim) {
        if (enter) {
            return null;
        } else {
            return null;
        }
    }

    @Override
    public int getLayoutId() {
        return LayoutResources.fragment_pause;
    }

    /**
     * A value of 0 or less skips setBackgroundResource, but applyBackground still runs.
     */
    protected int getBackgroundRes() {
        return DrawableResources.bg_pause;
    }

    @Override
    public String getTitle() {
        return "Pause";
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == IdResources.pause_skip_text) {
            sendSkipEvent();
        } else if (viewId == IdResources.pause_start_button) {
            sendResumeEvent();
        } else if (viewId == IdResources.pause_next_text) {
            sendHintEvent();
        }
    }

    @Override
    public void onSkipAction() {
        EventBus.getDefault().post(new ReadyEvent());
    }

    protected void sendSkipEvent() {
        EventBus.getDefault().post(new ReadyEvent());
    }

    protected void sendResumeEvent() {
        EventBus.getDefault().post(new FinishEvent());
    }

    protected void sendHintEvent() {
        EventBus.getDefault().post(new FinishActionEvent());
    }

    @Override
    public void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);

        startTime = System.currentTimeMillis();

        // Any failure while setting the background is caught and printed, so the rest of the
        // screen is still filled.
        try {
            int bgRes = getBackgroundRes();
            if (bgRes > 0) {
                backgroundLayout.setBackgroundResource(bgRes);
            }
            applyBackground(backgroundLayout);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // Without ready shared data only the background is set, and no listener is attached.
        if (!isReady()) {
            return;
        }
        // An OutOfMemoryError while loading the frames is caught, so the texts and buttons are
        // still wired.
        try {
            ActionFrames actionMedia = sharedData.getActionMedia(sharedData.getCurrentAction().actionId);
            playerView.setPlayer(createPlayer(actionMedia));
            playerView.play(actionMedia);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }

        if (skipView != null) {
            skipView.setOnClickListener(this);
        }

        if (repsView != null) {
            repsView.setText(sharedData.getActionInfo().title);
        }

        if (timeView != null) {
            // Timed actions pass seconds as milliseconds, e.g. 30 becomes 30000 for TimeFormatter.
            // Counted actions read "x 12".
            String timeString = sharedData.isTimeBased()
                    ? TimeFormatter.format(sharedData.getCurrentAction().time * 1000)
                    : "x " + sharedData.getCurrentAction().time;
            timeView.setText(timeString);
        }

        if (progressText != null) {
            int total = sharedData.actions.size();
            // getCurrentIndex is zero-based, so index 2 of 8 actions shows "3/8" after the label.
            progressText.setText(getStringRes(StringRes.pause_progress) + " " + (sharedData.getCurrentIndex() + 1) +
                    "/" + String.valueOf(total));
        }

        if (startButton != null) {
            startButton.setOnClickListener(this);
        }

        if (nextView != null) {
            nextView.setOnClickListener(this);
        }

        initLoading(loadingProgress, loadingLayout);
    }

    @Override
    public void bindViews() {
        // Unlike the info screen, this does not call super.bindViews; it sets the shared loading
        // and player fields itself.
        loadingProgress = (ProgressBar) findView(IdResources.pause_loading_progress);
        loadingLayout = (LinearLayout) findView(IdResources.pause_loading_layout);
        skipView = (TextView) findView(IdResources.pause_skip_text);
        repsView = (TextView) findView(IdResources.pause_reps_text);

        playerView = (ActionPlayView) findView(IdResources.pause_action_view);

        cardView = (CardView) findView(IdResources.pause_card);
        backgroundLayout = (ViewGroup) findView(IdResources.pause_background_layout);
        startButton = findView(IdResources.pause_start_button);
        nextView = (TextView) findView(IdResources.pause_next_text);
        timeView = (TextView) findView(IdResources.pause_time_text);
        progressText = (TextView) findView(IdResources.pause_progress_text);
    }
}
