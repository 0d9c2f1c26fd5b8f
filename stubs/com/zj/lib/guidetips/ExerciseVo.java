// Stand-in for the maker's guide-tips library (com.zj.lib.guidetips), which is not served:
// one exercise as described in assets/workout/exercises.json.
package com.zj.lib.guidetips;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import exercisedata.Exercise;

/**
 * An exercise: its id, name, description and whether it is timed ("s") or counted.
 */
public class ExerciseVo implements Serializable {
    public int id;
    public String name;
    /** The description shown on the exercise's info screen. */
    public String introduce;
    /** "s" for a timed exercise; anything else counts repetitions. */
    public String unit;
    /** True when each side is done in turn, so a count covers both sides. */
    public boolean alternation;
    public String videoUrl;
    /** Muscles trained, "-"-separated ("legs-glutes"). */
    public String muscle;
    /** Difficulty "1" (easiest) to "4". */
    public String levelId;
    public boolean isStretch;
    /** Ids of the exercises grouped under this one; null or empty for a single exercise. */
    public List<Integer> groupActionList;
    /** The coach lines spoken during this exercise; none are shipped yet. */
    public List<Exercise> coachTips = new ArrayList<>();

    public ExerciseVo() {
    }

    public boolean isTimeExercise() {
        return "s".equals(unit);
    }
}
