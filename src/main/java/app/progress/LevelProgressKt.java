/*
 * Stateless progress queries keyed by plan id. Every call rereads the saved progress map and the
 * plan's item list, so each result reflects storage at call time. An entry matches a plan through
 * its level field, or through a key built from the plan id and an item's one-based name.
 * DayProgress and LevelProgress also use the level-to-plan-id mapping here.
 */
package app.progress;

import android.content.Context;

import com.evvavo.shap.for_.you.data.WorkoutCatalog;
import com.zjlib.thirtydaylib.vo.ExerciseProgressVo;
import com.zjlib.workouthelper.vo.ActionListVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.prefs.WorkoutUtils;

import model.ExerciseItem;

import kotlin.jvm.internal.Intrinsics;

import workout.WorkoutManager;

public final class LevelProgressKt {
    /**
     * Level 1 gives 654, level 2 gives 655, and any other value, including 0 or a negative, gives
     * 653. The context is only null-checked.
     */
    public static final long getPlanIdForLevel(Context context, int level) {
        Intrinsics.checkNotNullParameter(context, "context");
        if (level != 1) {
            return level != 2 ? 653L : 655L;
        }else {
            return 654L;
        }

    }

    /**
     * True only when the plan has an item at dayIndex and that item is null or has a null or empty
     * action list. A null item list or an index past the end gives false.
     */
    public static final boolean isRestDay(Context context,long levelPlanId, int dayIndex) {
        boolean restDay = false;
        Intrinsics.checkNotNullParameter(context, "context");
        List<ExerciseItem> items = WorkoutManager.getInstance().getRestConfigs(context,levelPlanId);
        if (items != null && dayIndex < items.size()) {
            ExerciseItem exerciseItem = items.get(dayIndex);
            ArrayList<ActionListVo> actionList;
            int size;
            if (exerciseItem != null && (actionList = exerciseItem.actionList) != null) {
                size = actionList.size();
            } else {
                size = 0;
            }
            if (size <= 0) {
                restDay = true;
            }
        }
        return restDay;
    }

    /**
     * Starts from the plan's day count and subtracts each saved entry for that plan at 100 percent
     * or more, never going below zero. Example: 30 days with 7 completed entries give 23.
     */
    public static final int countUnfinished(Context context,long levelPlanId) {
        Intrinsics.checkNotNullParameter(context, "context");
        HashMap<String, ExerciseProgressVo> progressMap = WorkoutUtils.getProgressMap(context);
        List<ExerciseItem> restConfigs = WorkoutManager.getInstance().getRestConfigs(context,levelPlanId);
        int size = restConfigs.size();
        Intrinsics.checkNotNull(progressMap);
        for (String key : progressMap.keySet()) {
            ExerciseProgressVo exerciseProgressVo = progressMap.get(key);
            if (exerciseProgressVo != null && exerciseProgressVo.getLevel() == levelPlanId && exerciseProgressVo.getProgress() >= 100) {
                size--;
            }
        }
        return Math.max(size, 0);
    }

    /**
     * The plan's progress in percent: its entries' progress summed over its day count (0 for a
     * plan with no days), as LevelProgress counts the picked level.
     */
    public static final int getProgress(Context context, long planId) {
        List<ExerciseItem> items = WorkoutManager.getInstance().getRestConfigs(context, planId);
        if (items == null || items.isEmpty()) {
            return 0;
        }
        float sum = 0f;
        for (ExerciseProgressVo vo : WorkoutUtils.getProgressMap(context).values()) {
            if (vo != null && vo.getLevel() == planId) {
                sum += vo.getProgress();
            }
        }
        // The float sum is divided and then truncated: 30 days with entries summing to 250 give 8.
        return (int) (sum / items.size());
    }

    /**
     * Example: item "5" in plan 653 reads "653-4-1000". A missing key gives 0, and a non-numeric
     * name throws NumberFormatException.
     */
    public static final int getItemProgress(long planId, ExerciseItem exerciseItem, Map<String, ExerciseProgressVo> map) {
        Intrinsics.checkNotNullParameter(exerciseItem, "item");
        Intrinsics.checkNotNullParameter(map, "progressMap");
        int progress = 0;
        int dayNumber = Integer.parseInt(exerciseItem.name);
        // Progress entries are keyed as "<planId>-<dayIndex>-1000"
        String key = planId + "-" + (dayNumber - 1) + "-1000";
        if (map.containsKey(key)) {
            ExerciseProgressVo exerciseProgressVo = (ExerciseProgressVo) map.get(key);
            Intrinsics.checkNotNull(exerciseProgressVo);
            progress = exerciseProgressVo.getProgress();
        }
        return progress;
    }

    /**
     * Scans from the stored last day of the plan's catalog index, up to min(30, day count), and
     * returns the first day below 100 percent. If the scan reaches a finished last day, it
     * restarts at day 0 and takes the first unfinished day, or 0 when all are done. A stored -1
     * gives 0, and a stored day at or past the limit is returned as is. Example: limit 30, stored
     * 27, days 27 to 29 done and day 3 first unfinished give 3.
     */
    public static final int findNextDayIndex(Context context, long planId) {
        Intrinsics.checkNotNullParameter(context, "context");
        HashMap<String, ExerciseProgressVo> progressMap = WorkoutUtils.getProgressMap(context);
        List<ExerciseItem> restConfigs = WorkoutManager.getInstance().getRestConfigs(context,planId);
        int lastDayForLevel = WorkoutUtils.getLastDayForLevel(context, WorkoutCatalog.INSTANCE.getPlanIndex(planId));
        int min = Math.min(30, restConfigs.size());
        int nextDay = 0;
        if (lastDayForLevel > -1) {
            nextDay = lastDayForLevel;
            for (; lastDayForLevel < min; lastDayForLevel++) {
                ExerciseItem exerciseItem = restConfigs.get(lastDayForLevel);
                Intrinsics.checkNotNullExpressionValue(exerciseItem, "items!![i]");
                Intrinsics.checkNotNullExpressionValue(progressMap, "progressMap");
                if (getItemProgress(planId, exerciseItem, progressMap) < 100) {
                    return lastDayForLevel;
                }
                if (lastDayForLevel == min - 1) {
                    ExerciseItem lastItem = restConfigs.get(lastDayForLevel);
                    Intrinsics.checkNotNullExpressionValue(lastItem, "items!![i]");
                    if (getItemProgress(planId, lastItem, progressMap) >= 100) {
                        // Everything up to the end is done: look for the first unfinished day from the start
                        nextDay = 0;
                        // Once this loop ends, the outer counter is at the limit, so the method
                        // goes on to return nextDay.
                        while (true) {
                            if (nextDay >= min) {
                                nextDay = 0;
                                break;
                            }
                            ExerciseItem item = restConfigs.get(nextDay);
                            Intrinsics.checkNotNullExpressionValue(item, "items!![i]");
                            if (getItemProgress(planId, item, progressMap) < 100) {
                                break;
                            }
                            if (nextDay == min - 1) {
                                ExerciseItem finalItem = restConfigs.get(nextDay);
                                Intrinsics.checkNotNullExpressionValue(finalItem, "items!![i]");
                                getItemProgress(planId, finalItem, progressMap);
                            }
                            nextDay++;
                        }
                    }
                }
            }
        }
        return nextDay;
    }
}
