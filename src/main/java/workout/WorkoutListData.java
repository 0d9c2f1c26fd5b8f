package workout;

import android.content.Context;

import com.zjlib.explore.module.DetailLink;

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
    /** The list's "more details" page; null when it has none. */
    public DetailLink detailLink;

    /** A list that can be opened: it holds at least one workout. */
    public boolean isValid() {
        return workoutDataList != null && !workoutDataList.isEmpty();
    }

    /** The same link in every language; the caller appends the language code. */
    public DetailLink getDetailLink(Context context) {
        return detailLink;
    }
}
