package app.action;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.cytevex.widget.ActionPlayView;
import com.evvavo.shap.for_.you.R;
import com.zj.lib.tts.TtsManager;
import com.zjlib.workouthelper.vo.ActionFrames;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import action.ActionCallback;
import app.data.SharedData;
import app.event.ProgressEvent;
import app.event.ReadyEvent;
import app.event.TimerEvent;
import app.theme.CountdownTimer;
import app.theme.SpeakerHelper;
import settings.AppSettings;

/**
 * A page of the workout screen (ready, exercise, rest, pause, info). It reads the host
 * WorkoutActivity's running workout into sharedData, builds its view from getLayoutId(), then calls
 * the page's hooks in this order: bindViews/findViews, onViewCreated(Bundle), setupView(Bundle),
 * restoreViewState(Bundle), onLoadActionPage(Bundle). It listens to the second ticks of
 * CountdownTimer (onTimerEvent) while it exists.
 * <p>
 * Counting pages keep a status: 10 counting from the start, 12 counting on, 11 paused. A page that
 * is counting is paused (its countdown and the timer stopped, the status 11) when it is hidden,
 * when the screen goes to the background or while a dialog is open over it, and goes on from the
 * same second when that ends. The pages came in two spellings of the same members (actionStatus /
 * actionState, speaker / speakerHelper, playerView / actionPlayView, updateCountdown /
 * refreshCountDown ...); each page uses one of them and both are served here.
 */
public abstract class BaseFragment extends Fragment {

    public static final int STATUS_COUNTDOWN_READY = 10;
    public static final int STATUS_PAUSE = 11;
    public static final int STATUS_COUNTDOWN_ACTION = 12;
    /** The status names the player's second mode (app.zenriro) reads: counting from the start, paused. */
    protected final int initialStatus = STATUS_COUNTDOWN_READY, defaultStatus = STATUS_COUNTDOWN_READY;
    protected final int readyStatus = STATUS_PAUSE, doneStatus = STATUS_PAUSE, dislikeStatus = STATUS_PAUSE;

    /** The host's running workout (WorkoutActivity.workout). */
    public SharedData sharedData;
    /** Seconds done of the current action; WorkoutActivity records it when the action ends. */
    public int actionTime;

    protected int actionStatus;
    protected int actionState;
    protected int secCounter;
    protected SpeakerHelper speaker;
    protected SpeakerHelper speakerHelper;

    protected View rootView;
    protected ActionPlayView playerView;
    protected ActionPlayView actionPlayView;
    protected ProgressBar loadingProgress;
    protected LinearLayout loadingLayout;
    protected ProgressBar progressBar;
    protected LinearLayout progressLayout;
    protected ViewGroup containerView;

    private boolean dialogShowing;
    private boolean settingsShowing;
    /** Paused by the user (the pause button, the dislike panel) until setPaused(false). */
    private boolean userPaused;
    /** Set when this class paused a counting page, so only that pause is undone. */
    private boolean autoPaused;

    public abstract int getLayoutId();

    public String getTitle() {
        return getClass().getSimpleName();
    }

    public String getPageName() {
        return getTitle();
    }

    /** The tag the page is added under; WorkoutActivity finds the pages again by it. */
    public String getFragmentTag() {
        return getPageName();
    }

    public void onSkipAction() {
    }

    public void bindViews() {
    }

    public void findViews() {
    }

    public void onViewCreated(Bundle savedInstanceState) {
    }

    public void setupView(Bundle savedInstanceState) {
    }

    public void restoreViewState(Bundle savedInstanceState) {
    }

    /** After setupView: the second player mode's pages set their views up here. */
    public void setupViews(Bundle savedInstanceState) {
    }

    public void onLoadActionPage(Bundle savedInstanceState) {
    }

    /** The user asked to leave the page (the exercise page's exit button). */
    public void onCountdownStart() {
    }

