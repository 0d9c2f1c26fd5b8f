// Stand-in for the maker's 30-day library (com.zjlib.thirtydaylib), which is not served: one finished
// workout in the history, written from the app's calls (ActionActivity, WebViewVideoActivity,
// WorkoutMerger, MySyncWorker, WorkoutHistoryAdapter, MyBaseApp).
package com.zjlib.thirtydaylib.vo;

import org.json.JSONException;
import org.json.JSONObject;

import stats.model.HistoryItem;

/**
 * A history record: when it ended, how long it ran (exercise and pause time in ms), which workout
 * (plan id, level, day), how many exercises were done of how many, and the calories burnt. Shown as a
 * workout row of the history list. toJson and setDataByJson use the same keys, for account sync.
 */
public class TdWorkout extends HistoryItem {
    /** Local record id; -1 for a record not stored yet. */
    private long id = -1;
    /** Start of the day the workout was done on (ms). */
    private long date;
    private long endTime;
    /** Exercise time in ms. */
    private long during;
    /** Paused time in ms. */
    private long pauseTime;
    private long workoutId;
    private int level;
    private int day;
    /** 1 marks a record deleted on another device. */
    private int state;
    private int mode;
    private int completedCount;
    private int totalExerciseCount;
    private int totalTime;
    private double calories;
    private double progress;

    public TdWorkout() {
        super(TYPE_WORKOUT);
    }

    public TdWorkout(long date, long endTime, long during, long pauseTime, long workoutId, int level, int day,
                     int state, int mode, int completedCount, int totalExerciseCount, int totalTime,
                     double calories, double progress) {
        super(TYPE_WORKOUT);
        this.date = date;
        this.endTime = endTime;
        this.during = during;
        this.pauseTime = pauseTime;
        this.workoutId = workoutId;
        this.level = level;
        this.day = day;
        this.state = state;
        this.mode = mode;
        this.completedCount = completedCount;
        this.totalExerciseCount = totalExerciseCount;
        this.totalTime = totalTime;
        this.calories = calories;
        this.progress = progress;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getDate() {
        return date;
    }

    public long getEndTime() {
        return endTime;
    }

    /** The end time less the exercise and pause time. */
    public long getStartTime() {
        return endTime - during - pauseTime;
    }

    public long getDuring() {
        return during;
    }

    public long getPauseTime() {
        return pauseTime;
    }

    public long getWorkoutId() {
        return workoutId;
    }

    public int getLevel() {
        return level;
    }

    public int getDay() {
        return day;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getMode() {
        return mode;
    }

    public int getCompletedCount() {
        return completedCount;
    }

    public int getTotalExerciseCount() {
        return totalExerciseCount;
    }

    public int getTotalTime() {
        return totalTime;
    }

    public double getCalories() {
        return calories;
    }

    public double getProgress() {
        return progress;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("id", id);
            json.put("date", date);
            json.put("endTime", endTime);
            json.put("during", during);
            json.put("pauseTime", pauseTime);
            json.put("workoutId", workoutId);
            json.put("level", level);
            json.put("day", day);
            json.put("state", state);
            json.put("mode", mode);
            json.put("completedCount", completedCount);
            json.put("totalExerciseCount", totalExerciseCount);
            json.put("totalTime", totalTime);
            json.put("calories", calories);
            json.put("progress", progress);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Missing keys read as 0 (the id as -1). The JSON carries the local id, so the history merge
     * can remove a local record that another device deleted; a record taken from another device
     * gets its id reset before it is stored.
     */
    public void setDataByJson(JSONObject json) {
        id = json.optLong("id", -1);
        date = json.optLong("date");
        endTime = json.optLong("endTime");
        during = json.optLong("during");
        pauseTime = json.optLong("pauseTime");
        workoutId = json.optLong("workoutId");
        level = json.optInt("level");
        day = json.optInt("day");
        state = json.optInt("state");
        mode = json.optInt("mode");
        completedCount = json.optInt("completedCount");
        totalExerciseCount = json.optInt("totalExerciseCount");
        totalTime = json.optInt("totalTime");
        calories = json.optDouble("calories", 0);
        progress = json.optDouble("progress", 0);
    }

    @Override
    public String toString() {
        return "TdWorkout(id=" + id + ", workoutId=" + workoutId + ", day=" + day + ", endTime=" + endTime + ")";
    }
}
