/*
 * Shows two workout modules in a two-column grid, chosen by the stored gender. setupViews builds
 * the adapter and a main-thread handler and then starts the first load. loadModulesAsync fetches
 * the modules on a new thread and posts the list back to the main thread for the adapter. Tapping
 * an item logs a click event for the four known ids and opens the workout intro from the host
 * activity. refresh repeats the background load.
 */
package app.home.ui;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evvavo.shap.for_.you.R;
import com.evvavo.shap.for_.you.utils.AppUtils;
import com.evvavo.shap.for_.you.views.ColumnSpacingItemDecoration;

import app.explore.adapters.DailyAdapter;

import app.prefs.WorkoutUtils;

import workout.WorkoutData2;

import explore.ExploreManager;

import analytics.Analytics2;

import listeners.ItemClickListener;

import java.util.ArrayList;
import java.util.List;

import com.drakeet.multitype.MultiTypeAdapter;

public class MorningModuleViewHolder extends BaseViewHolder2 {

    RecyclerView recyclerView;
    MultiTypeAdapter adapter;
    Handler handler;

    public MorningModuleViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * Maps a module id to an analytics value; any id other than the four listed returns early and
     * logs nothing.
     */
    private void trackModuleClick(Long id) {
        String eventValue;
        if (id == 651) {
            eventValue = "female_morning";
        } else if (id == 652) {
            eventValue = "female_sleepy";
        } else if (id == 747) {
            eventValue = "male_morning";
        } else if (id == 746) {
            eventValue = "male_sleepy";
        } else {
            return;
        }
        Analytics2.logEvent(context, "home_module_click", eventValue);
    }

    private void updateAdapter(List list) {
        adapter.setItems(list);
        adapter.notifyDataSetChanged();
    }

    private void loadModules() {
        // Built on the background thread and handed to the adapter only through handler.post, so
        // the adapter is changed on the main thread.
        List list = new ArrayList();
        boolean male = WorkoutUtils.isGenderMale(context);
        if (male) {
            addModule(list, 747);
            addModule(list, 746);
        } else {
            addModule(list, 651);
            addModule(list, 652);
        }

        // An empty list is still posted, which clears the grid.
        handler.post(() -> updateAdapter(list));
    }

    /**
     * Modules for which ExploreManager returns null are skipped, so the grid can hold fewer than
     * two items.
     */
    private void addModule(List<WorkoutData2> list, long id) {
        WorkoutData2 workoutData = ExploreManager.getModule(context, id);
        if (workoutData != null) {
            list.add(workoutData);
        }
    }

    private void loadModulesAsync() {
        // Each call starts a fresh thread; overlapping refreshes each post their own list, and
        // whichever post runs last sets the items.
        new Thread(this::loadModules).start();
    }

    private void openItem(Activity activity, WorkoutData2 workoutData2) {
        // A null activity or item ends the tap without logging or launching.
        if (activity == null || workoutData2 == null) return;

        trackModuleClick(workoutData2.getId());

        AppUtils.launchSingleWorkoutIntro(activity, workoutData2, 1, "index");
    }

    @Override
    protected void bindViews() {
        recyclerView = itemView.findViewById(R.id.recycler_view);
    }

    @Override
    protected void setupViews() {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setNestedScrollingEnabled(false);
        adapter = new MultiTypeAdapter();
        adapter.register(WorkoutData2.class, new DailyAdapter(new ItemClickListener<WorkoutData2>() {
            @Override
            public void onItemClick(WorkoutData2 data, int position) {
                // The intro can only be launched from an Activity context; otherwise the tap is
                // ignored.
                if (context instanceof Activity) {
                    openItem((Activity) context, data);
                }
            }

            @Override
            public void onItemViewClick(WorkoutData2 data, int position, View view) {

            }
        }));
        recyclerView.setAdapter(adapter);
        // Two columns, with the same spacing dimension used for both gaps.
        recyclerView.addItemDecoration(new ColumnSpacingItemDecoration(2, (int) context.getResources().getDimension(R.dimen.ym_item_space), (int) context.getResources().getDimension(R.dimen.ym_item_space)));
        // Created before loadModulesAsync so the background thread finds a handler when it posts.
        handler = new Handler(Looper.getMainLooper());
        loadModulesAsync();
    }

    public void refresh() {
        loadModulesAsync();
    }
}
