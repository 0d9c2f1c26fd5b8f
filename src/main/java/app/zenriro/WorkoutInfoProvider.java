/*
 * Runs one workout day as an activity built on the shared workout flow. createWorkout reads the
 * workout id and day from the intent, loads the workout and wraps it in SharedData with a source
 * that reads saved progress on demand. The factory methods supply the info, ready, exercise and
 * rest fragments. As each action ends, progress is saved per id and day, and results from the
 * pause screen (request 1000) and the exit screen (request 100) become events and analytics logs.
 */
package app.zenriro;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.animation.Animation;

import androidx.fragment.app.Fragment;

import anim.AnimationFactory;
import app.action.BaseFragment;
import app.action.InfoFragment;
import app.action.ReadyFragment;
import app.action.WorkoutActivity;
import app.theme.RoundEvents;
import app.theme.WindowUtils;
import app.theme.WorkoutEvents;
import catalog.WorkoutAvailability;
import app.event.ProgressEvent;
import app.language.LayoutDirectionUtils;
import app.language.LocaleUtils;
import com.zjlib.workouthelper.vo.WorkoutVo;
import app.data.ActionInfo;
import app.data.SharedData;
import source.WorkoutSourceBase;
import analytics.Analytics;
import analytics.EventLogger;
import workout.WorkoutLoaderKt;
import workout.WorkoutManager;

import com.zjlib.workouthelper.utils.WorkoutProgressSp;
import com.zjlib.workoutprocesslib.data.LikeAndDislikeHelper;
import com.zjlib.workoutprocesslib.ui3d.BaseExit3DActivity;
import com.zjlib.workoutprocesslib.ui3d.BasePause3DActivity;

import java.io.UnsupportedEncodingException;

public class WorkoutInfoProvider extends WorkoutActivity {
  public static final Companion COMPANION = new Companion();
  /**
   * Both fields stay -1 until createWorkout reads the intent extras, and remain -1 when an extra
   * is missing.
   */
  private long workoutId = -1;
  private int workoutDay = -1;
  private long startTime;



