/*
 * Hosts a workout as a sequence of fragments (ready, exercise or challenge, rest, pause and info)
 * and swaps them in onSwitchFragEvent in response to EventBus events those fragments post. The
 * SharedData from createWorkout holds the action list, current index, recorded exercise and rest
 * time and calories; finishAction and finishWorkoutIfLast record the current action and move the
 * index before the subclass's onActionFinished runs. onCreate registers with EventBus and enables
 * the shared CountdownTimer before initWorkout shows the first fragment, and onDestroy undoes both
 * and stops speech. Across recreation the counters and index go into the saved bundle, and
 * fragments are found again by their tags.
 */
package app.action;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import action.ActionCallback;
import action.ActionCallbackImpl;
import debug.DebugConfig;
import app.core.R;
import app.data.SharedData;
import app.event.ActionEndEvent;
import app.event.BackToExerciseEvent;
import app.event.ContinueExerciseEvent;
import app.event.FinishActionEvent;
import app.event.FinishEvent;
import app.event.NextActionEvent;
import app.event.PauseEvent;
import app.event.ProgressEvent;
import app.event.QuitChallengeEvent;
import app.event.ReadyEvent;
import app.event.RestartExerciseEvent;
import app.event.StartExerciseEvent;
import app.event.SwitchFragEvent;
import app.language.LayoutDirectionUtils;
import com.zjlib.workouthelper.vo.ActionFrames;
import app.theme.ActionCountStore;
import app.theme.CountdownTimer;
import app.theme.FragmentNav;
import app.theme.RateAppHelper;
import com.zj.lib.tts.TtsManager;

