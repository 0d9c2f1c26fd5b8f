// Stand-in for the maker's workout-helper library (com.zjlib.workouthelper), which is not served:
// one action of a workout day, as read from the plan data files in assets/workout/.
package com.zjlib.workouthelper.vo;

import java.io.Serializable;

/**
 * One action in a day's list: which exercise, how long or how many, and the rest after it.
 * Plain fields with a no-argument constructor, so Gson copies it field by field.
 */
public class ActionListVo implements Serializable {
    /** The exercise id (ExerciseVo.id). */
    public int actionId;
    /** Seconds when unit is "s", otherwise the number of repetitions. */
    public int time;
    /** "s" for a timed exercise; anything else counts repetitions. */
    public String unit;
    /** Rest in seconds after this action; 0 means none was given. */
    public int rest;

    public ActionListVo() {
    }

    public ActionListVo(int actionId, int time, String unit, int rest) {
        this.actionId = actionId;
        this.time = time;
        this.unit = unit;
        this.rest = rest;
    }

    @Override
    public String toString() {
        return "ActionListVo(actionId=" + actionId + ", time=" + time + ", unit=" + unit + ", rest=" + rest + ")";
    }
}