  public final Fragment getCurrentFragment() {
    BaseFragment currFragment = this.currentFragment;
    return (Fragment)currFragment;
  }
  /**
   * Reads by the current id and day, so it only finds stored progress after createWorkout has set
   * them.
   */
  public int getSavedProgress() {
    return WorkoutProgressSp.getProgress(this.workoutId, this.workoutDay);
  }
  public final int getWorkoutDay() {
    return this.workoutDay;
  }
  public String getWorkoutIdString() {
    return String.valueOf(this.workoutId);
  }
  public final long getWorkoutIdValue() {
    return this.workoutId;
  }
  @Override
  protected boolean isCountdownDisabled() {
    return false;
  }
  protected boolean isPreviewOnly() {
    return false;
  }
  public boolean isWorkoutAvailable() {
    return WorkoutAvailability.isAvailable(this.workoutId);
  }
  public void onBeforeExit() {
  }
  public void onExerciseFinished() {
    LikeAndDislikeHelper.reset();
  }
  public void openPauseDialog() {
    BasePause3DActivity.Companion.start(this, 1000);
  }
  /**
   * Opens the exit screen for request 100 with a tag "id->step->actionId", where step is 1-based.
   * Workout 12 at index 2 on action 45 gives "12->3->45"; a missing action info writes "null".
   */
  public void reportExitChoice() {
    BaseExit3DActivity.Companion exitLauncher = BaseExit3DActivity.Companion;
    WorkoutInfoProvider reportContext = this;
    StringBuilder builder = new StringBuilder().append(getWorkoutIdString()).append("->");
    SharedData sharedData = this.workout;
    StringBuilder builder1 = builder.append(sharedData.getCurrentIndex() + 1).append("->");
    ActionInfo currentAction = this.workout.getActionInfo();
    exitLauncher.start((Activity)reportContext, 100, builder1.append(currentAction != null ? Integer.valueOf(currentAction.actionId) : null).toString());
  }
  @Override
  protected void restoreSystemBars() {
  }
  protected void onActionStarted() {
  }
  protected void onRestStarted() {
  }
  @Override
  protected boolean shouldSkipBackStack() {
    return true;
  }
  /**
   * Lets the parent finish its work first, then resets the like/dislike state and runs the exit
   * hook before closing.
   */
  @Override
  protected void onWorkoutFinished() {
    super.onWorkoutFinished();
    onExerciseFinished();
    onBeforeExit();
    finish();
  }
  @Override
  protected void attachBaseContext(Context newBase) {
    // The base context is wrapped for layout direction before super is called, so the activity's
    // resources are built from the wrapped context.
    Context context = newBase;
    context = LayoutDirectionUtils.wrapContext(context);
    super.attachBaseContext(context);
  }
  @Override
  protected SharedData createWorkout() {
    this.workoutId = (long)this.getIntent().getLongExtra("workout_id", -1);
    this.workoutDay = this.getIntent().getIntExtra("workout_day", -1);
    WorkoutManager workoutManager = WorkoutManager.getInstance();
    // The workout is loaded once here. The anonymous source hands back this same object, while its
    // getProgress reads saved progress fresh on each call.
    final WorkoutVo workoutVo = WorkoutLoaderKt.loadWorkout(workoutManager, this.workoutId, this.workoutDay);
    return SharedData.create(this, new WorkoutSourceBase() {
      @Override
      public int getProgress() {
        return WorkoutInfoProvider.this.getSavedProgress();
      }
      @Override
      public WorkoutVo getWorkout() {
        return workoutVo;
      }
    });
  }
  @Override
  protected BaseFragment createExerciseFragment() {
    return (BaseFragment)(new WorkoutActionFragment());
  }
  @Override
  protected Animation createAnimation(boolean enter, int transit) {
    // Every transition runs for 600 ms.
    return AnimationFactory.createAnimation(transit, enter, 600L);
  }
  @Override
  protected InfoFragment createInfoFragment() {
    return (InfoFragment)(new PreviewFragment());
  }
  @Override
  protected ReadyFragment createReadyFragment() {
    return (ReadyFragment)(new ActionFeedbackFragment());
  }
  @Override
  protected app.action.RestFragment createRestFragment() {
    return new RestFragment();
  }
  /**
   * Nothing is saved when the workout is not available. A completed action stores the action count
   * as both done and total. Otherwise the 0-based current index is stored, so index 4 of 10
   * actions saves 4 of 10.
   */
  @Override
  protected void onActionFinished(boolean completed) throws UnsupportedEncodingException {
    if (this.isWorkoutAvailable()) {
      if (completed) {
        WorkoutProgressSp.saveProgress(this.workoutId, this.workoutDay, this.workout.actions.size(), this.workout.actions.size());
      } else {
        SharedData sharedData = this.workout;
        WorkoutProgressSp.saveProgress(this.workoutId, this.workoutDay, sharedData.getCurrentIndex(), this.workout.actions.size());
      }
    }

  }
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    StringBuilder builder;
    // Request 100 is the exit screen: result 300 posts a pause event and 301 posts a progress
    // event of 1; nothing is logged.
    if (requestCode == 100) {
      if (resultCode == 300) {
        WorkoutEvents.postPause();
      } else if (resultCode == 301) {
        WorkoutEvents.postProgress(1);
      }
    } else if (requestCode == 1000) {
      if (resultCode == 1000) {
        RoundEvents.postRoundReset();
        builder = new StringBuilder();
        builder.append("1->").append(getWorkoutIdString());
      }else if (resultCode == 1001) {
        reportExitChoice();
        builder = new StringBuilder();
        builder.append("2->").append(getWorkoutIdString());
      } else if (resultCode == 1002) {
        builder = new StringBuilder();
        builder.append("3->").append(getWorkoutIdString());
      } else {
        return;
      }

      // Completes the tag as "choice->id->step->actionId" with a 1-based step, for example
      // "2->12->3->45".
      StringBuilder reportBuilder = builder.append("->");
      SharedData sharedData = this.workout;
      String choice = reportBuilder.append(sharedData.getCurrentIndex() + 1).append("->").append(this.workout.getCurrentAction().actionId).toString();

      EventLogger.logEvent((Context)this, "exe_pause_click_choice", choice);
    }

  }
  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    // Copies the new orientation and the locale from LocaleUtils.getCurrentLocale into the live
    // configuration and pushes it before super, so resources keep that locale.
    Resources resources = this.getResources();
    resources.getConfiguration().orientation = newConfig.orientation;
    Resources localeResources = this.getResources();
    localeResources.getConfiguration().locale = LocaleUtils.getCurrentLocale();
    Resources updatedResources = this.getResources();
    Configuration configuration = this.getResources().getConfiguration();
    updatedResources.updateConfiguration(configuration, this.getResources().getDisplayMetrics());
    super.onConfigurationChanged(newConfig);
  }
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    WindowUtils.setFullScreen(this, true);
    WindowUtils.extendIntoCutout(this);
    super.onCreate(savedInstanceState);
    this.startTime = System.currentTimeMillis();
  }
  @Override
  public void onQuitExerciseEvent(ProgressEvent event) {
    // A positive exit code returns result 101 to the caller.
    if (event.exitCode > 0) {
      this.setResult(101);
    }

    this.finish();
    this.onExerciseFinished();
    String workoutIdString = this.getWorkoutIdString();
    SharedData sharedData = this.workout;
    // Logs the 0-based current index, unlike the 1-based step used in the pause and exit tags.
    Analytics.logQuitExercise((Context)this, workoutIdString, sharedData.getCurrentIndex());
  }
  @Override
  protected void onRestoreInstanceState(Bundle savedInstanceState) {
    super.onRestoreInstanceState(savedInstanceState);
    // Closes any exit (100) or pause (1000) screen that this activity started for a result and
    // that is still open.
    this.finishActivity(100);
    this.finishActivity(1000);
  }
  /**
   * Has only a private constructor and holds no members; COMPANION is its single instance.
   */
  public static final class Companion {
    private Companion() {
    }
  }
}
