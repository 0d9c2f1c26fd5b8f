/*
 * Shows the current action's title with its time or count, its description and its looping media,
 * and lets the user start and stop a tips playback held in tipsPlayer in place of that media.
 * onViewCreated first calls readState to pull shared data and saved state, then fills the views
 * and restores watchStatus. A watchStatus of 0 shows the start state, and 1 shows the pause state
 * and rebuilds the tips player. togglePlay, onTipsComplete and onTipsError move between
 * showStartState and showPauseState, which swap playerView and pauseLayout. The skip button and a
 * back press both call WorkoutEvents.postStart.
 */
package app.action;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.data.ActionInfo;
import com.zjlib.workouthelper.vo.ActionFrames;
import app.res.DrawableResources;
import app.res.IdResources;
import app.res.LayoutResources;
import app.res.StringRes;
import app.theme.WorkoutEvents;
import app.theme.WorkoutState;

import com.cytevex.widget.ActionPlayView;
import com.zjlib.workouthelper.utils.l_2;
import com.zjlib.workouthelper.vo.ActionListVo;

public class InfoFragment extends BaseFragment implements View.OnClickListener {

    protected TextView timeView;
    protected TextView repsView;
    protected TextView descView;
    protected View skipButton;

    protected ViewGroup infoLayout;
    protected View toggleButton;
    protected ImageView toggleIcon;
    protected TextView toggleText;
    protected ViewGroup pauseLayout;
    protected ConstraintLayout rootLayout;

    // 数据
    protected ActionFrames actionMedia;
    protected ActionListVo currentAction;
    protected boolean isTimeBased;
    /**
     * Set at the end of readState. onViewCreated shows the loading views and calls initLoading
     * only when this is true.
     */
    protected boolean dataReady;
    /**
     * Tip text from sharedData. When it is empty, onViewCreated hides the toggle button, so tips
     * can never be started.
     */
    protected String tipText;
    /**
     * Shown in timeView, not repsView: "<title> 30s" for a timed action, "<title> x 12" for a
     * counted one.
     */
    protected String repsText;
    protected String description;
    /**
     * Per-side line shown in repsView. It is non-null only for alternating counted actions;
     * otherwise repsView is hidden.
     */
    protected String extraInfo;

    // 引导说明相关
    protected int watchStatus = 0;
    /**
     * A new player is built on every start. startTipsPlayer and onTipsComplete call u then k and
     * drop it, onDestroy calls only k, and onStop and the stop branch of togglePlay call s and
     * keep the object.
     */
    protected l_2 tipsPlayer;

    @Override
    protected Animation onCreateAnimation(boolean enter, int nextAnim) {
        // Returning null gives this fragment no custom enter or exit animation.
        return null;
    }

    @Override
    public int getLayoutId() {
        return LayoutResources.fragment_info;
    }

    @Override
    public String getTitle() {
        return "Info";
    }

    @Override
    public void onClick(View view) {
        // Skip and toggle match by id or by the bound view itself. A click on the action view goes
        // to onPlayerClick, which does nothing here.
        int viewId = view.getId();
        if (viewId == IdResources.info_skip_button || view == skipButton) {
            onSkipClick();
        } else if (viewId == IdResources.info_toggle_button || view == toggleButton) {
            togglePlay();
        } else if (viewId == IdResources.info_action_view) {
            onPlayerClick();
        }
    }

    @Override
    public void onSkipAction() {
        WorkoutEvents.postStart();
    }

    /** Back closes the info, as its back button does (the pause screen hands back to it the same way). */
    @Override
    public void onBackPressed() {
        onSkipAction();
    }

    protected void onPlayerClick() {
        // 预留：点击播放器行为
    }

    protected void onSkipClick() {
        onSkipAction();
    }

