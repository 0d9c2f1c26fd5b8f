/*
 * Declares the greenDAO column properties of the workout table, assigned in the static block with
 * ordinals 0 to 9 in declaration order.
 */
package com.zaldadex.workout.db;

import org.greenrobot.greendao.Property;

public class WorkoutDao$Properties {
    public static final Property WorkoutId;
    public static final Property Day;
    public static final Property StartTime;
    public static final Property EndTime;
    public static final Property Date;
    public static final Property ExerciseTime;
    public static final Property RestTime;
    public static final Property CurActionIndex;
    public static final Property TotalActionCount;
    public static final Property Calories;
    static {
        WorkoutId = new Property(0, Long.TYPE, "workoutId", false, "WORKOUT_ID");
        Day = new Property(1, Integer.TYPE, "day", false, "DAY");
        StartTime = new Property(2, Long.TYPE, "startTime", false, "START_TIME");
        // EndTime, not WorkoutId, is flagged as the primary key and mapped to _id. Rows are
        // therefore keyed by end time, and WorkoutId is an ordinary column.
        EndTime = new Property(3, Long.TYPE, "endTime", true, "_id");
        Date = new Property(4, Long.TYPE, "date", false, "DATE");
        ExerciseTime = new Property(5, Integer.TYPE, "exerciseTime", false, "EXERCISE_TIME");
        RestTime = new Property(6, Integer.TYPE, "restTime", false, "REST_TIME");
        CurActionIndex = new Property(7, Integer.TYPE, "curActionIndex", false, "CUR_ACTION_INDEX");
        TotalActionCount = new Property(8, Integer.TYPE, "totalActionCount", false, "TOTAL_ACTION_COUNT");
        // Calories is the only floating-point column here, stored as a primitive double.
        Calories = new Property(9, Double.TYPE, "calories", false, "CALORIES");
    }
}
