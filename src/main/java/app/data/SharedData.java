package app.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.zj.lib.guidetips.ExerciseVo;
import com.zjlib.workouthelper.vo.ActionFrames;
import com.zjlib.workouthelper.vo.ActionListVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.zjlib.workouthelper.vo.WorkoutVo;

import exercisedata.Exercise;
import source.WorkoutSourceBase;

/**
 * The running workout as its screens and voice prompts share it: the day's actions, the
 * exercises they name, which action is current, and the texts spoken around it.
 */
public class SharedData {
    public ArrayList<ActionListVo> actionList = new ArrayList<>();
    /** The same list as actionList (the workout pages name it so). */
    public final ArrayList<ActionListVo> actions = actionList;
    /** Animation frames of the exercises, by exercise id. */
    public Map<Integer, ActionFrames> frames = new HashMap<>();
    /** The exercises of the workout, looked up by ActionListVo.actionId. */
    public ArrayList<ExerciseVo> exercises = new ArrayList<>();
    public int currentIndex;
    /** Name of the exercise after the current one, announced before it starts. */
    public String nextName;
    /** Coach tip spoken once the current exercise has been introduced. */
    public String startTip;
    /** Coach tip spoken during the current exercise. */
    public String actionTip;

    public ActionListVo getCurrentAction() {
        return actionList.get(currentIndex);
    }

    /** The exercise of the current action, or null when the workout has no such exercise. */
    public ExerciseVo getCurrentExercise() {
        int id = getCurrentAction().actionId;
        for (ExerciseVo exercise : exercises) {
            if (exercise.id == id) {
                return exercise;
            }
        }
        return null;
    }

    /** True when a rest follows the current action. */
    public boolean hasRest() {
        return getCurrentAction().rest > 0;
    }

    // ---- the run of the workout (WorkoutActivity and its pages) ----

    /** When the current action started (ms), 0 before it starts. */
    public long startTime;
    /** Seconds done of the current action, as the exercise page counts them. */
    public long exercisedTime;
    /** True while the ready page waits for the user or its countdown. */
    public boolean waitingReady = true;
    /** True while a rest is running. */
    public boolean isRunning;
    private int exerciseTime;
    /** The index of the last action whose time was recorded (-1: none yet). */
    private int finishedIndex = -1;
    private int restTime;
    private int readyTime;
    private double totalCalories;
    private Context context;

    public int getCurrentIndex() {
        return currentIndex;
    }

    // ---- the names the player's second mode (app.zenriro) reads ----

    /** The workout being played (set by create). */
    public WorkoutVo workoutVo;

    /** The running workout of a screen: the source's workout, from the action the source gives. */
    public static SharedData create(Context context, WorkoutSourceBase source) {
        SharedData data = new SharedData();
        WorkoutVo workout = source.getWorkout();
        if (workout != null) {
            data.workoutVo = workout;
            data.actionList.addAll(workout.getDataList());
            data.frames.putAll(workout.getActionFramesMap());
            data.exercises.addAll(workout.getExerciseVoMap().values());
        }
        data.currentIndex = Math.max(0, Math.min(source.getProgress(), Math.max(0, data.actionList.size() - 1)));
        data.attach(context);
        return data;
    }

    public WorkoutVo getWorkoutVo() {
        return workoutVo;
    }

    public int currentIndex() {
        return currentIndex;
    }

    public int currentStep() {
        return currentIndex;
    }

    public List<ActionListVo> getSteps() {
        return actionList;
    }

    public ActionListVo currentAction() {
        return getCurrentAction();
    }

    public ActionListVo getAction() {
        return getCurrentAction();
    }

    public ActionListVo getCurrentActionVo() {
        return getCurrentAction();
    }

    public ActionInfo actionInfo() {
        return getActionInfo();
    }

    public int getCurrIndex() {
        return currentIndex;
    }

    /** Waiting (true) or counting: what a page shown over a paused workout sets. */
    public void setPaused(boolean paused) {
        waitingReady = paused;
    }

    /** Shown only to be looked at (an exercise's details), not played. */
    public boolean preview;

    public void setPreview(boolean preview) {
        this.preview = preview;
    }

    public void setPosition(int index) {
        setActionIndex(index);
    }

    public WorkoutVo getWorkout() {
        return workoutVo;
    }

    /** The position of the current action, as the info page's events report it. */
    public int getLevel() {
        return currentIndex;
    }

    public ExerciseVo getPlan() {
        return getCurrentExercise();
    }

    public ExerciseVo getActionDetail() {
        return getCurrentExercise();
    }

    public int day() {
        return currentIndex;
    }

    public List<ActionListVo> getList() {
        return actionList;
    }

    public ActionListVo actionVo() {
        return getCurrentAction();
    }

    public ActionListVo getCurrActionListVo() {
        return getCurrentAction();
    }

    public ExerciseVo currentExercise() {
        return getCurrentExercise();
    }

    public ExerciseVo getCurrActionVo() {
        return getCurrentExercise();
    }

    /** Seconds of the workout before the current action: its actions and rests so far. */
    public int elapsedTime() {
        return exerciseTime + restTime;
    }

    public int getBaseSeconds() {
        return elapsedTime();
    }

