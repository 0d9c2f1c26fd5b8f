// Stand-in for the maker's explore library (com.zjlib.explore), which is not served: the app's
// hook into the search page. The app's subclass names the category groups, draws each chip and
// says what a tap opens; the search page (DisSearchActivity) builds the groups through build().
package com.zjlib.explore.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zjlib.explore.ui.DisSearchActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import exploredata.SearchGroup;
import exploredata.SearchItemConfig;
import explore.ExploreManager;
import workout.WorkoutData2;
import workout.WorkoutListData;

public abstract class BaseSearchAdapter {
    protected DisSearchActivity mActivity;
    /** Every searchable workout by id (explore and native). */
    protected Map<Long, WorkoutData2> mWorkoutDataMap = new LinkedHashMap<>();
    /** The workout lists the chips may open, by id. */
    protected Map<Long, WorkoutListData> mWorkoutListDataMap = new LinkedHashMap<>();

    public BaseSearchAdapter(DisSearchActivity activity) {
        this.mActivity = activity;
    }

    public abstract View addFlowItemView(Context context, ViewGroup viewGroup, SearchItemConfig item);

    public abstract void clickWorkout(Context context, WorkoutData2 workoutData);

    public abstract void clickWorkoutList(Context context, WorkoutListData workoutListData);

    public abstract ArrayList<SearchGroup> getConfigGroupList(Context context);

    /** The workout lists of the search page; by default every explore module with the native ones. */
    public Map<Long, WorkoutListData> getWorkoutListDataMap(Context context, Map<Long, WorkoutListData> nativeWorkoutListDataMap) {
        mWorkoutListDataMap = ExploreManager.getModulesWithStates(context, mWorkoutDataMap, nativeWorkoutListDataMap);
        return mWorkoutListDataMap;
    }

    /**
     * Fills parent with the category groups: each group's title, then its chips whose workout or
     * list was found (chips that name nothing known are left out).
     */
    public void build(Context context, ViewGroup parent, Map<Long, WorkoutData2> workouts,
                      Map<Long, WorkoutListData> nativeLists) {
        mWorkoutDataMap = workouts == null ? new LinkedHashMap<>() : workouts;
        Map<Long, WorkoutListData> lists = getWorkoutListDataMap(context, nativeLists);
        for (SearchGroup group : getConfigGroupList(context)) {
            TextView title = new TextView(context);
            title.setText(group.getTitleRes());
            parent.addView(title);
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.VERTICAL);
            for (SearchItemConfig item : group.getItems()) {
                item.resolve(mWorkoutDataMap, lists);
                if (item.isWorkout() || item.isWorkoutList()) {
                    row.addView(addFlowItemView(context, row, item));
                }
            }
            parent.addView(row);
        }
    }
}
