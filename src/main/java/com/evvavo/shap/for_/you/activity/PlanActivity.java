/*
 * Shows one level's day-by-day workout plan as a scrolling list grouped into weeks, with a
 * collapsing header, a bottom banner ad and a final row for resetting the plan. onCreate reads the
 * level from the launching intent, builds a DayProgress for it, inflates the header from the view
 * stub and then calls setupRecyclerView. setupRecyclerView registers one row delegate per item
 * class, fills the shared items list through buildItems and scrolls toward the next day. Each
 * onResume reloads progress and rebuilds the rows through refresh. Tapping a day opens one of two
 * intro screens for that day.
 */
package com.evvavo.shap.for_.you.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import base.BaseActivity;
import app.explore.adapters.ExerciseAdapter;
import app.explore.adapters.ProgressDelegate;
import app.explore.adapters.ResetPlanDelegate;
import app.progress.DayProgress;
import app.progress.LevelProgressKt;
import app.progress.ProgressSource;
import app.ads.BannerAdManager;
import app.ads.InterstitialAdHelper;
import app.picker.PlanResetDialog;
import app.prefs.WorkoutUtils;
import app.screen.StatusBarUtils;
import app.theme.LocaleUtils;
import format.WorkoutTextUtils;
import listeners.ItemClickListener;
import stats.model.WeekSummary;
import workout.WorkoutData2;
import workout.WorkoutListData;

import butterknife.BindView;

import com.google.android.material.appbar.AppBarLayout;
import com.evvavo.shap.for_.you.R;
import com.evvavo.shap.for_.you.data.WorkoutCatalog;
import com.evvavo.shap.for_.you.utils.ViewExtensionsKt;
import com.evvavo.shap.for_.you.viewhandler.WorkoutViewHandler;

import model.ExerciseItem;

import analytics.Analytics2;
import analytics.EventLogger;

import com.drakeet.multitype.MultiTypeAdapter;

import app.state.AppStateChecker;

import java.util.ArrayList;
import java.util.List;

public class PlanActivity extends BaseActivity {

    /**
     * Day index last scrolled to by scrollToCurrentDay. It starts at 0, so when the next day is
     * day 0 no scroll is made and the list stays at the top.
     */
    private int lastScrollPosition;
    /**
     * Level read from the "extra_workout" extra. It is also appended as the last list row, which
     * the Integer delegate renders as the reset row.
     */
    int level;
    private ProgressSource plan;

    /**
     * Mixed rows shared with the adapter: WeekSummary headers, ExerciseItem days and one trailing
     * Integer. buildItems only appends, so refresh clears this list before rebuilding it.
     */
    private List<Object> items = new ArrayList<>();
    private MultiTypeAdapter adapter;
    /**
     * Bottom banner container, looked up in initData. Its measured height sets the list's bottom
     * padding in onCreate.
     */
    ViewGroup adContainer2;

    @BindView(R.id.plan_recycler_view)
    RecyclerView planRecyclerView;
    @BindView(R.id.view_stub)
    ViewStub viewStub;
    @BindView(R.id.appbar)
    AppBarLayout appBarLayout;

    private WorkoutViewHandler workoutViewHandler;

    /**
     * Created on the first tap of the reset row and reused after that.
     */
    private PlanResetDialog restDialog;
    private ExerciseAdapter planItemAdapter;

    /**
     * Called back by BannerAdManager once a banner is ready. The listener is set in onCreate
     * before loadBanner is called.
     */
    private void showAdBanner() {
        BannerAdManager.getInstance().showBanner(this, adContainer2, R.drawable.ic_shape_30day_indicator, "adbanner_30day_show");
    }

    /**
     * verticalOffset runs from 0 when the bar is expanded to minus the total scroll range when it
     * is collapsed, so abs goes from 0 to 1. The toolbar fades in while the header view fades out:
     * an offset of -150 with a range of 300 gives both an alpha of 0.5.
     */
    private void updateToolbarAlpha(AppBarLayout appBarLayout, int verticalOffset) {
        float totalScrollRange = (float) appBarLayout.getTotalScrollRange();
        float abs = Math.abs(((float) verticalOffset) / totalScrollRange);
        toolbar.setAlpha(abs);
        workoutViewHandler.getItemView().setAlpha(1.0f - abs);
    }

