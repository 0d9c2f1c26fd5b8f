/*
 * Shows a titled, paged set of workout modules. Each row of the moduleIds array becomes one inner
 * list of looked-up modules. As with the list holder, the constructor builds the views first and
 * then hands loadModules to WorkoutUtils.runInBackground. The result comes back to
 * WorkoutPagerAdapter through a main-looper Handler. A tap opens the workout intro for sourceId,
 * and the optional view-all button opens the full list.
 */
package ui.home;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import app.exercise.ui.WorkoutPagerAdapter;
import app.prefs.WorkoutUtils;

import com.evvavo.shap.for_.you.R;
import com.evvavo.shap.for_.you.activity.ExploreMoreWorkoutsActivity;
import com.evvavo.shap.for_.you.utils.AppUtils;
import com.evvavo.shap.for_.you.utils.AutoSizeNoScrollViewPager;

import explore.ExploreManager;

import workout.WorkoutData2;

import java.util.ArrayList;
import java.util.List;

/** 
 * Home module horizontal pager view 
 */
public class ModulePagerHolder {
    AutoSizeNoScrollViewPager pager;

    WorkoutPagerAdapter pagerAdapter;

    TextView viewAllButton;

    private final View rootView;

    private final Context context;

    private final int sourceId;
    private boolean showViewAll;
    private String title;
    /**
     * Rows are kept in order, and each row becomes one inner list in loadModules.
     */
    private long[][] moduleIds;
    Handler handler;

    private void trackClick(Long id) {
    }

    private void loadAsync() {
        WorkoutUtils.runInBackground(ModulePagerHolder.this::loadModules);
    }

    public ModulePagerHolder(View rootView, int sourceId, long[][] moduleIds, boolean showViewAll, String title) {
        this.moduleIds = moduleIds;
        this.sourceId = sourceId;
        this.showViewAll = showViewAll;
        this.title = title;
        this.rootView = rootView;
        this.context = rootView.getContext();

        // setupViews must come first, because loadModules posts through the handler it creates.
        setupViews();
        loadAsync();
    }

    private void setupViews() {
        pager = rootView.findViewById(R.id.vp_home_modules);
        pager.setScrollable(true);
        viewAllButton = rootView.findViewById(R.id.tv_view_all);
        TextView tvTitle = rootView.findViewById(R.id.tv_title);
        tvTitle.setText(title);

        pagerAdapter = new WorkoutPagerAdapter(context, new WorkoutPagerAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(WorkoutData2 item) {
                openItem((Activity) context, item);
            }
        });

        pager.setAdapter(pagerAdapter);
        // Keeps up to two pages on each side of the current one in memory.
        pager.setOffscreenPageLimit(2);

        viewAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ExploreMoreWorkoutsActivity.start(context, sourceId, "viewall");
            }
        });

        handler = new Handler(Looper.getMainLooper());
        if (showViewAll) {
            viewAllButton.setVisibility(View.VISIBLE);
        } else {
            viewAllButton.setVisibility(View.GONE);
        }
    }

    private void updateAdapter(List items) {
        pagerAdapter.setData(items);
    }

    private void loadModules() {
        List<List<WorkoutData2>> workouts = new ArrayList<>();
        // Every row adds a list even if none of its ids resolve. For example, {{1, 2}, {3}} gives
        // two lists, and the second may end up empty.
        for (int i = 0; i < moduleIds.length; i++) {
            List<WorkoutData2> list = new ArrayList<>();
            workouts.add(list);
            for (int j = 0; j < moduleIds[i].length; j++) {
                addModule(list, moduleIds[i][j]);
            }
        }
        // The nested lists are built off the main thread and handed to the adapter only on the
        // main looper.
        handler.post(() -> ModulePagerHolder.this.updateAdapter(workouts));
    }

    private void addModule(List<WorkoutData2> modules, long moduleId) {
        WorkoutData2 module = ExploreManager.getModule(context, moduleId);
        if (module != null) {
            modules.add(module);
        }
    }

    private void openItem(Activity activity, WorkoutData2 data) {
        // A null activity or item makes the tap do nothing.
        if (activity == null || data == null) {
            return;
        }
        trackClick(data.getId());
        AppUtils.launchSingleWorkoutIntro(activity, data, sourceId, "explore");
    }
}
