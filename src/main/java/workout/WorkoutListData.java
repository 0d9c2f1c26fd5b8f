package workout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A titled list of workouts (an explore module, a plan day or a search result). DayStats carries one
 * through an Intent as a Serializable extra, so this is Serializable too.
 */
public class WorkoutListData implements Serializable {
    public long id;
    public String name;
    public String title;
    public String subtitle;
    public String tag;
    public String imageUrl;
    public String prefix;
    /** The workouts of an explore module or course, in order. */
    public List<WorkoutData2> workoutDataList = new ArrayList<>();

    /** A list that can be opened: it holds at least one workout. */
    public boolean isValid() {
        return workoutDataList != null && !workoutDataList.isEmpty();
    }
}
