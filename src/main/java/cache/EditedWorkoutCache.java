package cache;

import com.zjlib.workouthelper.vo.ActionListVo;
import com.zjlib.workouthelper.vo.WorkoutVo;

/**
 * The workout being edited and the action of it being replaced, kept for the replace screen
 * (ReplaceExerciseActivity) by the screen that opens it.
 */
public final class EditedWorkoutCache {
    private static WorkoutVo editedWorkout;
    private static ActionListVo editingAction;

    private EditedWorkoutCache() {
    }

    public static void set(WorkoutVo workout, ActionListVo action) {
        editedWorkout = workout;
        editingAction = action;
    }

    public static boolean hasWorkout() {
        return editedWorkout != null;
    }

    public static WorkoutVo getEditedWorkout() {
        return editedWorkout;
    }

    public static ActionListVo getEditingAction() {
        return editingAction;
    }
}
