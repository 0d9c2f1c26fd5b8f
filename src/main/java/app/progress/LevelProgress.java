/*
 * Tracks progress for the level position saved in preferences. Each reload rereads that position,
 * maps it to a plan id, and loads the plan's items and the progress map. When items exist, it then
 * recomputes the next day and the totals. The getters return only the values cached by the last
 * reload.
 */
package app.progress;

import android.content.Context;

import com.zjlib.thirtydaylib.vo.ExerciseProgressVo;

import java.util.List;
import java.util.Map;

import app.prefs.WorkoutUtils;

import model.ExerciseItem;

import kotlin.jvm.internal.Intrinsics;

import workout.WorkoutManager;

public final class LevelProgress implements ProgressSource {
    private int unfinishedCount;
    private int nextDayIndex;
    private float progressPercent;
    /**
     * Level position seen at the last reload. It starts at 0, so a first reload that reads
     * position 0 does not count as a change.
     */
    private int level;
    private final Context context;
    private List<? extends ExerciseItem> items;
    private Map<String, ExerciseProgressVo> progressMap;

    public LevelProgress(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        this.context = context;
        reload();
    }

    /**
     * Reads the stored last day and skips forward over finished days, up to min(30, item count).
     * Example: stored 4, days 4 and 5 done and day 6 at 40 set 6. With no stored day (-1), it sets
     * 0 only when the first day is unfinished; otherwise -1 is kept.
     */
    private final void updateNextDayIndex() {
        int index = 0;
        if (items != null) {
            if (items.isEmpty()) {
                return;
            }
            nextDayIndex = WorkoutUtils.getLastDay(context);
            int min = Math.min(30, items.size());
            int start = nextDayIndex;
            if (start > -1) {
                int current = start;
                while (current < min && getItemProgress((ExerciseItem) items.get(current)) >= 100) {
                    if (current == min - 1 && getItemProgress((ExerciseItem) items.get(current)) >= 100) {
                        nextDayIndex = -1;
                    }
                    current++;
                }
                // No unfinished day from the stored one on: keep the stored value (or -1 when the last is done)
                if (current >= min) {
                    return;
                }
                index = current;
            } else if (getItemProgress((ExerciseItem) items.get(0)) >= 100) {
                return;
            }
            nextDayIndex = index;
        }
    }

    /**
     * Each entry tagged with the current level's plan id adds its percent to the sum, and an entry
     * at 100 or more removes one from the unfinished count, clamped at zero. Example: 30 items
     * with ten entries at 100 give 20 unfinished and 33.33 percent.
     */
    private final void updateProgress() {
        unfinishedCount = items.size();
        progressPercent = 0.0f;
        Intrinsics.checkNotNull(progressMap);
        for (String key : progressMap.keySet()) {
            Intrinsics.checkNotNull(progressMap);
            ExerciseProgressVo exerciseProgressVo = (ExerciseProgressVo) progressMap.get(key);
            if (exerciseProgressVo != null && exerciseProgressVo.getLevel() == LevelProgressKt.getPlanIdForLevel(context, level)) {
                progressPercent += exerciseProgressVo.getProgress();
                if (exerciseProgressVo.getProgress() >= 100) {
                    this.unfinishedCount--;
                }
            }
        }
        unfinishedCount = Math.max(unfinishedCount, 0);
        progressPercent /= items.size();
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
        long planIdForLevel = LevelProgressKt.getPlanIdForLevel(context,level);
        // The name is read as a one-based day number: "1" at level 2 looks up "655-0-1000", and a
        // missing key gives 0. A non-numeric name throws NumberFormatException.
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
        return level;
    }

    @Override
    public int getNextDayIndex() {
        return nextDayIndex;
    }

    @Override
    public void reload() {
        boolean levelChanged = false;
        progressMap = WorkoutUtils.getProgressMap(context);
        int levelPos = WorkoutUtils.getLevelPos(context);
        if (level != levelPos) {
            levelChanged = true;
        }
        level = levelPos;
        items = WorkoutManager.getInstance().getRestConfigs(context,LevelProgressKt.getPlanIdForLevel(context,level));
        // A new level voids the old next day. With no items the walk is skipped, so this 0 is then
        // what getNextDayIndex returns.
        if (nextDayIndex == -1 || levelChanged) {
            nextDayIndex = 0;
        }
        if (!(items == null || items.isEmpty())) {
            updateNextDayIndex();
            updateProgress();
        }
    }
}
