// Stand-in for the maker's workout-helper library (renamed package imported by WorkoutLoaderKt),
// which is not served: tells the user's own plans ("my plans", kept by MyPlanDataHelper) from the
// shipped workouts.
package workoutplan;

public final class PlanChecker {
    private PlanChecker() {
    }

    /** The user's own plans have negative ids; shipped workouts and plans have positive ones. */
    public static boolean isPlan(long id) {
        return id < 0;
    }
}
