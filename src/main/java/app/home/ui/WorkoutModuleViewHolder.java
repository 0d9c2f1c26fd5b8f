/*
 * Shows four body-area workout modules under a recommended title, in a two-column grid chosen by
 * the stored gender, together with a search link. setupViews wires the search button, the grid and
 * a main-thread handler. It then loads module state on a background thread and posts a non-empty
 * result to the adapter. Tapping a card logs analytics, with one extra event for 7-day or new
 * users, and opens the workout list from the host activity. refresh repeats the load.
 */
package app.home.ui;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import workout.WorkoutListData;

import com.evvavo.shap.for_.you.R;
import com.evvavo.shap.for_.you.activity.WorkoutListActivity;
import com.evvavo.shap.for_.you.adapter.DisSearchAdapter;
import com.evvavo.shap.for_.you.views.ColumnSpacingItemDecoration;
import com.zjlib.explore.ui.DisSearchActivity;

import app.explore.adapters.DoubleCardAdapter;

import app.plan.AppState;
import app.prefs.WorkoutUtils;

import explore.ExploreManager;

import analytics.Analytics2;

import listeners.ItemClickListener;

import app.theme.DebouncedClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.drakeet.multitype.MultiTypeAdapter;

public class WorkoutModuleViewHolder extends BaseViewHolder2 {

    TextView title;
    RecyclerView recyclerView;
    MultiTypeAdapter adapter;
    TextView searchButton;
    Handler handler;

    public WorkoutModuleViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * Ids outside the eight listed return early, so neither the base event nor the extra event is
     * logged.
     */
    private void trackModuleClick(int moduleId) {
        String eventValue;
        if (moduleId == 494) {
            eventValue = "male_chest";
        } else if (moduleId == 495) {
            eventValue = "male_leg";
        } else if (moduleId == 496) {
            eventValue = "male_abs";
        } else if (moduleId == 497) {
            eventValue = "male_arm";
        } else if (moduleId == 490) {
            eventValue = "female_butt";
        } else if (moduleId == 491) {
            eventValue = "female_leg";
        } else if (moduleId == 492) {
            eventValue = "female_abs";
        } else if (moduleId == 493) {
            eventValue = "female_arm";
        } else {
            return;
        }
        Analytics2.logEvent(context, "home_module_click", eventValue);


        // At most one extra event is logged: is7Day is checked first, so a user with both flags
        // logs only the 7d event.
        if (AppState.getInstance().is7Day) {
            Analytics2.logEvent(context, "home_module_click_7d", eventValue);
        } else if (AppState.getInstance().isNewUser) {
            Analytics2.logEvent(context, "home_module_click_new_user", eventValue);
        }
    }

    private void updateAdapter(List list) {
        adapter.setItems(list);
        adapter.notifyDataSetChanged();
    }

    private void loadModules() {
        // Filled on the background thread in display order: male gets 494, 496, 495, 497 (chest,
        // abs, leg, arm), female gets 492, 491, 493, 490 (abs, leg, arm, butt).
        List list = new ArrayList();
        boolean male = WorkoutUtils.isGenderMale(context);
        if (male) {
            addModule(list, 494);
            addModule(list, 496);
            addModule(list, 495);
            addModule(list, 497);
        } else {
            addModule(list, 492);
            addModule(list, 491);
            addModule(list, 493);
            addModule(list, 490);
        }
        // When every lookup returns null, nothing is posted and the grid keeps the items it showed
        // before.
        if (list.size() == 0) {
            return;
        }
        handler.post(() -> updateAdapter(list));
    }

    private void addModule(List<WorkoutListData> list, long id) {
        // Module states that come back null are skipped, so the grid can show fewer than four
        // cards.
        WorkoutListData listData = ExploreManager.getModuleState(context, id);
        if (listData != null) {
            list.add(listData);
        }
    }

    private void loadModulesAsync() {
        // A new thread for each call; overlapping refreshes each post their own list, and the last
        // post sets the items.
        new Thread(this::loadModules).start();
    }

    @Override
    protected void bindViews() {
        title = itemView.findViewById(R.id.title);
        recyclerView = itemView.findViewById(R.id.recyclerview);
        searchButton = itemView.findViewById(R.id.tv_search);
    }

    @Override
    protected void setupViews() {
        title.setText(R.string.recommended_for_you);
        searchButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                // Opens search with an empty query, a false flag and two empty maps, using
                // DisSearchAdapter for the results.
                DisSearchActivity.start((Activity) context, "", false, new HashMap(), new HashMap(), DisSearchAdapter.class);
            }
        });
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setNestedScrollingEnabled(false);
        adapter = new MultiTypeAdapter();
        adapter.register(WorkoutListData.class, new DoubleCardAdapter(new ItemClickListener<WorkoutListData>() {
            @Override
            public void onItemClick(WorkoutListData data, int position) {
                // Logged before the Activity check, so the event is recorded even when the list
                // cannot be opened.
                trackModuleClick((int) data.id);
                if (context instanceof Activity) {
                    // launchIfValid decides whether the list opens; a context that is not an
                    // Activity never reaches it.
                    WorkoutListActivity.launchIfValid((Activity) context, data);
                }
            }

            @Override
            public void onItemViewClick(WorkoutListData data, int position, View view) {

            }
        }));
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new ColumnSpacingItemDecoration(2, (int) context.getResources().getDimension(R.dimen.ym_item_space), (int) context.getResources().getDimension(R.dimen.ym_item_space)));
        // Must exist before loadModulesAsync, because the background load posts through it.
        handler = new Handler(Looper.getMainLooper());
        loadModulesAsync();
    }

    public void refresh() {
        loadModulesAsync();
    }
}
