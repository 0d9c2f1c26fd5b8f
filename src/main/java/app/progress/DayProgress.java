/*
 * Tracks progress for the plan that getPlanIdForLevel picks from the constructor's int. The
 * constructor calls reload, which reads the saved progress map and that plan's items. Only when
 * items exist does reload recompute the next day and the totals. The getters return cached values,
 * which stay stale until reload runs again.
 */
package app.progress;

import android.content.Context;
import android.util.Log;

import com.zjlib.thirtydaylib.vo.ExerciseProgressVo;

import java.util.List;
import java.util.Map;

import app.prefs.WorkoutUtils;

import model.ExerciseItem;

import kotlin.jvm.internal.Intrinsics;

import workout.WorkoutManager;

public final class DayProgress implements ProgressSource {
    private final int day;
    private int unfinishedCount;
    /**
     * Day index to offer next, or -1 when the walk found no unfinished day to move to.
     */
    private int nextDayIndex;
    /**
     * Mean progress over all items as a float; getProgressPercent truncates it.
     */
    private float progressPercent;
    private final Context context;
    private final int dayId;
    private List<? extends ExerciseItem> items;
    private Map<String, ExerciseProgressVo> progressMap;

    public DayProgress(int day,Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        this.day = day;
        this.context = context;
        this.dayId = day;
        reload();
    }

    /**
     * Walks forward from the stored last day over finished days, up to min(30, item count).
     * Example: stored 4, days 4 and 5 at 100 and day 6 at 40 give 6. Stored 28 with days 28 and 29
     * done gives -1. With no stored day (-1), it picks 0 only when the first item is unfinished.
     */
    private final void updateNextDayIndex() {
        nextDayIndex = WorkoutUtils.getLastDayForLevel(context,day);
        Log.e("MySyncWorker", "updateNextDayIndex nextDayIndex=" + nextDayIndex);
        int min = Math.min(30, items.size());
        int index = 0;
        int start = nextDayIndex;
        if (start > -1) {
            index = start;
            while (index < min && getItemProgress((ExerciseItem) items.get(index)) >= 100) {
                if (index == min - 1 && getItemProgress((ExerciseItem) items.get(index)) >= 100) {
                    nextDayIndex = -1;
                }
                index++;
            }
            // Only move to a day that is still unfinished
            if (index < min) {
                nextDayIndex = index;
            }
        } else if (getItemProgress((ExerciseItem) items.get(0)) < 100) {
            nextDayIndex = index;
        }
        Log.e("MySyncWorker", "updateNextDayIndex after nextDayIndex=" + nextDayIndex);
    }

    /**
     * Each map entry tagged with this plan's id adds its percent to the sum, and an entry at 100
     * or more removes one from the count. Example: 30 items, twelve entries at 100 and one at 50
     * give 18 unfinished and 41.67 percent.
     */
    private final void updateProgress() {
        unfinishedCount = items.size();
        progressPercent = 0.0f;
        Intrinsics.checkNotNull(progressMap);
        for (String key : progressMap.keySet()) {
            Intrinsics.checkNotNull(progressMap);
            ExerciseProgressVo exerciseProgressVo = (ExerciseProgressVo) progressMap.get(key);
            if (exerciseProgressVo != null && exerciseProgressVo.getLevel() == LevelProgressKt.getPlanIdForLevel(context,day)) {
                progressPercent += (float) exerciseProgressVo.getProgress();
                if (exerciseProgressVo.getProgress() >= 100) {
                    unfinishedCount--;
                }
            }
        }
        unfinishedCount = Math.max(unfinishedCount, 0);
        progressPercent /= (float) items.size();
    }

    @Override
    public int getProgressPercent() {
        return (int) progressPercent;
    }

    @Override
    public List<ExerciseItem> getItems() {
        return (List) items;
    }

    @Override
    public int getUnfinishedCount() {
        return unfinishedCount;
    }

    @Override
    public int getItemProgress(ExerciseItem item) {
        Intrinsics.checkNotNullParameter(item, "item");
        int progress = 0;
        long planIdForLevel = LevelProgressKt.getPlanIdForLevel(context,day);
        // The name is read as a one-based day number, so name "3" in plan 654 looks up
        // "654-2-1000". A non-numeric name throws NumberFormatException.
        int dayNumber = Integer.parseInt(item.name);
        // Progress entries are keyed as "<planId>-<dayIndex>-1000"
        String key = planIdForLevel + "-" + (dayNumber - 1) + "-1000";
        if (progressMap.containsKey(key)) {
            ExerciseProgressVo exerciseProgressVo = (ExerciseProgressVo) progressMap.get(key);
            Intrinsics.checkNotNull(exerciseProgressVo);
            progress = exerciseProgressVo.getProgress();
        }
        return progress;
    }

    @Override
    public int getLevel() {
        return dayId;
    }

    @Override
    public int getNextDayIndex() {
        return nextDayIndex;
    }

    @Override
    public void reload() {
        progressMap = WorkoutUtils.getProgressMap(context);
        items = WorkoutManager.getInstance().getRestConfigs(context,LevelProgressKt.getPlanIdForLevel(context,day));
        // For a null or empty item list the recalculation below is skipped, so this 0 is then what
        // getNextDayIndex reports.
        if (nextDayIndex == -1) {
            nextDayIndex = 0;
        }
        if (!(items == null || items.isEmpty())) {
            updateNextDayIndex();
            updateProgress();
        }
    }
}
