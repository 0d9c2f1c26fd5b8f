/*
 * Shows a titled horizontal list of workout modules whose ids are given to the constructor. The
 * constructor copies the ids and builds the views, then hands loadModules to
 * WorkoutUtils.runInBackground. loadModules looks up each id, drops ids with no module, and posts
 * the result through a main-looper Handler, so the adapter is only changed on the main thread.
 * Tapping an item logs an event for a few ids and opens the workout intro. The optional view-all
 * button opens the full list for sourceId.
 */
package ui.home;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import analytics.Analytics2;

import app.explore.adapters.ExploreAdapter;
import app.prefs.WorkoutUtils;

import com.evvavo.shap.for_.you.R;
import com.evvavo.shap.for_.you.activity.ExploreMoreWorkoutsActivity;
import com.evvavo.shap.for_.you.utils.AppUtils;

import explore.ExploreManager;

import listeners.ItemClickListener;

import workout.WorkoutData2;

import com.drakeet.multitype.MultiTypeAdapter;

import java.util.ArrayList;
import java.util.List;

/** 
 * Home module horizontal list view 
 */
public class HomeModuleViewHolder {
    RecyclerView recyclerView;

    TextView viewAllButton;

    MultiTypeAdapter adapter;

    private final View rootView;

    private final Context context;

    /**
     * These static lists belong to the class, so every instance sees and changes the same
     * contents.
     */
    public static List<Long> recommendedIds = new ArrayList<>();
    public static List<Long> frequentIds = new ArrayList<>();
    public static List<Long> presetIds = new ArrayList<>();
    private int sourceId;
    private boolean showViewAll;
    private final boolean compact;
    /**
     * These are the ids for this instance, in the order the modules will appear.
     */
    private List<Long> selectedIds = new ArrayList<>();
    private String title;
    Handler handler;

    private void trackModuleClick(Long id) {
        // Only these four ids produce an analytics event; any other id is opened without logging.
        if (id == 651) {
            Analytics2.logEvent(context, "home_module_click", "female_morning");
        } else if (id == 652) {
            Analytics2.logEvent(context, "home_module_click", "female_sleepy");
        } else if (id == 747) {
            Analytics2.logEvent(context, "home_module_click", "male_morning");
        } else if (id == 746) {
            Analytics2.logEvent(context, "home_module_click", "male_sleepy");
        }
    }

    private void loadModulesAsync() {
        WorkoutUtils.runInBackground(HomeModuleViewHolder.this::loadModules);
    }

    private static void initDefaultIds() {
        // The empty check means the ids are added only once, however many instances are built.
        if (HomeModuleViewHolder.presetIds.isEmpty()) {
            presetIds.add(969L);
            presetIds.add(979L);
            presetIds.add(970L);
            presetIds.add(45L);
            presetIds.add(1092L);
            presetIds.add(1093L);
            presetIds.add(1094L);
            presetIds.add(1156L);
            presetIds.add(1157L);
            presetIds.add(1158L);
            presetIds.add(976L);
            presetIds.add(1111L);
            presetIds.add(1125L);
            presetIds.add(1126L);
            presetIds.add(1163L);
            presetIds.add(1146L);
            presetIds.add(1141L);
            presetIds.add(75L);
        }
    }

    public HomeModuleViewHolder(View rootView, int sourceId, List<Long> moduleIds, boolean showViewAll, boolean compact, String title) {
        selectedIds.clear();
        // A null or empty moduleIds leaves selectedIds empty, so loadModules posts an empty list
        // and nothing is shown.
        if (moduleIds != null && !moduleIds.isEmpty()) {
            selectedIds.addAll(moduleIds);
        }
        this.sourceId = sourceId;
        this.showViewAll = showViewAll;
        this.compact = compact;
        this.title = title;
        this.rootView = rootView;
        this.context = rootView.getContext();

        // setupViews must run before loadModulesAsync, because loadModules posts through the
        // handler that setupViews creates.
        initDefaultIds();
        setupViews();
        loadModulesAsync();
    }

    private void setupViews() {
        int padding, startPadding;
        recyclerView = rootView.findViewById(R.id.rv_home_modules);
        viewAllButton = rootView.findViewById(R.id.tv_view_all);
        TextView tvTitle = rootView.findViewById(R.id.tv_title);
        tvTitle.setText(title);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setNestedScrollingEnabled(false);

        adapter = new MultiTypeAdapter();
        adapter.register(WorkoutData2.class, new app.explore.adapters.ExploreAdapter(new ItemClickListener<WorkoutData2>() {
            @Override
            public void onItemClick(WorkoutData2 item, int position) {
                // Opening an item needs an Activity, so a tap is ignored when the view's context
                // is not one.
                if (context instanceof Activity) {
                    openItem((Activity) context, item);
                }
            }

            @Override
            public void onItemViewClick(WorkoutData2 item, int position, View view) {
            }
        }, this.compact));

        recyclerView.setAdapter(adapter);

        padding = (int) context.getResources().getDimension(R.dimen.padding_xxl_1);
        startPadding = (int) context.getResources().getDimension(R.dimen.padding_sm_2);

        // The first item gets padding on its left, the last gets startPadding on its left and
        // padding on its right, and the rest get startPadding on the left. With three items this
        // gives padding|item|sp|item|sp|item|padding. An exception, such as a missing adapter, is
        // printed and leaves the offsets unchanged.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                try {
                    int position = parent.getChildAdapterPosition(view);
                    if (position == 0) {
                        outRect.left = padding;
                    } else if (position >= parent.getAdapter().getItemCount() - 1) {
                        outRect.left = startPadding;
                        outRect.right = padding;
                    } else {
                        outRect.left = startPadding;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

        viewAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ExploreMoreWorkoutsActivity.start(context, sourceId, "viewall");
            }
        });

        // The handler targets the main looper whatever thread builds the holder, so posted updates
        // always run on the UI thread.
        handler = new Handler(Looper.getMainLooper());
        if (showViewAll) {
            viewAllButton.setVisibility(View.VISIBLE);
        } else {
            viewAllButton.setVisibility(View.GONE);
        }
    }

    private void updateAdapter(List items) {
        adapter.setItems(items);
        // The whole list is redrawn, because the new items replace the old ones entirely.
        adapter.notifyDataSetChanged();
    }

    private void loadModules() {
        List<WorkoutData2> modules = new ArrayList<>();
        // Order follows selectedIds, and ids with no module are skipped. For example, ids [45, 75]
        // where only 45 resolves give a one-item list.
        for (Long id : selectedIds) {
            addModule(modules, id);
        }
        app.prefs.WorkoutUtils.loadWorkoutIcons();
        // The list is built off the main thread and only handed to the adapter inside the posted
        // runnable.
        handler.post(() -> HomeModuleViewHolder.this.updateAdapter(modules));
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
        trackModuleClick(data.getId());
        AppUtils.launchSingleWorkoutIntro(activity, data, sourceId, "explore");
    }
}
