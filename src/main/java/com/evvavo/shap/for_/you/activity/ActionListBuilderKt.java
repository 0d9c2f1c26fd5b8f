/*
 * Builds a WorkoutVo holding one ActionListVo for every exercise the WorkoutManager knows,
 * together with that manager's exercise map and action-frame map. Each entry gets a rest of 10,
 * and its unit and time depend on whether the id is a plan id in WorkoutCatalog and on the
 * exercise's own unit, group actions and alternation flag.
 */
package com.evvavo.shap.for_.you.activity;

import com.evvavo.shap.for_.you.data.WorkoutCatalog;
import com.zj.lib.guidetips.ExerciseVo;
import com.zjlib.workouthelper.vo.ActionListVo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

import com.zjlib.workouthelper.vo.ActionFrames;
import com.zjlib.workouthelper.vo.WorkoutVo;

import appcontext.AppContextHolder;

import workout.WorkoutManager;

/**
 * 构建一个包含全部动作的 ActionListVo 列表的 WorkoutVo
 */
public final class ActionListBuilderKt {
    public static final WorkoutVo buildActionList(WorkoutManager workoutManager, long id) {
        Map<Integer, ExerciseVo> exerciseMap = workoutManager.getExerciseMap(AppContextHolder.getContext());
        Map<Integer, ActionFrames> actionFrameMap = workoutManager.getActionMaps(AppContextHolder.getContext());

        List<ActionListVo> actionVoList = new ArrayList<>();

        boolean isPlanWorkout = WorkoutCatalog.INSTANCE.isPlanId(id);
        // Entries come out in the iteration order of the map's values.
        Iterable<ExerciseVo> values = kotlin.collections.CollectionsKt.toList(exerciseMap.values());
        for (ExerciseVo vo : values) {
            ActionListVo item = new ActionListVo();
            item.actionId = vo.id;
            item.rest = 10;
            // A plan id forces every entry to seconds: 30 when the exercise has no group actions,
            // 20 when it has some. Other ids keep the exercise unit, and only "s" gets that rule.
            if (isPlanWorkout) {
                item.unit = "s";
                item.time = (vo.groupActionList == null || vo.groupActionList.isEmpty()) ? 30 : 20;
            } else {
                item.unit = vo.unit;
                if (Intrinsics.areEqual("s", item.unit)) {
                    item.time = (vo.groupActionList == null || vo.groupActionList.isEmpty()) ? 30 : 20;
                } else {
                    item.time = 10;
                }
            }
            // Only entries whose unit is not "s" are doubled for alternating exercises. For
            // example, a non-plan exercise with a non-"s" unit and alternation set gets 10 * 2 =
            // 20. A null unit also counts as not "s", since areEqual compares null safely.
            if (!Intrinsics.areEqual("s", item.unit) && vo.alternation) {
                item.time *= 2;
            }
            actionVoList.add(item);
        }

        return new WorkoutVo(
                100000,
                actionVoList,
                actionFrameMap,
                exerciseMap
        );
    }
}
