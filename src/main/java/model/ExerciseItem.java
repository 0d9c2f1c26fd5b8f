package model;

import com.zjlib.workouthelper.vo.ActionListVo;

import java.util.ArrayList;

/**
 * One day of a 30-day plan. name is the 1-based day number as text ("1".."30"); progress keys use it
 * less one. An empty actionList marks a rest day.
 */
public class ExerciseItem {
    public String name;
    public ArrayList<ActionListVo> actionList = new ArrayList<>();

    public ExerciseItem() {
    }

    public ExerciseItem(String name, ArrayList<ActionListVo> actionList) {
        this.name = name;
        this.actionList = actionList;
    }
}
