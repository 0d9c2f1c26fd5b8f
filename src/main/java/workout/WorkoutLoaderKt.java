/*
 * Static helpers that take a WorkoutManager as their first argument and assemble WorkoutVo objects
 * for an id and level. Plan ids get their action list from MyPlanDataHelper. Other ids use the
 * edited action list saved under the id and level when one exists, or else the manager's default
 * build. The resulting action list is then deep-copied through Gson. saveEditedWorkoutPlan writes
 * the edited list that these loaders read back.
 */
package workout;

import com.google.gson.Gson;
import com.zj.lib.guidetips.ExerciseVo;
import com.zjlib.workouthelper.utils.EditedWorkoutPlanSp;
import com.zjlib.workouthelper.utils.MyPlanDataHelper;
import com.zjlib.workouthelper.utils.ParameterizedTypeImpl;
import com.zjlib.workouthelper.vo.ActionListVo;
import com.zjlib.workouthelper.vo.MyTrainingPlan;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.zjlib.workouthelper.vo.ActionFrames;
import com.zjlib.workouthelper.vo.WorkoutVo;
import workoutplan.PlanChecker;
import appcontext.AppContextHolder;

public final class WorkoutLoaderKt {
    public static final WorkoutVo loadWorkout(WorkoutManager $this$loadWorkout, long id, int level) {
        // The same lookup as loadWorkoutNullable, but a null result becomes a
        // NullPointerException.
        WorkoutVo workoutVo = loadWorkoutNullable($this$loadWorkout, id, level);
        if (workoutVo == null) {
            throw new NullPointerException();
        }

        return workoutVo;
    }

    public static final WorkoutVo loadWorkoutNullable(WorkoutManager $this$loadWorkoutNullable, long id, int level) {
        // Plans skip the edited-list lookup and the copy; a missing plan or action list gives a
        // workout with no actions rather than null.
        if (PlanChecker.isPlan(id)) {
            Map<Integer, ExerciseVo> exerciseVoMap = $this$loadWorkoutNullable.getExerciseMap(AppContextHolder.getContext());
            Map<Integer, ActionFrames> actionPlayerMap = $this$loadWorkoutNullable.getActionMaps(AppContextHolder.getContext());
            MyTrainingPlan plan = MyPlanDataHelper.INSTANCE.getPlan(id);
            List<ActionListVo> actions;
            if (plan == null || (actions = plan.getActions()) == null) {
                actions = new ArrayList<>();
            }
            return new WorkoutVo(id, actions, actionPlayerMap, exerciseVoMap);
        }

        List<ActionListVo> editedActions = new EditedWorkoutPlanSp(id, level).getActionList();
        WorkoutVo workoutVo;
        // A non-empty list saved by saveEditedWorkoutPlan for this id and level wins over the
        // default build; an empty saved list falls back to the default.
        if (editedActions.isEmpty()) {
            workoutVo = $this$loadWorkoutNullable.buildWorkout(AppContextHolder.getContext(), id, level);
        } else {
            workoutVo = $this$loadWorkoutNullable.buildWorkoutFromList(AppContextHolder.getContext(), id, editedActions);
        }

        WorkoutVo result;
        if (workoutVo != null) {
            long workoutId = workoutVo.getWorkoutId();
            List dataLists = workoutVo.getDataList();

            // deep copy of the action list; the original list is kept if copying fails
            try {
                Gson gson = new Gson();
                // Serializing and parsing back gives new ActionListVo objects, so changes to the
                // returned list don't reach the built workout's list; the id and both maps are
                // passed on unchanged.
                Object copy = gson.fromJson(gson.toJson(dataLists), new ParameterizedTypeImpl(ActionListVo.class));
                dataLists = (List) copy;
            } catch (Throwable e) {
            }

            Map<Integer, ActionFrames> actionMaps = workoutVo.getActionFramesMap();
            Map<Integer, ExerciseVo> exerciseVos = workoutVo.getExerciseVoMap();
            result = new WorkoutVo(workoutId, dataLists, actionMaps, exerciseVos);
        } else {
            // Null only when the builder returned null; loadWorkout turns that into an exception.
            result = null;
        }

        return result;
    }

    public static final WorkoutVo loadWorkoutVoForAllNative(WorkoutManager $this$loadWorkoutVoForAllNative, long id, int level) {
        Map<Integer, ExerciseVo> exerciseVoMap = $this$loadWorkoutVoForAllNative.getExerciseMap(AppContextHolder.getContext());
        Map<Integer, ActionFrames> actionPlayerMap = $this$loadWorkoutVoForAllNative.getActionMaps(AppContextHolder.getContext());
        // id of the workout that contains every exercise
        long allExercisesId = 100000;
        WorkoutVo result;
        // This id lists every exercise from the map, each with rest 10 and its own unit; time is
        // 30 for unit "s", otherwise 10. Example: a timed exercise becomes time 30, rest 10.
        if (id == allExercisesId) {
            Iterable exercises = kotlin.collections.CollectionsKt.toList(exerciseVoMap.values());
            ArrayList<ActionListVo> actions = new ArrayList<>(kotlin.collections.CollectionsKt.collectionSizeOrDefault(exercises, 10));
            for (ExerciseVo exerciseVo : (Iterable<ExerciseVo>) exercises) {
                ActionListVo actionListVo = new ActionListVo();
                actionListVo.actionId = exerciseVo.id;
                actionListVo.rest = 10;
                actionListVo.unit = exerciseVo.unit;
                actionListVo.time = "s".equals(actionListVo.unit) ? 30 : 10;
                actions.add(actionListVo);
            }
            result = new WorkoutVo(allExercisesId, actions, actionPlayerMap, exerciseVoMap);
        } else if (PlanChecker.isPlan(id)) {
            MyTrainingPlan plan = MyPlanDataHelper.INSTANCE.getPlan(id);
            List<ActionListVo> actions;
            if (plan == null || (actions = plan.getActions()) == null) {
                actions = new ArrayList<>();
            }
            result = new WorkoutVo(id, actions, actionPlayerMap, exerciseVoMap);
        } else {
            List<ActionListVo> editedActions = new EditedWorkoutPlanSp(id, level).getActionList();
            WorkoutVo workoutVo;
            if (editedActions.isEmpty()) {
                workoutVo = $this$loadWorkoutVoForAllNative.buildWorkout(AppContextHolder.getContext(), id, level);
            } else {
                workoutVo = $this$loadWorkoutVoForAllNative.buildWorkoutFromList(AppContextHolder.getContext(), id, editedActions);
            }

            long workoutId = workoutVo.getWorkoutId();
            List dataLists = workoutVo.getDataList();

            // deep copy of the action list; the original list is kept if copying fails
            try {
                Gson gson = new Gson();
                Object copy = gson.fromJson(gson.toJson(dataLists), new ParameterizedTypeImpl(ActionListVo.class));
                dataLists = (List) copy;
            } catch (Throwable e) {
            }

            // Unlike loadWorkoutNullable, the copied list is paired with the maps read from the
            // manager at the top, not with the built workout's own maps.
            result = new WorkoutVo(workoutId, dataLists, actionPlayerMap, exerciseVoMap);
        }

        return result;
    }

    /**
     * Stores the list under the same id and level key that the loaders read back.
     */
    public static final void saveEditedWorkoutPlan(WorkoutManager $this$saveEditedWorkoutPlan, long id, int level, List<? extends ActionListVo> actions) {
        EditedWorkoutPlanSp editedSp = new EditedWorkoutPlanSp(id, level);
        editedSp.saveActions(actions);
    }
}
