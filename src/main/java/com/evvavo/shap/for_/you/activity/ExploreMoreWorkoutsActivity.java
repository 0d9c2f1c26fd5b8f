/*
 * Shows the workouts of one explore module as a two-column grid under a collapsible header with a
 * title, a description and a workout count. initData binds the views, and initViews reads the
 * module id and source from the intent, logs a show event, sets the texts, wires the description
 * toggle and builds the grid before starting the load. Loading runs on a new background thread: it
 * turns the catalog's id list into WorkoutData2 items, loads workout icons, then posts the result
 * through the main-thread handler to fill the adapter. initEvents makes the toolbar fade in and
 * the header fade out as the app bar collapses.
 */
package com.evvavo.shap.for_.you.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import analytics.Analytics2;

import base.BaseActivity;

import workout.WorkoutData2;

import app.explore.adapters.CoverAdapter;

import com.google.android.material.appbar.AppBarLayout;
import com.evvavo.shap.for_.you.R;
import com.evvavo.shap.for_.you.data.WorkoutCatalog;
import com.evvavo.shap.for_.you.utils.AppUtils;
import com.evvavo.shap.for_.you.utils.ViewExtensionsKt;
import com.evvavo.shap.for_.you.views.ColumnSpacingItemDecoration;

import app.prefs.ScreenUtils;
import app.prefs.WorkoutUtils;

import explore.ExploreManager;

import java.util.ArrayList;
import java.util.List;

import listeners.ItemClickListener;

import app.theme.LocaleUtils;

import com.drakeet.multitype.MultiTypeAdapter;

import app.screen.StatusBarUtils;

public class ExploreMoreWorkoutsActivity extends BaseActivity {
    private AppBarLayout appBarLayout;

    private TextView descView;
    private TextView countView;
    private TextView titleView;
    private View altDescView;

    private View loadingView;
    private View headerBackground;
    private ImageView headerImage;

    private ImageView toggleButton;
    private RecyclerView recyclerView;

    private CoverAdapter itemBinder;
    private MultiTypeAdapter adapter;
    /**
     * Bound to the main looper, so the work posted from the loader thread updates views on the UI
     * thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Set to -1 when the intent has no moduleId. That value matches no case in setTitleByModule,
     * so the title and description stay empty.
     */
    private int moduleId;
    private String fromSource;

    @Override
    public void initData() {
        appBarLayout = findViewById(R.id.appbar);
        loadingView = findViewById(R.id.progress_bar);
        // toolbar is not declared in this class, so this assigns an inherited field.
        toolbar = findViewById(R.id.toolbar);

        headerBackground = findViewById(R.id.collapsingToolbar);
        headerImage = findViewById(R.id.ivHeader);
        titleView = findViewById(R.id.module_title);
        countView = findViewById(R.id.module_count);
        altDescView = findViewById(R.id.alt_module_desc);
        descView = findViewById(R.id.module_desc);

        toggleButton = findViewById(R.id.moduleDescSwitcher);
        recyclerView = findViewById(R.id.recyclerView);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.activity_explore_more_workouts;
    }

    @Override
    public String getScreenName() {
        return "ExploreMoreWorkoutsActivity";
    }

