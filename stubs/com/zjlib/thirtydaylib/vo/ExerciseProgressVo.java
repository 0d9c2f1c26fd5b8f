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

    public ExerciseProgressVo(long workoutId, int level, int day, int progress, long modifyTime) {
        this.workoutId = workoutId;
        this.level = level;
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
