// Stand-in for the maker's explore library (renamed package), which is not served: what an explore
// list tells its screen (ExploreConfig.Builder.setListener): a workout or a whole list tapped. The
// other calls (long taps, previews, pages, tabs, "more", retry) belong to list kinds the stand-in
// does not show, so it never makes them.
package app.explore.listener;

import workout.WorkoutData2;
import workout.WorkoutListData;

public interface WorkoutItemListener {
    void onWorkoutClick(WorkoutData2 workoutData);

    void onWorkoutLongClick(WorkoutData2 workoutData);

    void onListClick(WorkoutListData workoutListData);

    void onListLongClick(WorkoutListData workoutListData);

    void onWorkoutPreview(WorkoutData2 workoutData);

    void onListPreview(WorkoutListData workoutListData);

    void onPageChanged(int pageIndex);

    void onMore(int coachListId);

    void onTabSelected(int tabId);

    void onRetry(int pageIndex);
}
