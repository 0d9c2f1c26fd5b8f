// Stand-in for the maker's workout-helper library (com.zjlib.workouthelper), which is not served:
// one loaded workout (a plan day, an edited day or a custom plan) with the data its screens show.
package com.zjlib.workouthelper.vo;

import com.zj.lib.guidetips.ExerciseVo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A workout: its id, its actions in order, and the frames and descriptions of the exercises they
 * name. Passed between screens as a Serializable extra and copied with Gson, so it holds plain
 * fields only; the maps are its own.
 */
public class WorkoutVo implements Serializable {
    private long workoutId;
    private List<ActionListVo> dataList;
    private Map<Integer, ActionFrames> actionFramesMap;
    private Map<Integer, ExerciseVo> exerciseVoMap;

    public WorkoutVo(long workoutId, List<ActionListVo> dataList, Map<Integer, ActionFrames> actionFramesMap,
                     Map<Integer, ExerciseVo> exerciseVoMap) {
        this.workoutId = workoutId;
        this.dataList = dataList == null ? new ArrayList<>() : dataList;
        // Own copies: screens change a workout's maps (replacing an exercise), never the shared
        // exercise store's. A missing map stays null: the intro's placeholder rows, not yet loaded.
        this.actionFramesMap = actionFramesMap == null ? null : new HashMap<>(actionFramesMap);
        this.exerciseVoMap = exerciseVoMap == null ? null : new HashMap<>(exerciseVoMap);
    }

    public long getWorkoutId() {
        return workoutId;
    }

    public long getId() {
        return workoutId;
    }

    public List<ActionListVo> getDataList() {
        return dataList;
    }

    public Map<Integer, ActionFrames> getActionFramesMap() {
        return actionFramesMap;
    }

    public Map<Integer, ExerciseVo> getExerciseVoMap() {
        return exerciseVoMap;
    }
}