    /** Back key: leaves the workout (the pages' hooks onExitRequested, then handleBack). */
    public void onBackPressed() {
        onExitRequested();
    }

    public void onExitRequested() {
        handleBack();
    }

    public void handleBack() {
        exitAction();
    }

    /** Pages with the simple (one-mode) player. */
    public boolean isSimpleMode() {
        return true;
    }

    protected boolean isReadyStage() {
        return false;
    }

    protected boolean isCountDownEnabled() {
        return false;
    }

    protected boolean isFullscreen() {
        return false;
    }

    // ---- lifecycle ----

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof WorkoutActivity) {
            sharedData = ((WorkoutActivity) context).workout;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        onContainerAttached(container);
        rootView = inflater.inflate(getLayoutId(), container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view;
        if (sharedData == null && getActivity() instanceof WorkoutActivity) {
            sharedData = ((WorkoutActivity) getActivity()).workout;
        }
        bindViews();
        findViews();
        onViewCreated(savedInstanceState);
        setupView(savedInstanceState);
        setupViews(savedInstanceState);
        restoreViewState(savedInstanceState);
        onLoadActionPage(savedInstanceState);
    }

    protected void onContainerAttached(ViewGroup container) {
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        return onCreateAnimation(enter, nextAnim);
    }

    /** The host's page animation for the switch direction the page was given (0 forward, 1 back). */
    protected Animation onCreateAnimation(boolean enter, int nextAnim) {
        if (getActivity() instanceof WorkoutActivity) {
            Bundle args = getArguments();
            int direction = args != null ? args.getInt("switch_direction", 0) : 0;
            return ((WorkoutActivity) getActivity()).createAnimation(enter, direction);
        }
        return null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        int status = getStatus();
        // A page paused only because it left the screen is saved as counting.
        if (autoPaused && status == STATUS_PAUSE) {
            status = STATUS_COUNTDOWN_ACTION;
        }
        outState.putInt("state_action_status", status);
        outState.putInt("state_sec_counter", secCounter);
    }

    @Override
    public void onPause() {
        super.onPause();
        pauseCounting();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden() && !dialogShowing && !settingsShowing && !userPaused) {
            resumeCounting();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            pauseCounting();
        } else if (!dialogShowing && !settingsShowing && !userPaused) {
            resumeCounting();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        if (speaker != null) {
            speaker.cancelCallbacks();
        }
        if (speakerHelper != null) {
            speakerHelper.cancelCallbacks();
        }
        ActionPlayView player = getPlayerView();
        if (player != null) {
            player.release();
        }
        super.onDestroyView();
    }

    /** Back on a page with no back stack: the page leaves as it chooses (the rest page opens the pause screen). */
    protected void onCleanup() {
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /** One second of CountdownTimer; the pages act on the ticks of their own type. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTimerEvent(TimerEvent event) {
    }

    // ---- counting: start, stop, pause ----

    /** Starts (or goes on with) the page's second ticks. */
    protected void updateCountdown() {
        CountdownTimer.getInstance().start();
    }

    protected void refreshCountDown() {
        CountdownTimer.getInstance().start();
    }

    protected void syncProgress() {
        startProgress();
    }

    protected void startProgress() {
        CountdownTimer.getInstance().start();
    }

    protected void stopCountdown() {
        CountdownTimer.getInstance().stop();
    }

    protected void stopCountDown() {
        CountdownTimer.getInstance().stop();
    }

    protected void stopProgress() {
        CountdownTimer.getInstance().stop();
    }

    /** Ticks counted on the current action (secCounter), under the pages' other names. */
    public int getElapsedTicks() {
        return secCounter;
    }

    public void setElapsedTicks(int ticks) {
        secCounter = ticks;
    }

    public int getCounter() {
        return secCounter;
    }

    public void setCounter(int ticks) {
        secCounter = ticks;
    }

    /** The status as the exercise pages of the second mode read it: done (paused) or going on. */
    public static final int STATE_DONE = STATUS_PAUSE, STATE_RESUMED = STATUS_COUNTDOWN_READY;

    public int getState() {
        return getStatus();
    }

    /** The page's voice prompter (createController's, or the page's own). */
    public SpeakerHelper getPtsSpeakHelper() {
        return speakerHelper != null ? speakerHelper : speaker;
    }

    /** Goes on after a pause of the page (the dislike panel closed). */
    protected void restartTimer() {
        setPaused(false);
    }

    private int getStatus() {
        return actionStatus != 0 ? actionStatus : actionState;
    }

    private void setStatus(int status) {
        if (actionStatus != 0 || actionState == 0) {
            actionStatus = status;
        }
        if (actionState != 0) {
            actionState = status;
        }
    }

    /** Pauses a counting page where it is: the remaining time is kept. */
    protected void pauseCounting() {
        int status = getStatus();
        if (status != STATUS_COUNTDOWN_READY && status != STATUS_COUNTDOWN_ACTION) {
            return;
        }
        autoPaused = true;
        setStatus(STATUS_PAUSE);
        stopCountdown();
        stopCountDown();
        stopProgress();
        ActionPlayView player = getPlayerView();
        if (player != null) {
            player.pause();
        }
    }

    /** Goes on with a page that pauseCounting paused, from the second it stopped at. */
    protected void resumeCounting() {
        if (!autoPaused || getStatus() != STATUS_PAUSE || !isViewReady()) {
            return;
        }
        autoPaused = false;
        setStatus(STATUS_COUNTDOWN_ACTION);
        updateCountdown();
        refreshCountDown();
        syncProgress();
        ActionPlayView player = getPlayerView();
        if (player != null) {
            player.resume();
        }
    }

    public void setDialogShowing(boolean showing) {
        dialogShowing = showing;
        onOverlayChanged();
    }

    public void setSettingsShowing(boolean showing) {
        settingsShowing = showing;
        onOverlayChanged();
    }

    /** Pauses the page (true) or goes on with it (false). */
    public void setPaused(boolean paused) {
        userPaused = paused;
        onOverlayChanged();
    }

    public void setDislikeShown(boolean shown) {
        setPaused(shown);
    }

    private void onOverlayChanged() {
        if (dialogShowing || settingsShowing || userPaused) {
            pauseCounting();
        } else if (isResumed() && !isHidden()) {
            resumeCounting();
        }
    }

    // ---- state of the page ----

    public View findView(int id) {
        return rootView == null ? null : rootView.findViewById(id);
    }

    public View findViewById(int id) {
        return findView(id);
    }

    /** Added to a live activity. */
    public boolean isActive() {
        return isAdded() && getActivity() != null && !getActivity().isFinishing() && !isDetached();
    }

    public boolean isAttached() {
        return isActive();
    }

    public boolean isUsable() {
        return isActive();
    }

    public boolean isViewCreated() {
        return isViewReady();
    }

    public boolean isLoaded() {
        return isReady();
    }

    /** The ready countdown is shown unless the host turns it off. */
    protected boolean shouldShowTimer() {
        return !(getActivity() instanceof WorkoutActivity) || !((WorkoutActivity) getActivity()).isCountdownDisabled();
    }

    /** Active with its view and the workout data. */
    public boolean isReady() {
        return isActive() && isViewReady() && sharedData != null && sharedData.actions != null
                && !sharedData.actions.isEmpty();
    }

    public boolean isViewReady() {
        return rootView != null && getView() != null;
    }

    public ActionPlayView getActionPlayer() {
        return getPlayerView();
    }

    private ActionPlayView getPlayerView() {
        return playerView != null ? playerView : actionPlayView;
    }

    // ---- voice and modes ----

    /** Voice prompts are on (not muted, not sound-only). */
    public boolean isVoiceEnabled() {
        Context context = getAppContext();
        return context != null && !TtsManager.isMuted(context);
    }

    /** Coach tips may be spoken: the voice is on and the coach tips switch is on. */
    public boolean canSpeak() {
        return isVoiceEnabled() && AppSettings.instance.isCoachEnabled();
    }

    public boolean isVoiceOn() {
        return canSpeak();
    }

    public boolean hasVoice() {
        return canSpeak();
    }

    public boolean getVoiceEnabled() {
        return isVoiceEnabled();
    }

    public boolean isSoundEnabled() {
        FragmentActivity activity = getActivity();
        if (activity instanceof WorkoutActivity) {
            return ((WorkoutActivity) activity).isSoundEnabled();
        }
        return true;
    }

    /** Counted actions are finished with the done button rather than counted aloud. */
    public boolean isCountUp() {
        return false;
    }

    public boolean isTimeBased() {
        return sharedData != null && sharedData.isTimeBased();
    }

    public boolean isTimeBasedMode() {
        return isTimeBased();
    }

    // ---- players ----

    /** The host's player of the exercise frames. */
    public ActionCallback createPlayer(ActionFrames frames) {
        FragmentActivity activity = getActivity();
        if (activity instanceof WorkoutActivity) {
            return ((WorkoutActivity) activity).createActionCallback(frames);
        }
        return new action.ActionCallbackImpl(requireContext());
    }

    public ActionCallback buildPlayer(ActionFrames frames) {
        return createPlayer(frames);
    }

    /** Pauses the exercise's frames (the page shows "continue"); the other spellings follow. */
    protected void updatePlayState() {
        ActionPlayView player = getPlayerView();
        if (player != null) {
            player.pause();
        }
    }

    protected void resumeAnimation() {
        ActionPlayView player = getPlayerView();
        if (player != null) {
            player.resume();
        }
    }

    protected void pauseAction() {
        updatePlayState();
    }

    protected void resumeAction() {
        resumeAnimation();
    }

    // ---- views ----

    /** Gives the page its background colour when its layout sets none. */
    public void applyBackground(View view) {
        if (view != null && view.getBackground() == null) {
            view.setBackgroundResource(R.color.player_page_bg);
        }
    }

    public void setupRootView(View view) {
        applyBackground(view);
    }

    /** The frames are read from the app's own files, so the loading views go away at once. */
    public void initLoading(ProgressBar progress, View layout) {
        if (progress != null) {
            progress.setVisibility(View.GONE);
        }
        if (layout != null) {
            layout.setVisibility(View.GONE);
        }
    }

    /** The workout's progress bar: the share of actions before the current one, in percent. */
    public void setupProgressBar(ProgressBar bar, ViewGroup container) {
        if (bar == null || sharedData == null || sharedData.actions.isEmpty()) {
            return;
        }
        bar.setMax(100);
        bar.setProgress(sharedData.getActionIndex() * 100 / sharedData.actions.size());
        bar.setSecondaryProgress(bar.getProgress());
        if (container != null) {
            container.setVisibility(View.VISIBLE);
        }
    }

    public void setupProgressViews(ProgressBar bar, ViewGroup layout) {
        setupProgressBar(bar, layout);
    }

    public String getStringRes(int id) {
        return getString(id);
    }

    public Activity getActivityContext() {
        return getActivity();
    }

    public Context getAppContext() {
        Context context = getContext();
        return context == null ? null : context.getApplicationContext();
    }

    public Bundle getArgs() {
        return getArguments();
    }

    // ---- leaving ----

    /** Leaves the workout. */
    public void exitAction() {
        EventBus.getDefault().post(new ProgressEvent());
    }

    /** Back from a page: the previous page on the back stack, or the page's own leaving (the rest page's pause screen). */
    public void goBack() {
        if (isAdded() && getParentFragmentManager().getBackStackEntryCount() > 0) {
            getParentFragmentManager().popBackStack();
        } else {
            onCleanup();
        }
    }

    /** Skips the ready countdown: the exercise starts. */
    public void postSkipEvent() {
        EventBus.getDefault().post(new ReadyEvent());
    }
}