    /**
     * Pushes the toolbar down by the status bar height, read from the platform "status_bar_height"
     * dimension on API 21 and later. On older versions, or when that dimension is not found, the
     * added margin is 0.
     */
    private void applyStatusBarPadding() {
        int statusBarHeight = 0;
        if (Build.VERSION.SDK_INT >= 21) {
            int identifier = getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (identifier > 0) {
                statusBarHeight = getResources().getDimensionPixelSize(identifier);
            }
        }

        if (this.toolbar != null) {
            ViewExtensionsKt.addTopMargin(this.toolbar, statusBarHeight);
        }
    }

    /**
     * Inserts a WeekSummary before every seventh day, numbered from 1, with 7 days except for a
     * final partial week, which gets items.size() % 7. With 30 days, week 5 starts at pos 28 and
     * holds 30 % 7 = 2 days. With 28 days, week 4 still gets 7, because 21 + 7 is not greater than
     * 28. A day counts toward its week's completed days only when countCompleted returns exactly
     * 100.
     */
    private void buildItems() {
        List<ExerciseItem> items2 = plan.getItems();
        WeekSummary weekSummary = null;
        int week = 0;
        for (int pos = 0; pos < items2.size(); pos++) {
            if (pos % 7 == 0) {
                weekSummary = new WeekSummary("" + (++week), pos + 7 > items2.size() ? items2.size() % 7 : 7, 0);
                items.add(weekSummary);
            }
            int p = app.plan.WorkoutUtils.countCompleted(this, LevelProgressKt.getPlanIdForLevel(this, plan.getLevel()), pos);
            if (p == 100) {
                weekSummary.setCompleteDays(weekSummary.getCompleteDays() + 1);
            }
            items.add(items2.get(pos));
        }
        // Trailing row that offers resetting the plan
        items.add(level);
    }


    /**
     * Sends a tap on a day row to openWorkout. Taps on inner views do nothing.
     */
    private ItemClickListener<ExerciseItem> onItemClickListener = new ItemClickListener<ExerciseItem>() {
        @Override
        public void onItemViewClick(ExerciseItem exerciseItem, int position, View view) {
        }

        @Override
        public void onItemClick(ExerciseItem exerciseItem, int position) {
            openWorkout(exerciseItem, position);
        }
    };

    /**
     * A day name made only of digits is read as 1-based, so name "5" gives dayPos 4; any other
     * name uses day 0. If the day has no actions, LWActionIntroRestActivity gets only the plan id
     * and day. Otherwise a full WorkoutData2 with title, plan subtitle and a gender- and
     * level-based background becomes the only entry of a WorkoutListData, which is passed to
     * LWActionIntroActivity.
     */
    private void openWorkout(ExerciseItem item, int position) {
        int dayPos = 0;
        if (TextUtils.isDigitsOnly(item.name)) {
            dayPos = Integer.parseInt(item.name) - 1;
        }

        WorkoutUtils.saveDayPos(this, dayPos);
        if (item.actionList == null || item.actionList.size() == 0) {
            WorkoutData2 dayData = new WorkoutData2();
            dayData.setWorkoutId(LevelProgressKt.getPlanIdForLevel(this, plan.getLevel()));
            dayData.setDay(dayPos);
            LWActionIntroRestActivity.Companion.start(this, dayData);
        } else {
            WorkoutData2 dayData = new WorkoutData2();
            dayData.setWorkoutId(LevelProgressKt.getPlanIdForLevel(this, plan.getLevel()));
            dayData.setDay(dayPos);
            dayData.setSessionIndex(0);
            dayData.setName(WorkoutCatalog.INSTANCE.getDayTitle(this, dayPos));
            dayData.setSubtitle(getString((WorkoutCatalog.INSTANCE.getPlanNameRes(dayData.getId()))));
            dayData.setImage(WorkoutTextUtils.fromResource(this, (app.plan.WorkoutUtils.getBackgroundRes(WorkoutUtils.isGenderMale(this), plan.getLevel()))));
            WorkoutListData workoutListData = new WorkoutListData();
            workoutListData.title = WorkoutCatalog.INSTANCE.getLevelLabel(this, plan.getLevel());
            workoutListData.workoutDataList.add(dayData);
            LWActionIntroActivity.launchFrom(this, 0, workoutListData, 1, "");
        }
    }

