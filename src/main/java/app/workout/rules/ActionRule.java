/*
 * Strategy that turns a list of workout actions into the list to use.
 */
package app.workout.rules;

import com.zjlib.workouthelper.vo.ActionListVo;

import java.util.ArrayList;

abstract public class ActionRule {
    public abstract  ArrayList<ActionListVo> applyRule(ArrayList<ActionListVo> src);
}
