package catalog;

/** Which workouts keep their progress on the workout screen. */
public final class WorkoutAvailability {
    private WorkoutAvailability() {
    }

    /** -1 (no workout given) and the user's own plans (negative ids) keep none. */
    public static boolean isAvailable(long workoutId) {
        return workoutId >= 0;
    }
}
