/*
 * Holds one exported workout as a fixed record: a constructor sets its six values once, the
 * getters read them back, and nothing is checked or converted on the way.
 */
package app.googlefit;

import kotlin.jvm.internal.DefaultConstructorMarker;

/** One finished workout to export to Google Fit: its id, times (ms), calories and name. */
public final class DataRecord {
    private final long workoutId;
    private final long startTime;
    private final long endTime;
    private final double calories;
    private final String name;
    /**
     * May be null, either passed as null or left out through the defaults constructor.
     */
    private final String description;

    public DataRecord(long workoutId, long startTime, long endTime, double calories, String name, String description) {
        this.workoutId = workoutId;
        this.startTime = startTime;
        this.endTime = endTime;
        this.calories = calories;
        this.name = name;
        this.description = description;
    }

    /** Kotlin-style defaults: bit 32 of mask leaves the description null. */
    public DataRecord(long workoutId, long startTime, long endTime, double calories, String name, String description,
            int mask, DefaultConstructorMarker marker) {
        // Only the description has a default, so every other bit of mask is ignored: mask 32 or 33
        // both give a null description, and mask 1 keeps the description as passed.
        this(workoutId, startTime, endTime, calories, name, (mask & 32) != 0 ? null : description);
    }

    public long getWorkoutId() {
        return workoutId;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public double getCalories() {
        return calories;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }
}