    /**
     * Uses the right-to-left row layouts when the locale is RTL. Each item class maps to its
     * delegate: ExerciseItem to day rows, WeekSummary to week headers, and Integer to the reset
     * row that buildItems appends last. The layout manager has to be set before
     * scrollToCurrentDay, which casts it to LinearLayoutManager.
     */
    private void setupRecyclerView() {
        int exerciseAdapter = LocaleUtils.isRtl(this) ? R.layout.item_plan_exercise_rtl : R.layout.item_plan_exercise;
        int progressAdapter = LocaleUtils.isRtl(this) ? R.layout.item_plan_progress_rtl : R.layout.item_plan_progress;
        planItemAdapter = new ExerciseAdapter(plan, exerciseAdapter, onItemClickListener);
        adapter = new MultiTypeAdapter();
        adapter.register(ExerciseItem.class, planItemAdapter);
        adapter.register(WeekSummary.class, new ProgressDelegate(progressAdapter));
        ResetPlanDelegate resetPlanDelegate = new ResetPlanDelegate(new ItemClickListener<Integer>() {
            @Override
            public void onItemViewClick(Integer o, int position, View view) {

            }

            @Override
            public void onItemClick(Integer integer, int position) {
                if (restDialog == null) {
                    restDialog = new PlanResetDialog(PlanActivity.this, level);
                }
                // Animations are set again before every show because onStop overwrites them.
                restDialog.getWindow().setWindowAnimations(R.style.base_PopupAnimation);
                restDialog.show();
            }
        });
        adapter.register(Integer.class, resetPlanDelegate);

        buildItems();
        adapter.setItems(items);
        planRecyclerView.setAdapter(adapter);
        planRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Any change in scroll state clears focus from whichever view holds it. Failures
                // are only printed.
                try {
                    View focusView = getCurrentFocus();
                    if (focusView != null) {
                        focusView.clearFocus();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        planRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        scrollToCurrentDay();
    }


    private void scrollToCurrentDay() {
        int currentDay = plan.getNextDayIndex();
        // A next-day index of -1 collapses the header, stacks the list from the end and scrolls to
        // the last row, which is the reset row.
        if (currentDay == -1) {
            appBarLayout.setExpanded(false);
            ((LinearLayoutManager) planRecyclerView.getLayoutManager()).setStackFromEnd(true);
            planRecyclerView.scrollToPosition(adapter.getItemCount() - 1);
            lastScrollPosition = plan.getItems().size();
        } else if (lastScrollPosition != currentDay && planRecyclerView != null) {
            // Adapter position of the day, counting one week header per started week
            int n = (currentDay + 1) % 7 == 0 ? ((currentDay + 1) / 7) + currentDay : ((currentDay + 1) / 7 + 1) + currentDay;
            // Scrolls to the row just above the day. currentDay 7 gives n = 9 (the week-2 header
            // is at 8 and the day at 9), so i = 8. currentDay 0 gives n = 1, so i = 0, the week-1
            // header.
            int i = n > 0 ? n - 1 : n - 0;

            if (i > adapter.getItemCount() - 5) {
                appBarLayout.setExpanded(false);
            }
            ((LinearLayoutManager) planRecyclerView.getLayoutManager()).scrollToPositionWithOffset(i, 0);
            lastScrollPosition = currentDay;
        }
    }

    @Override
    public void initData() {
        adContainer2 = findViewById(R.id.planbottom_ad_container);
        // viewStub is also bound through PlanActivity_ViewBinding. Its layout must be set here,
        // before onCreate calls inflate on it.
        viewStub = findViewById(R.id.view_stub);
        viewStub.setLayoutResource(R.layout.layout_workout_info);

    }

    @Override
    public int getLayoutRes() {
        return R.layout.activity_plan;
    }

    @Override
    public String getScreenName() {
        return "PlanActivity";
    }

    @Override
    public void initViews() {
        appBarLayout.setExpanded(true, false);
    }

    @Override
    public void initEvents() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        StatusBarUtils.setFullScreen(this);
        ViewExtensionsKt.setStatusBarStyle(this, true);
        // Every app-bar offset change feeds updateToolbarAlpha, so the two views cross-fade as the
        // header collapses.
        appBarLayout.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (appBarLayout, offset) -> updateToolbarAlpha(appBarLayout, offset));
        if (toolbar != null) {
            // Posted to run after the setup above, once the toolbar's queue is processed.
            toolbar.post(() -> applyStatusBarPadding());
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Intent intent = getIntent();
        // Without an intent or an "extra_workout" level the screen closes at once, before any plan
        // or view is built.
        if (intent == null) {
            finish();
            return;
        }
        if (!intent.hasExtra("extra_workout")) {
            finish();
            return;
        }
        level = intent.getIntExtra("extra_workout", 0);
        // Levels 0, 1 and 2 get their own labels; any other level logs an empty label.
        Analytics2.logEvent(this, "30day_plan_show", level == 0 ? "653. beginner"
                : level == 1 ? "654. intermediate" : level == 2 ? "655. advanced" : "");

        plan = new DayProgress(level, this);
        workoutViewHandler = new WorkoutViewHandler(viewStub.inflate(), plan);
        workoutViewHandler.setBackListener(this::onBackPressed);
        getSupportActionBar().setTitle(WorkoutCatalog.INSTANCE.getLevelLabel(this, plan.getLevel()));
        // The listener is registered before loadBanner so that a banner arriving at once is still
        // placed.
        BannerAdManager.getInstance().setListener(() -> {
            showAdBanner();
        });
        BannerAdManager.getInstance().loadBanner(this);
        setupRecyclerView();

        // Logs an event when the plan has no unfinished days.
        if (plan.getUnfinishedCount() == 0) {
            EventLogger.logEvent(this, "planbt_button_show", "");
        }
        if (!AppStateChecker.isAdFree(this)) {
            // Waits until the ad container has a real height. It then pads the list bottom by that
            // height plus dp_9, so the last rows scroll clear of the banner, and removes itself so
            // this runs only once. This is skipped for ad-free users.
            adContainer2.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (adContainer2 != null && adContainer2.getHeight() > 0 && planRecyclerView != null) {
                        planRecyclerView.setPadding(0, 0, 0, (int) (((float) adContainer2.getHeight()) + getResources().getDimension(R.dimen.dp_9)));
                        adContainer2.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }
            });
        }
        InterstitialAdHelper.showInterstitial(this, "plan_list", null, null);
    }

    @Override
    protected void onDestroy() {
        // The banner is released before the activity itself is torn down.
        BannerAdManager.getInstance().destroy(this);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The home button also falls through to super.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This also runs right after onCreate, so the first display builds the rows twice.
        refresh(false);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Clears the reset dialog's window animations while the screen is stopped. The reset row's
        // click sets them again before showing.
        if (restDialog != null) {
            restDialog.getWindow().setWindowAnimations(-1);
        }
    }

    /**
     * Reloads the plan and the header view, then rebuilds the rows from an empty list. With scroll
     * set to true, the list jumps to the top. Any exception is printed and swallowed.
     */
    public void refresh(boolean scroll) {
        try {
            plan.reload();
            workoutViewHandler.refresh();
            items.clear();
            buildItems();
            adapter.setItems(items);
            adapter.notifyDataSetChanged();
            if (scroll) {
                planRecyclerView.scrollToPosition(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