    @Override
    public void initViews() {
        moduleId = getIntent().getIntExtra("moduleId", -1);
        fromSource = getIntent().getStringExtra("explore_extra_from");

        // The event value joins the id and source with an underscore. For example, module 815 from
        // source x gives "815_x".
        Analytics2.sendEvent(this, "explore_workoutlist_show", moduleId + "_" + fromSource);

        // Expands the header immediately, without animation.
        appBarLayout.setExpanded(true, false);

        setTitleByModule();

        toggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The two description views are shown one at a time. The arrow icon tracks which
                // one is visible.
                if (descView.getVisibility() == View.VISIBLE) {
                    descView.setVisibility(View.GONE);
                    altDescView.setVisibility(View.VISIBLE);
                    toggleButton.setImageResource(R.drawable.ic_arrow_up);
                } else {
                    descView.setVisibility(View.VISIBLE);
                    altDescView.setVisibility(View.GONE);
                    toggleButton.setImageResource(R.drawable.ic_arrow_down);
                }
            }
        });
        // The adapter must exist before the load starts, because showWorkouts writes into it when
        // the posted result arrives.
        setupRecycler();
        loadWorkouts();
    }

    @Override
    public void initEvents() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        StatusBarUtils.setFullScreen(this);
        ViewExtensionsKt.setStatusBarStyle(this, true);

        appBarLayout.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (appBarLayout, verticalOffset) -> onHeaderOffsetChanged(appBarLayout, verticalOffset));
        if (toolbar != null) {
            // Posted so the padding is adjusted after the toolbar has been attached and laid out.
            toolbar.post(() -> adjustHeaderPadding());
        }

    }

    public static void start(Context context, int moduleId, String from) {
        Intent intent = new Intent(context, ExploreMoreWorkoutsActivity.class);
        intent.putExtra("moduleId", moduleId);
        intent.putExtra("explore_extra_from", from);
        context.startActivity(intent);
    }

    private void loadWorkouts() {
        new Thread(() -> queryWorkouts()).start();
    }

    private void showWorkouts(List ids, List modules) {
        loadingView.setVisibility(View.GONE);
        // The count comes from the id list, so it also includes ids for which no module was found.
        // The text is the number followed by the lowercased act string.
        countView.setText(ids.size() + " " + getResources().getString(R.string.act).toLowerCase());
        adapter.setItems(modules);
        adapter.notifyDataSetChanged();

    }

    // Runs on a background thread; the result is posted back to the main thread.
    private void queryWorkouts() {
        // Runs off the main thread. Views are touched only in showWorkouts, which is posted back
        // below.
        List<Long> ids = (List<Long>) WorkoutCatalog.INSTANCE.getIdList(moduleId);
        List<WorkoutData2> modules = new ArrayList<>();
        for (Long id : ids) {
            addWorkout(modules, id);
        }

        // Icons are loaded before the result is posted, so they are ready before the grid is
        // filled.
        WorkoutUtils.loadWorkoutIcons();
        mainHandler.post(() -> showWorkouts(ids, modules));
    }

    private void onHeaderOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // The offset runs from 0 when fully expanded to minus the total scroll range when fully
        // collapsed. For example, with a range of 300 and an offset of -150, alpha is 0.5, so the
        // toolbar and the header are both half visible. Because this is float division, a range of
        // zero does not throw.
        float alpha = Math.abs((float) verticalOffset / appBarLayout.getTotalScrollRange());

        toolbar.setAlpha(alpha);
        headerBackground.setAlpha(1f - alpha);
    }

    private void adjustHeaderPadding() {
        int statusBarHeight = 0;
        // The height stays 0 below Lollipop, or when the system has no status_bar_height
        // dimension.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                statusBarHeight = getResources().getDimensionPixelSize(resourceId);
            }
        }

        if (toolbar != null) {
            int toolbarHeightPadding = (int) getResources().getDimension(R.dimen.height_45);
            // Pushes the header below both the toolbar height and the status bar, and moves the
            // toolbar itself below the status bar.
            ViewExtensionsKt.addTopMargin(headerBackground, toolbarHeightPadding + statusBarHeight);
            ViewExtensionsKt.addTopMargin(toolbar, statusBarHeight);
        }
    }

    private void addWorkout(List<WorkoutData2> modules, long id) {
        WorkoutData2 bean = ExploreManager.getModule(this, id);
        // Ids with no module are skipped, so the grid can hold fewer items than the id list.
        if (bean != null) modules.add(bean);
    }

    private void setTitleByModule() {
        String title = "";
        String desc = "";
        // Several module ids share one title and description pair. Any other id leaves both
        // strings empty.
        switch (moduleId) {
            case 813:
            case 820:
                title = getResources().getString(R.string.warm_up);
                desc = getResources().getString(R.string.desc_warm_up);
                break;
            case 814:
                title = getResources().getString(R.string.exer_face);
                desc = getResources().getString(R.string.exer_face_desc);
                break;
            case 815:
            case 821:
                title = getString(R.string.exercise_for_stubborn_area);
                desc = getResources().getString(R.string.exercise_for_stubborn_area_desc);
                break;
            case 816:
            case 822:
                title = getResources().getString(R.string.exercise_for_stretch);
                desc = getResources().getString(R.string.exercise_for_stretch_desc);
                break;
            case 818:
            case 823:
                title = getResources().getString(R.string.exercise_for_exercise);
                desc = getResources().getString(R.string.exercise_for_exercise_desc);
                break;
            case 819:
            case 824:
                title = getResources().getString(R.string.exercise_for_stretching);
                desc = getResources().getString(R.string.exercise_for_stretching_desc);
                break;
        }

        titleView.setText(title);
        getSupportActionBar().setTitle(title);
        descView.setText(desc);
    }

    private void setupRecycler() {
        LocaleUtils.isRtl(this);
        // Splits the screen width, minus the content padding on both sides and one half spacing,
        // into two columns. For example, a width of 1080 with padding 32 and spacing 16 gives
        // (1080 - 64 - 16) / 2 = 500.
        int itemWidth = (ScreenUtils.getScreenWidth(this) - 2 * (int) getResources().getDimension(R.dimen.padding_screen_content) - (int) getResources().getDimension(R.dimen.spacing_half)) / 2;

        ItemClickListener<WorkoutData2> clickListener = new ItemClickListener<WorkoutData2>() {
            @Override
            public void onItemClick(WorkoutData2 itemData, int position) {
                // Opens the workout's intro screen and passes the module id and the source along.
                AppUtils.launchSingleWorkoutIntro(ExploreMoreWorkoutsActivity.this, itemData, moduleId, fromSource);
            }

            @Override
            public void onItemViewClick(WorkoutData2 itemData, int position, View view) {
            }
        };
        itemBinder = new CoverAdapter(R.layout.item_module_view, itemWidth, clickListener);
        adapter = new MultiTypeAdapter();
        adapter.register(WorkoutData2.class, itemBinder);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        int padding = (int) getResources().getDimension(R.dimen.spacing_half);
        int vspace = (int) getResources().getDimension(R.dimen.height_13);
        // The horizontal gap uses the same half spacing that was subtracted when computing
        // itemWidth.
        recyclerView.addItemDecoration(new ColumnSpacingItemDecoration(2, padding, vspace));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // No value is returned here, so the home item still falls through to the parent class
            // after going back.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