    /** The current action is not counting yet (the ready page is still on). */
    public boolean isPaused() {
        return !isCounting();
    }

    /** True once the ready page has handed over to the action (its seconds count). */
    public boolean isCounting() {
        return !waitingReady;
    }

    /** Seconds done of the current action (exercisedTime). */
    public int getProgress() {
        return (int) exercisedTime;
    }

    public void setProgress(int seconds) {
        exercisedTime = seconds;
    }

    public int getActionIndex() {
        return currentIndex;
    }

    public void setActionIndex(int index) {
        currentIndex = index;
    }

    /** True when the current action is timed (seconds) rather than counted. */
    public boolean isTimeBased() {
        ActionListVo action = getCurrentAction();
        if (action.unit != null) {
            return "s".equals(action.unit);
        }
        ExerciseVo exercise = getCurrentExercise();
        return exercise != null && exercise.isTimeExercise();
    }

    /** The current action as the pages show it; null when its exercise is missing. */
    public ActionInfo getActionInfo() {
        ExerciseVo exercise = getCurrentExercise();
        if (exercise == null) {
            return null;
        }
        return new ActionInfo(exercise.id, exercise.name, exercise.introduce, exercise.alternation);
    }

    /** The animation frames of an exercise, or null when it has none. */
    public ActionFrames getActionFrames(int actionId) {
        return frames.get(actionId);
    }

    public ActionFrames getActionMedia(int actionId) {
        return getActionFrames(actionId);
    }

    /** The first coach tip of the current exercise, or "" when it has none. */
    public String getTipText(Context context) {
        ExerciseVo exercise = getCurrentExercise();
        if (exercise == null || exercise.coachTips == null) {
            return "";
        }
        for (Exercise tip : exercise.coachTips) {
            if (tip != null && tip.getText() != null && !tip.getText().isEmpty()) {
                return tip.getText();
            }
        }
        return "";
    }

    /** The description of the current exercise, or "" when it has none. */
    public String getInfoText(Context context) {
        ExerciseVo exercise = getCurrentExercise();
        return exercise == null || exercise.introduce == null ? "" : exercise.introduce;
    }

    /**
     * Adds the seconds of a finished action to the exercise time, and their calories at the app's
     * rate for exercise time, 0.08 kcal a second (as WebViewVideoActivity.calculateCalories).
     */
    public void recordAction(int seconds) {
        exerciseTime += Math.max(0, seconds);
        totalCalories += 0.08 * Math.max(0, seconds);
        finishedIndex = currentIndex;
    }

    /** As recordAction, adding the action's extra calories too. */
    public void recordActionWithCalories(int seconds, double calories) {
        recordAction(seconds);
        totalCalories += Math.max(0, calories);
    }

    public int getExerciseTime() {
        return exerciseTime;
    }

    /** Adds the seconds of a finished rest. */
    public void setRestTime(int seconds) {
        restTime += Math.max(0, seconds);
    }

    public int getRestTime() {
        return restTime;
    }

    /** Adds the seconds spent on a ready countdown. */
    public void setReadyTime(int seconds) {
        readyTime += Math.max(0, seconds);
    }

    public int getReadyTime() {
        return readyTime;
    }

    public void setTotalCalories(double calories) {
        totalCalories = calories;
    }

    public double getTotalCalories() {
        return totalCalories;
    }

    // ---- the totals the player screen of the start piece (ActionActivity) records ----

    /** Actions done: those behind the current one, and the current one once it has finished. */
    public int getCompletedCount() {
        return Math.max(currentIndex, finishedIndex + 1);
    }

    /** Seconds spent on actions, rests and ready countdowns. */
    public int getDurationSeconds() {
        return exerciseTime + restTime + readyTime;
    }

    /** Seconds since the start that were neither counted nor rested: the pauses. */
    public int getPauseSeconds() {
        long since = startTime == 0 ? 0 : (System.currentTimeMillis() - startTime) / 1000;
        return (int) Math.max(0, since - getDurationSeconds());
    }

    public double getCalories() {
        return totalCalories;
    }

    /** Starts the run again from now. */
    public void start() {
        startTime = 0;
        prepare();
    }

    /** Readies the current action: its start time and the name announced after it. */
    public void prepare() {
        if (startTime == 0) {
            startTime = System.currentTimeMillis();
        }
        nextName = null;
        if (currentIndex + 1 < actionList.size()) {
            int nextId = actionList.get(currentIndex + 1).actionId;
            for (ExerciseVo exercise : exercises) {
                if (exercise.id == nextId) {
                    nextName = exercise.name;
                }
            }
        }
    }

    /** Binds the workout to the screen running it (its preferences are kept through it). */
    public void attach(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        prepare();
    }

    /** Keeps where the run is (action index and totals) in the "workout_session" preferences. */
    public void save() {
        if (context == null) {
            return;
        }
        SharedPreferences.Editor editor = context.getSharedPreferences("workout_session", Context.MODE_PRIVATE).edit();
        editor.putInt("action_index", currentIndex);
        editor.putInt("exercise_time", exerciseTime);
        editor.putInt("rest_time", restTime);
        editor.putFloat("total_calories", (float) totalCalories);
        editor.apply();
    }
}
