package app.data;

import com.zj.lib.guidetips.ExerciseVo;
import com.zjlib.workouthelper.vo.ActionListVo;

import java.util.ArrayList;

/**
 * The running workout as its screens and voice prompts share it: the day's actions, the
 * exercises they name, which action is current, and the texts spoken around it.
 */
public class SharedData {
    public ArrayList<ActionListVo> actionList = new ArrayList<>();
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
}