    /**
     * Sets every field that onViewCreated reads, so it must run before the views are filled.
     * watchStatus comes from the saved state first, then the "info_watch_status" argument, then 0,
     * so recreation keeps whether tips were running.
     */
    protected void readState(Bundle savedInstanceState) {
        Bundle args = getArgs();
        watchStatus = 0;
        if (savedInstanceState != null) {
            watchStatus = savedInstanceState.getInt("state_watch_status");
        } else if (args != null) {
            watchStatus = args.getInt("info_watch_status", 0);
        }

        ActionInfo actionInfo = sharedData.getActionInfo();
        currentAction = sharedData.getCurrentAction();
        isTimeBased = sharedData.isTimeBased();
        // Example: an alternating counted action with time 12 gives the per-side string plus " x
        // 6". A timed or non-alternating action gives null.
        extraInfo = actionInfo.alternate
                ? (isTimeBased ? null : getStringRes(StringRes.per_side) + " x " + currentAction.time / 2)
                : null;
        repsText = isTimeBased ? actionInfo.title + " " + currentAction.time + "s"
                : actionInfo.title + " x " + currentAction.time;
        description = actionInfo.description;
        tipText = sharedData.getTipText(getActivityContext());
        actionMedia = sharedData.getActionMedia(sharedData.getCurrentAction().actionId);
        dataReady = true;
    }

    /**
     * Stopping keeps tipsPlayer until the next start, which releases it and builds a new one.
     */
    protected void togglePlay() {
        // 0 means idle: switch to 1, show the pause state and build a fresh player. Any other
        // value goes back to 0 and calls s on the existing player.
        if (watchStatus == 0) {
            watchStatus = 1;
            showPauseState();
            startTipsPlayer();
        } else {
            watchStatus = 0;
            showStartState();
            if (tipsPlayer != null) {
                tipsPlayer.s();
            }
        }
    }

    private void resumeTips() {
        startTipsPlayer();
    }

    public void hideInfoLayout() {
        // Reached when tips complete; it does nothing once the fragment is no longer active.
        if (!isActive()) {
            return;
        }
        if (infoLayout != null) {
            infoLayout.setVisibility(View.GONE);
        }
    }

    protected void startTipsPlayer() {
        // The player needs the activity context, so nothing is built while detached.
        if (!isActive() || getActivityContext() == null) {
            return;
        }
        // An existing (stopped) player is released so a fresh one starts playing.
        if (tipsPlayer != null) {
            tipsPlayer.u();
            tipsPlayer.k();
            tipsPlayer = null;
        }
        // The new player takes the action id, the tip text and the current WorkoutState value. q
        // then hands it pauseLayout and a callback whose a leads to onTipsComplete and whose p
        // leads to onTipsError.
        tipsPlayer = new l_2(getActivityContext(), getActionId(), getTipText(),
                WorkoutState.instance.getState());
        tipsPlayer.q(pauseLayout, new l_2.c_2() {
            @Override
            public void a() {
                onTipsComplete();
            }

            @Override
            public void p() {
                onTipsError();
            }
        });
    }

    protected void onTipsComplete() {
        // Returns to the idle state, releases the player the same way startTipsPlayer does, and
        // hides infoLayout, so a finished run leaves the info panel closed.
        showStartState();
        watchStatus = 0;
        if (tipsPlayer != null) {
            tipsPlayer.u();
            tipsPlayer.k();
            tipsPlayer = null;
        }
        hideInfoLayout();
    }

    protected void onTipsError() {
        // Runs the onTipsFinished hook, which is empty here, then shows the pause state again.
        // watchStatus is left unchanged, so the next toggle takes the stop branch.
        if (!isActive()) {
            return;
        }
        onTipsFinished();
        showPauseState();
    }

    protected void onTipsFinished() {
    }

    protected void bindPlayer() {
        // With no media found for the action nothing is bound. Otherwise the player is set before
        // play is called.
        if (actionMedia != null) {
            getActionPlayer().setPlayer(createPlayer(actionMedia));
            getActionPlayer().play(actionMedia);
        }
    }

    protected void showStartState() {
        // Idle look: start label, icon and background, pauseLayout hidden and the action media
        // visible again.
        if (!isActive()) {
            return;
        }
        if (toggleText != null) {
            toggleText.setText(getStringRes(StringRes.info_start));
        }
        if (toggleIcon != null) {
            toggleIcon.setImageResource(DrawableResources.ic_info_start);
        }
        if (toggleButton != null) {
            toggleButton.setBackgroundResource(DrawableResources.bg_info_start);
        }
        if (pauseLayout != null) {
            pauseLayout.setVisibility(View.GONE);
        }
        if (playerView != null) {
            playerView.setVisibility(View.VISIBLE);
        }
    }