import java.io.UnsupportedEncodingException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class WorkoutActivity extends AppCompatActivity {

	protected androidx.appcompat.widget.Toolbar toolbar;
	/**
	 * Read from the intent's is_challenge extra; selects the challenge fragment over the normal
	 * exercise one, and its tag on restore.
	 */
	protected boolean isChallenge;

	/**
	 * Receives back presses and is the fragment each switch replaces; lastFragment holds the
	 * screen to return to when the info screen closes.
	 */
	protected BaseFragment currentFragment;
	protected BaseFragment lastFragment;
	protected BaseFragment exerciseFragment;
	protected BaseFragment restFragment;
	protected BaseFragment readyFragment;// 立即準備前
	protected BaseFragment pauseFragment;
	protected BaseFragment infoFragment;// info提示

	public SharedData workout;
	/**
	 * Counts actions recorded by finishAction, finishWorkoutIfLast and a challenge quit of type 1;
	 * saved as state_count.
	 */
	protected int completedActions;

	/**
	 * Returning null makes initWorkout stop early, leaving every fragment field unset.
	 */
	protected abstract SharedData createWorkout();

	/**
	 * Called with false after an action is recorded and the index moved, and with true when the
	 * last action ends the workout.
	 */
	protected abstract void onActionFinished(boolean finishWorkout) throws UnsupportedEncodingException;


	public int getLayoutId() {
		return R.layout.workout_activity;
	}

	protected boolean isFullScreen() {
		return true;
	}

	/**
	 * Binds the toolbar only when hasToolbar returns true, which it doesn't by default; then
	 * toolbar stays null and the show, hide and title helpers do nothing.
	 */
	public void setToolbar() {
		if (!hasToolbar()) {
			return;
		}
		toolbar = ((Toolbar) findViewById(R.id.toolbar));
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	protected void setToolbarTitle(String title) {
		try {
			if (toolbar != null) {
				getSupportActionBar().setTitle(title);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean hasToolbar() {
		return false;
	}

	@Override
	protected void attachBaseContext(Context base) {
		// The activity's resources and layout direction come from this wrapped context rather than
		// the raw base.
		Context wrapped = LayoutDirectionUtils.wrapContext(base);
		super.attachBaseContext(wrapped);
	}

	public void hideToolbar() {
		if (toolbar != null) {
			toolbar.setVisibility(View.GONE);
		}
	}

	public void showToolbar() {
		if (toolbar != null) {
			toolbar.setVisibility(View.VISIBLE);
		}
	}

	protected boolean isChallengeIntent() {
		if (getIntent() != null) {
			return getIntent().getBooleanExtra("is_challenge", false);
		}
		return false;
	}

	/***
	 * 创建 fargment
	 */
	@SuppressLint("InvalidWakeLockTag")
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		if(isFullScreen()) {
			RateAppHelper.applyFullScreen(getWindow());
		}

		// Registration comes before initWorkout so fragments shown there can post events to this
		// activity from the start.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}

		// Clears any pending notifications; a failure is printed and ignored.
		try {
			NotificationManager manager = ((NotificationManager) getSystemService(NOTIFICATION_SERVICE));
			manager.cancelAll();
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (getLayoutId() != 0) {
			setContentView(getLayoutId());
		}
		
		// Enabled before any fragment is shown; onDestroy disables it again.
		CountdownTimer.getInstance().enable();
		
		setToolbar();
		
		initWorkout(savedInstanceState);

	}

	public void initWorkout(Bundle savedInstanceState) {
		//读取是否挑戰
		isChallenge = isChallengeIntent();

		//树立各種設置..
		workout = createWorkout();
		if (workout == null) {
			return;
		}

		// 處理 Bundle: 恢复保存的状态或创建新的状态
		if (savedInstanceState != null) {
			// Restores the recorded totals into the new SharedData before prepare and attach run,
			// using keys written by onSaveInstanceState; missing keys read as 0.
			completedActions = savedInstanceState.getInt("state_count");

			int exerciseTime = savedInstanceState.getInt("state_exercise_time");
			workout.recordAction(exerciseTime);

			int totalRestTime = savedInstanceState.getInt("state_rest_time");
			workout.setRestTime(totalRestTime);

			double totalCalories = savedInstanceState.getDouble("state_total_calories");
			workout.setTotalCalories(totalCalories);

			int actionIndex = savedInstanceState.getInt("state_curr_action_index");
			workout.setActionIndex(actionIndex);

			workout.prepare();
			
			workout.attach(this);

			// 恢复 currentFragment 和 lastFragment
			String currentFragmentTag = savedInstanceState.getString("state_current_fragment_tag");
			String lastFragmentTag = savedInstanceState.getString("state_last_fragment_tag");
			// Fragments are matched by the tags they return from getFragmentTag, such as Rest for
			// the rest screen; the exercise tag depends on isChallenge.
			currentFragment = (BaseFragment) getSupportFragmentManager().findFragmentByTag(currentFragmentTag);

			if (!TextUtils.isEmpty(lastFragmentTag)) {
				lastFragment = (BaseFragment) getSupportFragmentManager().findFragmentByTag(lastFragmentTag);
			}

			// 恢复其他 fragment
			exerciseFragment = (BaseFragment) getSupportFragmentManager().findFragmentByTag(isChallenge ? "Challenge" : "DoAction");
			restFragment = (BaseFragment) getSupportFragmentManager().findFragmentByTag("Rest");
			readyFragment = (BaseFragment) getSupportFragmentManager().findFragmentByTag("Ready");
			pauseFragment = (BaseFragment) getSupportFragmentManager().findFragmentByTag("Pause");
			infoFragment = (BaseFragment) getSupportFragmentManager().findFragmentByTag("Info");
			// The info fragment may never have been added, so a new one is made when the lookup
			// fails.
			if (infoFragment == null) {
				infoFragment = createInfoFragment();
			}

		} else {
			// 创建新的 fragment
			exerciseFragment = createMainFragment();
			restFragment = createRestFragment();
			readyFragment = createReadyFragment();
			pauseFragment = createPauseFragment();
			infoFragment = createInfoFragment();

			// 设置初始 fragment
			currentFragment = readyFragment;

			// Challenges start directly in the exercise screen with bars locked; normal workouts
			// start in the ready screen with bars hidden.
			if (isChallenge) {
				currentFragment = exerciseFragment;
				lockSystemBars();
			} else {
				hideSystemBars();
			}

			FragmentNav.showFragment(getSupportFragmentManager(), currentFragment, currentFragment.getFragmentTag());
			// Resets the add-time use count that rest screens compare against their limit.
			ActionCountStore.saveCount(this, 0);
		}
	}

	private BaseFragment createMainFragment() {
		return isChallenge ? createChallengeFragment() : createExerciseFragment();
	}

	protected ActionCallback createActionCallback(ActionFrames actionFrames) {
		return new ActionCallbackImpl(this);
	}

	protected Animation createAnimation(boolean enter, int direction) {
		return null;
	}

	protected ReadyFragment createReadyFragment() {
		return new ReadyFragment();
	}

	protected RestFragment createRestFragment() {
		return new RestFragment();
	}

	protected BaseFragment createChallengeFragment() {
		return new ChallengeFragment();
	}

	protected BaseFragment createExerciseFragment() {
		return new ActionFragment();
	}

	protected PauseFragment createPauseFragment() {
		return new PauseFragment();
	}

	protected InfoFragment createInfoFragment() {
		return new InfoFragment();
	}

	public boolean shouldShowPause() {
		return false;
	}

	@Override
	public void onBackPressed() {
		// Back presses go to the current fragment, which decides what happens; with none set the
		// activity finishes.
		if (currentFragment != null) {
			currentFragment.onBackPressed();
		} else {
			finish();
		}
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Disables the shared timer and unregisters, matching onCreate, then stops speech.
		CountdownTimer.getInstance().disable();
		EventBus.getDefault().unregister(this);

		TtsManager.instance.stop(this);
	}

	public void finishAction(boolean isFinished, boolean isForward) throws UnsupportedEncodingException {

		// Returns without data or with an empty action list. Otherwise it records the exercise
		// fragment's action time, with calories when getExtraCalories is positive, then moves the
		// index: forward adds 1, backward subtracts 1 clamped at 0, so index 0 stays 0.
		// onActionFinished(false) runs with the index already moved, before attach and save.
		if (!hasWorkoutData()) {
			return;
		}
		if (workout.actions.size() == 0) {
			return;
		}
		
		double actionCalories = getExtraCalories();
	
		if (actionCalories > 0) {
			workout.recordActionWithCalories(exerciseFragment.actionTime, actionCalories);
		} else {
			workout.recordAction(exerciseFragment.actionTime);
		}

		workout.startTime = 0;
		completedActions++;

		if (isForward) {
			workout.setActionIndex(workout.getActionIndex() + 1);
		} else {
			workout.setActionIndex(workout.getActionIndex() - 1);
			if (workout.getActionIndex() < 0) {
				workout.setActionIndex(0);
			}
		}

		onActionFinished(false);
		
		workout.attach(this);
		workout.save();
	}

	/**
	 * Acts only on the last index, e.g. index 7 of 8 actions: it records and counts that action,
	 * calls onActionFinished(true) then onWorkoutFinished, and returns true so callers skip the
	 * normal advance. On any other index nothing is recorded and false is returned.
	 */
	protected boolean finishWorkoutIfLast(boolean isAbort) throws UnsupportedEncodingException {
		if (workout.getActionIndex() == workout.actions.size() - 1) {
			
			double actionCalories = getExtraCalories();
			
			if (actionCalories > 0) {
				workout.recordActionWithCalories(exerciseFragment.actionTime, actionCalories);
			} else {
				workout.recordAction(exerciseFragment.actionTime);
			}

			completedActions++;
			onActionFinished(true);
			onWorkoutFinished();
			return true;
		}
		return false;
	}

	/**
	 * Empty hook run after the last action is recorded.
	 */
	protected void onWorkoutFinished() {

	}

	/**
	 * The default closes the activity whatever the aborted flag says.
	 */
	protected void finishWorkout(boolean isAborted) {
		finish();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {

		super.onSaveInstanceState(outState);

		outState.putInt("state_count", completedActions);
		// The tag is saved only when currentFragment has been set.
		if (this.currentFragment != null) {
			outState.putString("state_current_fragment_tag", currentFragment.getFragmentTag());
		}
		if (this.lastFragment != null) {
			outState.putString("state_last_fragment_tag", lastFragment.getFragmentTag());
		}

		// Workout fields are written only when hasWorkoutData holds; initWorkout reads them back
		// with 0 when absent.
		if (this.hasWorkoutData()) {
			outState.putInt("state_curr_action_index", workout.getActionIndex());
			outState.putInt("state_exercise_time", workout.getExerciseTime());
			outState.putInt("state_rest_time", workout.getRestTime());

			outState.putDouble("state_total_calories", workout.getTotalCalories());
		}
	}
	
	protected double getExtraCalories() {
		return 0;
	}

	protected boolean hasWorkoutData() {
		// True only when the workout, its action list, current action and current exercise are all
		// non-null; guards finishAction and state saving.
		return workout != null && workout.actions != null && workout.getCurrentAction() != null && workout.getCurrentExercise() != null;
	}

	/***
	 * 核心的fragment調度事件
	 * @param event
	 * @throws UnsupportedEncodingException 
	 */

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onSwitchFragEvent(SwitchFragEvent event) throws UnsupportedEncodingException {
		if (event instanceof RestartExerciseEvent) {//關閉暫停 回到中間的 action
			
			// A new main fragment is built instead of reusing the stored one, then switched in and
			// made current.
			exerciseFragment = createMainFragment();
			FragmentNav.switchFragment(getSupportFragmentManager(), currentFragment, exerciseFragment, true);
			currentFragment = exerciseFragment;
			setToolbarTitle(workout.getCurrentExercise().name);
			
		} else if (event instanceof PauseEvent) {// 各種需要暫停的事件 裡面還是會pop
			// By default shouldShowPause is false, so a pause opens the info screen with watch
			// status 0, keeps the paused fragment as lastFragment and pops it unless
			// shouldSkipBackStack returns true; BackToExerciseEvent later reattaches it.
			if (shouldShowPause()) {
				FragmentNav.switchFragment(getSupportFragmentManager(), currentFragment, pauseFragment, false);
				currentFragment = pauseFragment;
			} else {
				Bundle arguments = new Bundle();
				arguments.putInt("info_watch_status", 0);
				infoFragment.setArguments(arguments);
				FragmentNav.showFragment(getSupportFragmentManager(), infoFragment, infoFragment.getFragmentTag());
				lastFragment = currentFragment;
				
				if(!shouldSkipBackStack()) {
					FragmentNav.popFragment(getSupportFragmentManager(), lastFragment);
				}
				
				currentFragment = infoFragment;
			}
			// This branch returns before lockSystemBars, leaving the bars shown while paused.
			hideToolbar();
			showSystemBars();
			return;

		} else if (event instanceof NextActionEvent) {//下一個自由訓練，上一個自由訓練
			boolean isNext = ((NextActionEvent) event).forward;
			boolean actionFinished = ((NextActionEvent) event).finished;

			// Going back records and moves directly; going forward first lets finishWorkoutIfLast
			// end the workout on the last action, and only otherwise records, advances and shows a
			// new rest fragment, animated with direction 0 forward or 1 back.
			if (!isNext || !finishWorkoutIfLast(actionFinished)) {
				finishAction(actionFinished, isNext);

				//創建休息fragment
				restFragment = createRestFragment();
				FragmentNav.switchFragmentWithDirection(getSupportFragmentManager(), currentFragment, restFragment, true,
						isNext ? 0 : 1);
				currentFragment = restFragment;
				
				hideToolbar();
			}
			
			// Runs whether or not a rest screen was shown, and returns before lockSystemBars.
			restoreSystemBars();
			return;

		} else if (event instanceof StartExerciseEvent || event instanceof ReadyEvent) {
			// ready(開始運動) 與 start exercise(結束休息) 在事件中都有跳動作頁
			exerciseFragment = createMainFragment();
			FragmentNav.switchFragment(getSupportFragmentManager(), currentFragment, exerciseFragment, true);
			currentFragment = exerciseFragment;
			showToolbar();
			setToolbarTitle(workout.getCurrentExercise().name);
			
		} else if (event instanceof FinishActionEvent) {//完成這個動作
			
			// When more actions remain, a new exercise fragment is switched in, finishAction
			// records and advances, and then a ready fragment, held in restFragment, takes over as
			// current.
			if (!finishWorkoutIfLast(false)) {
				exerciseFragment = createMainFragment();
				FragmentNav.switchFragment(getSupportFragmentManager(), currentFragment, exerciseFragment, true);
				finishAction(false,true);
				restFragment = createReadyFragment();
				FragmentNav.switchFragment(getSupportFragmentManager(), exerciseFragment, restFragment, true);
				currentFragment = restFragment;
			}
			
		} else if (event instanceof ActionEndEvent) {//執行時間完
			
			// Ignored unless the current fragment is an ActionFragment.
			if(!(currentFragment instanceof ActionFragment)) {
				return;
			}
			
			int type = ((ActionEndEvent) event).type;

			// Next ends the workout on the last action and otherwise records and advances;
			// previous records and steps back, clamped at 0. Other types skip recording and just
			// rebuild the exercise screen.
			if (type == ActionEndEvent.TYPE_NEXT) {
		
				if(finishWorkoutIfLast(false)) {
					return;
				}
				
				finishAction(false, true);
				
			} else if (type == ActionEndEvent.TYPE_PREVIOUS) {
				finishAction(false, false);
			}

			int direction = type == ActionEndEvent.TYPE_PREVIOUS ? 1 : 0;// end action 跳轉到上一頁動畫方向不一樣
			
			exerciseFragment = createExerciseFragment();
			FragmentNav.switchFragmentWithDirection(getSupportFragmentManager(), currentFragment, exerciseFragment, true, direction);

			currentFragment = exerciseFragment;
			showToolbar();
			setToolbarTitle(workout.getCurrentExercise().name);

		} else if (event instanceof FinishEvent) {// 完成整個 info 顯示
			// A new info fragment gets watch status 1 when the event is marked watched, else 0.
			// The current fragment is kept as lastFragment for BackToExerciseEvent and popped
			// unless shouldSkipBackStack returns true, and the branch returns with the bars shown.
			infoFragment = createInfoFragment();

			Bundle arguments;
			if (((FinishEvent) event).watched) {
				arguments = new Bundle();
				arguments.putInt("info_watch_status", 1);
			} else {
				arguments = new Bundle();
				arguments.putInt("info_watch_status", 0);
			}
			
			infoFragment.setArguments(arguments);
			FragmentNav.showFragment(getSupportFragmentManager(), infoFragment, infoFragment.getFragmentTag());

			lastFragment = currentFragment;
			if(!shouldSkipBackStack()) {
				FragmentNav.popFragment(getSupportFragmentManager(), lastFragment);
			}
			
			currentFragment = infoFragment;
			hideToolbar();
			showSystemBars();
			return;

		} else if (event instanceof BackToExerciseEvent) {
			
			//指info ，回到原本的fragment 準備、休息或動作頁
			FragmentNav.hideFragment(getSupportFragmentManager(), infoFragment);
			// Returning from info reattaches lastFragment. Only the exercise screen gets the
			// toolbar and locked bars; the ready screen hides bars, and other screens such as rest
			// return with the bars as they were.
			FragmentNav.reattachFragment(getSupportFragmentManager(), lastFragment);
			currentFragment = lastFragment;

			if (currentFragment != exerciseFragment) {
				if(currentFragment == readyFragment) {
					hideSystemBars();
				}
				return;
				
			} else {
				showToolbar();
			}
		} else {
			// Unknown SwitchFragEvent subtypes change nothing.
			return;
		}
		
		// Reached by the restart, start or ready, finish-action, action-end and return-to-exercise
		// cases; every other branch returns before this.
		lockSystemBars();

	}

	/**
	 * lockSystemBars and hideSystemBars both turn immersive mode on, while showSystemBars and
	 * restoreSystemBars both turn it off; they stay separate overridable hooks.
	 */
	protected void lockSystemBars() {
		RateAppHelper.setImmersive(true, this);
	}

	protected void showSystemBars() {
		RateAppHelper.setImmersive(false, this);
	}

	protected void hideSystemBars() {
		RateAppHelper.setImmersive(true, this);
	}

	protected void restoreSystemBars() {
		RateAppHelper.setImmersive(false, this);
	}


	/**
	 * When true, the pause and finish branches leave the previous fragment in place instead of
	 * popping it.
	 */
	protected boolean shouldSkipBackStack() {
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// The screen stays on from onResume until onPause clears the flag; DebugConfig.isActive
		// follows the same span.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		DebugConfig.isActive = true;
		
	}

	@Override
	protected void onPause() {
		super.onPause();
		
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		DebugConfig.isActive = false;
	}
	
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onContinueExerciseEvent(ContinueExerciseEvent event) {
	}
	
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onQuitExerciseEvent(ProgressEvent event) {
		// Any ProgressEvent closes the activity.
		finish();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onQuitChallengeEvent(QuitChallengeEvent event) {
		// Type 1 records the exercise time, counts the action and calls onWorkoutFinished without
		// closing; type 2 records it and finishes as aborted; any other type finishes without
		// recording.
		int finishType = event.type;

		if (finishType == 1) {

			double actionCalories = getExtraCalories();
			if (actionCalories > 0) {
				workout.recordActionWithCalories(exerciseFragment.actionTime, actionCalories);
			} else {
				workout.recordAction(exerciseFragment.actionTime);
			}

			completedActions++;
			onWorkoutFinished();

		} else if (finishType == 2) {

			double actionCalories = getExtraCalories();
			if (actionCalories > 0) {
				workout.recordActionWithCalories(exerciseFragment.actionTime, actionCalories);
			} else {
				workout.recordAction(exerciseFragment.actionTime);
			}

			finishWorkout(true);

		} else {
			finishWorkout(false);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		// Toolbar home goes through the same back handling as the hardware button.
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
		}
		return super.onOptionsItemSelected(item);
	}
	
	protected boolean isCountdownDisabled() {
		return false;
	}
	
	protected boolean isSoundEnabled() {
		// Counts as enabled when sound is on or voice isn't off, so either setting alone is
		// enough.
		return TtsManager.isSoundOn(this) || !TtsManager.instance.isVoiceOff(this);
	}

}
