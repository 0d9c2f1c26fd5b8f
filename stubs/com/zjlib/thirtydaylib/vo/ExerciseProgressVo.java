// Stand-in for the maker's 30-day library (com.zjlib.thirtydaylib), which is not served: the stored
// progress of one day of a plan. Kept as JSON by ProgressPref through Gson, so the field names are the
// stored keys.
package com.zjlib.thirtydaylib.vo;

import java.io.Serializable;

/**
 * Progress (0..100) of one day. The app keys these as "level-day-1000", where level holds the plan id
 * (653, 654, 655) and day the zero-based day index. modifyTime decides which copy wins in a sync merge.
 */
public class ExerciseProgressVo implements Serializable {
    private long workoutId;
    private int level;
    private int day;
    private int progress;
    private long modifyTime;

    public ExerciseProgressVo() {
    }

    /**
     * As app.prefs.WorkoutUtils.recordProgress makes it: for workout (plan) workoutId, day index day.
     * The plan id is the stored level. step is the third part of the app's keys, always 1000 there
     * ("653-2-1000"), and is not stored.
     */
    public ExerciseProgressVo(long workoutId, int day, int step, int progress, long modifyTime) {
        this.workoutId = workoutId;
        this.level = (int) workoutId;
        this.day = day;
        this.progress = progress;
        this.modifyTime = modifyTime;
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

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public long getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }
}