    protected void showPauseState() {
        // Reverse of showStartState: pause label, icon and background, media hidden and
        // pauseLayout, the view handed to the tips player, shown.
        if (!isActive()) {
            return;
        }
        if (toggleText != null) {
            toggleText.setText(getStringRes(StringRes.info_pause));
        }
        if (toggleIcon != null) {
            toggleIcon.setImageResource(DrawableResources.ic_info_pause);
        }
        if (toggleButton != null) {
            toggleButton.setBackgroundResource(DrawableResources.bg_info_pause);
        }
        if (playerView != null) {
            playerView.setVisibility(View.GONE);
        }
        if (pauseLayout != null) {
            pauseLayout.setVisibility(View.VISIBLE);
        }
    }

    protected String getTipText() {
        return tipText;
    }

    protected int getActionId() {
        return currentAction.actionId;
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under the key that readState checks first.
        outState.putInt("state_watch_status", watchStatus);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Only s is called here, and the object stays. onDestroy is where k runs and the reference
        // is dropped.
        if (tipsPlayer != null) {
            tipsPlayer.s();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (tipsPlayer != null) {
            tipsPlayer.k();
            tipsPlayer = null;
        }
    }

    @Override
    public void bindViews() {
        // Super runs first. playerView and the loading views are the shared fields that bindPlayer
        // and initLoading use.
        super.bindViews();
        playerView = (ActionPlayView) findView(IdResources.info_action_view);
        loadingLayout = (LinearLayout) findView(IdResources.info_loading_layout);
        loadingProgress = (ProgressBar) findView(IdResources.info_loading_progress);
        skipButton = findView(IdResources.info_skip_button);
        timeView = (TextView) findView(IdResources.info_time_text);
        repsView = (TextView) findView(IdResources.info_reps_text);
        descView = (TextView) findView(IdResources.info_desc_text);
        infoLayout = (ViewGroup) findView(IdResources.info_layout);
        toggleButton = findView(IdResources.info_toggle_button);
        toggleIcon = (ImageView) findView(IdResources.info_toggle_icon);
        toggleText = (TextView) findView(IdResources.info_toggle_text);
        pauseLayout = (ViewGroup) findView(IdResources.info_pause_layout);
        rootLayout = (ConstraintLayout) findView(IdResources.info_root);
    }

    @Override
    public void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);

        // readState must come first, because the texts, tipText and watchStatus used below are set
        // there.
        readState(savedInstanceState);
        applyBackground(rootLayout);

        // The player under either spelling (the preview page holds it as actionPlayView).
        if (getActionPlayer() != null) {
            bindPlayer();
        }

        if (skipButton != null) {
            skipButton.setOnClickListener(this);
        }

        if (timeView != null) {
            timeView.setText(repsText);
        }
        if (repsView != null) {
            if (!TextUtils.isEmpty(extraInfo)) {
                repsView.setVisibility(View.VISIBLE);
                repsView.setText(extraInfo);
            } else {
                repsView.setVisibility(View.GONE);
            }
        }

        if (descView != null) {
            descView.setText(description);
        }

        if (playerView != null) {
            playerView.setOnClickListener(this);
        }

        if (dataReady) {
            if (loadingProgress != null) loadingProgress.setVisibility(View.VISIBLE);
            if (loadingLayout != null) loadingLayout.setVisibility(View.VISIBLE);
            initLoading(loadingProgress, loadingLayout);
        } else {
            if (loadingProgress != null) loadingProgress.setVisibility(View.GONE);
            if (loadingLayout != null) loadingLayout.setVisibility(View.GONE);
        }

        if (toggleButton != null) {
            // 如果没有提示文本，禁止点击
            if (TextUtils.isEmpty(tipText)) {
                toggleButton.setVisibility(View.INVISIBLE);
                showStartState();
                return;
            } else {
                toggleButton.setVisibility(View.VISIBLE);
                toggleButton.setOnClickListener(this);
            }
        }
        // A restored 1 rebuilds the tips player through resumeTips, since the old one is not kept
        // across recreation.
        if (watchStatus == 0) {
            showStartState();
        } else {
            showPauseState();
            resumeTips();
        }
    }

}
