package app.plan;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zjlib.thirtydaylib.vo.TdWorkout;

import java.util.ArrayList;
import java.util.List;

/**
 * The finished-workout history in the "workout" table of WorkoutDbHelper. Columns hold the
 * record as: _id = id, date, endTime, exerciseTime = during, restTime = pauseTime, category =
 * workout id, level, day, currExercise = completed count, totalExercise = total time,
 * totalExerciseCount, exerciseType = mode, calories, progress, temp4 = state (1: deleted on
 * another device, kept so account sync passes the deletion on).
 */
public final class HistoryRepository {
    private static WorkoutDbHelper helper;

    private HistoryRepository() {
    }

    /**
     * The one open database, shared by every call and thread, so it is opened (and its table made)
     * once. Once its file is gone (delete-my-data deletes it), a new helper makes a new one.
     */
    private static synchronized SQLiteDatabase db(Context context) {
        if (helper == null || !context.getDatabasePath(helper.getDatabaseName()).exists()) {
            if (helper != null) {
                helper.close();
            }
            helper = new WorkoutDbHelper(context.getApplicationContext());
        }
        return helper.getWritableDatabase();
    }

    /**
     * Every record, oldest end time first; with includeDeleted false, state-1 records are left out
     * (the bound "1" is cast, as IFNULL's result has no column affinity and would never equal text).
     */
    public static List<TdWorkout> getAllWorkouts(Context context, boolean includeDeleted) {
        List<TdWorkout> list = new ArrayList<>();
        SQLiteDatabase db = db(context);
        try (Cursor c = db.query("workout", null, includeDeleted ? null : "IFNULL(temp4, 0) != CAST(? AS INTEGER)",
                includeDeleted ? null : new String[]{"1"}, null, null, "endTime ASC")) {
            while (c.moveToNext()) {
                TdWorkout w = new TdWorkout(
                        c.getLong(c.getColumnIndexOrThrow("date")),
                        c.getLong(c.getColumnIndexOrThrow("endTime")),
                        c.getLong(c.getColumnIndexOrThrow("exerciseTime")),
                        c.getLong(c.getColumnIndexOrThrow("restTime")),
                        c.getLong(c.getColumnIndexOrThrow("category")),
                        c.getInt(c.getColumnIndexOrThrow("level")),
                        c.getInt(c.getColumnIndexOrThrow("day")),
                        c.getInt(c.getColumnIndexOrThrow("temp4")),
                        c.getInt(c.getColumnIndexOrThrow("exerciseType")),
                        c.getInt(c.getColumnIndexOrThrow("currExercise")),
                        c.getInt(c.getColumnIndexOrThrow("totalExerciseCount")),
                        c.getInt(c.getColumnIndexOrThrow("totalExercise")),
                        c.getDouble(c.getColumnIndexOrThrow("calories")),
                        c.getDouble(c.getColumnIndexOrThrow("progress")));
                w.setId(c.getLong(c.getColumnIndexOrThrow("_id")));
                list.add(w);
            }
        }
        return list;
    }

    /**
     * The workouts done lately, newest first: one record per workout id, its newest (deleted
     * records left out); for the home screen's recent card and the recent list.
     */
    public static List<TdWorkout> getRecentWorkouts(Context context) {
        java.util.Map<Long, TdWorkout> newest = new java.util.LinkedHashMap<>();
        List<TdWorkout> all = getAllWorkouts(context, false);
        for (int i = all.size() - 1; i >= 0; i--) {
            if (!newest.containsKey(all.get(i).getWorkoutId())) {
                newest.put(all.get(i).getWorkoutId(), all.get(i));
            }
        }
        return new ArrayList<>(newest.values());
    }

    /** How many times a workout's day was finished before (deleted records left out). */
    public static int getCompletedCount(Context context, long workoutId, int day) {
        int count = 0;
        for (TdWorkout w : getAllWorkouts(context, false)) {
            if (w.getWorkoutId() == workoutId && w.getDay() == day) {
                count++;
            }
        }
        return count;
    }

    /** Stores the record as a new row (its own id is ignored) and gives it the new row's id. */
    public static long addWorkout(Context context, TdWorkout workout) {
        ContentValues values = new ContentValues();
        values.put("date", workout.getDate());
        values.put("endTime", workout.getEndTime());
        values.put("exerciseTime", workout.getDuring());
        values.put("restTime", workout.getPauseTime());
        values.put("category", workout.getWorkoutId());
        values.put("level", workout.getLevel());
        values.put("day", workout.getDay());
        values.put("temp4", workout.getState());
        values.put("exerciseType", workout.getMode());
        values.put("currExercise", workout.getCompletedCount());
        values.put("totalExerciseCount", workout.getTotalExerciseCount());
        values.put("totalExercise", workout.getTotalTime());
        values.put("calories", workout.getCalories());
        values.put("progress", workout.getProgress());
        long id = db(context).insert("workout", null, values);
        if (id >= 0) {
            workout.setId(id);
        }
        return id;
    }

    /** Removes the row with this id; true when one was removed. */
    public static boolean removeWorkout(Context context, long id) {
        return db(context).delete("workout", "_id = ?", new String[]{String.valueOf(id)}) > 0;
    }

    /**
     * The workouts that ended in [startMillis, endMillis), grouped by the day they ended on, under
     * the key CalendarDay gives that day (DateUtils.formatDate); for the history calendar.
     */
    public static java.util.HashMap<String, ArrayList<TdWorkout>> getWorkoutsInRange(Context context, long startMillis, long endMillis) {
        java.util.HashMap<String, ArrayList<TdWorkout>> byDay = new java.util.HashMap<>();
        for (TdWorkout w : getAllWorkouts(context, false)) {
            if (w.getEndTime() >= startMillis && w.getEndTime() < endMillis) {
                String key = com.evvavo.shap.for_.you.utils.DateUtils.formatDate(w.getEndTime());
                ArrayList<TdWorkout> list = byDay.get(key);
                if (list == null) {
                    list = new ArrayList<>();
                    byDay.put(key, list);
                }
                list.add(w);
            }
        }
        return byDay;
    }

    /**
     * The report tab's totals over every kept workout: how many, their exercise time (ms) and,
     * in ratio, their calories.
     */
    public static stats.model.TimingStats loadStats(Context context) {
        stats.model.TimingStats stats = new stats.model.TimingStats();
        for (TdWorkout w : getAllWorkouts(context, false)) {
            stats.count++;
            stats.durationMillis += w.getDuring();
            stats.ratio += w.getCalories();
        }
        return stats;
    }
}
