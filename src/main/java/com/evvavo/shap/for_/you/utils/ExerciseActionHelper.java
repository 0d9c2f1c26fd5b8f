/*
 * Turns an exercise description into a default action entry with a unit and a time, and keeps a
 * lazily built map from level strings to numbers. The map is made on first use through
 * LevelMapInitializer, which calls back into the companion's builder, and is then shared by every
 * lookup.
 */
package com.evvavo.shap.for_.you.utils;

import com.zj.lib.guidetips.ExerciseVo;
import com.zjlib.workouthelper.vo.ActionListVo;

import java.util.HashMap;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class ExerciseActionHelper {

    public static final ExerciseActionCompanion companion = new ExerciseActionCompanion(null);

    private static final Lazy<HashMap<String, Integer>> levelMap$delegate = LazyKt.lazy(LevelMapInitializer.INSTANCE);


    public static final class ExerciseActionCompanion {

        private ExerciseActionCompanion() {
        }

        public ExerciseActionCompanion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final ActionListVo toActionListVo(ExerciseVo it, long workoutId) {
            // A three-way compare of workoutId with 653 gives 1 above, 0 equal and -1 below; only
            // 0 is tested.
            int i = (workoutId > 653L ? 1 : (workoutId == 653L ? 0 : -1));
            ActionListVo actionListVo = new ActionListVo();
            actionListVo.actionId = it.id;
            // id 653 always gets timed actions
            if (i == 0) {
                actionListVo.unit = "s";
                actionListVo.time = (it.groupActionList == null || it.groupActionList.isEmpty()) ? 30 : 20;
            } else if (!Intrinsics.areEqual(actionListVo.unit = it.unit, "s")) {
                // Reached when the exercise's own unit, copied during the comparison, is anything
                // other than s.
                actionListVo.time = 10;
            } else {
                // Timed exercises get 30, or 20 when they carry a non-empty group action list.
                actionListVo.time = (it.groupActionList == null || it.groupActionList.isEmpty()) ? 30 : 20;
            }
            // Alternating non-timed exercises double, so 10 becomes 20; id 653 is never doubled
            // because its unit is forced to s.
            if (!Intrinsics.areEqual(actionListVo.unit, "s") && it.alternation) {
                actionListVo.time *= 2;
            }
            return actionListVo;
        }

        public static final HashMap<String, Integer> createLevelMap(ExerciseActionCompanion helper) {
            return helper.buildLevelMap();
        }

        private final HashMap<String, Integer> buildLevelMap() {
            HashMap<String, Integer> hashMap = new HashMap<>();
            hashMap.put("1", 1);
            hashMap.put("2", 2);
            hashMap.put("3", 3);
            hashMap.put("4", 4);
            return hashMap;
        }

        public final HashMap<String, Integer> getLevelMap() {
            return (HashMap<String, Integer>) ExerciseActionHelper.getLevelMap().getValue();
        }

        /**
         * Keys 1 to 4 map to themselves, and any other string, or null, yields 0.
         */
        public final int getLevelValue(String level) {
            if (getLevelMap().get(level) != null) {
                Integer num = getLevelMap().get(level);
                Intrinsics.checkNotNull(num);
                return num;
            }
            return 0;
        }
    }

    public static final Lazy getLevelMap() {
        return levelMap$delegate;
    }
}
