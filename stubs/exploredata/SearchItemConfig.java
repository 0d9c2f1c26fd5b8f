// Stand-in for the maker's explore library (renamed package), which is not served: one chip of the
// search page's category groups, naming a workout or a workout list by id. The search adapter
// (com.zjlib.explore.adapter.BaseSearchAdapter) fills in the data the id stands for.
package exploredata;

import workout.WorkoutData2;
import workout.WorkoutListData;

public class SearchItemConfig {
    private static final int TYPE_WORKOUT = 1;
    private static final int TYPE_WORKOUT_LIST = 2;

    private final long id;
    private final int type;
    private boolean highlight;
    private WorkoutData2 workoutData;
    private WorkoutListData workoutListData;

    private SearchItemConfig(long id, int type) {
        this.id = id;
        this.type = type;
    }

    public static SearchItemConfig fromWorkoutId(long id) {
        return new SearchItemConfig(id, TYPE_WORKOUT);
    }

    public static SearchItemConfig fromWorkoutListId(long id) {
        return new SearchItemConfig(id, TYPE_WORKOUT_LIST);
    }

    public long getId() {
        return id;
    }

    public boolean isHighlight() {
        return highlight;
    }

    public void setHighlight(boolean highlight) {
        this.highlight = highlight;
    }

    /** A workout chip whose workout was found. */
    public boolean isWorkout() {
        return type == TYPE_WORKOUT && workoutData != null;
    }

    /** A workout-list chip whose list was found. */
    public boolean isWorkoutList() {
        return type == TYPE_WORKOUT_LIST && workoutListData != null;
    }

    public WorkoutData2 getWorkoutData() {
        return workoutData;
    }

    public WorkoutListData getWorkoutListData() {
        return workoutListData;
    }

    /** Looks the id up in the map of its kind; a missing id leaves the chip empty. */
    public void resolve(java.util.Map<Long, WorkoutData2> workouts, java.util.Map<Long, WorkoutListData> lists) {
        if (type == TYPE_WORKOUT) {
            workoutData = workouts == null ? null : workouts.get(id);
        } else {
            workoutListData = lists == null ? null : lists.get(id);
        }
    }
}
