/*
 * Common contract for plan progress: items, percentages, unfinished count, next day and reload.
 */
package app.progress;

import java.util.List;

import model.ExerciseItem;

public interface ProgressSource {
    int getLevel();

    List<ExerciseItem> getItems();

    int getProgressPercent();

    int getUnfinishedCount();

    int getNextDayIndex();

    int getItemProgress(ExerciseItem item);

    void reload();
}
