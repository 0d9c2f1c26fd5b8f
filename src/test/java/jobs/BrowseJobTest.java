/*
 * Robolectric tests that browse workouts from LWIndexActivity. The first test walks the explore
 * tab. Every module must show workouts, and a module row must open an intro for workout 969. Each
 * category chip must open a list whose row count matches the catalog, and a listed workout is
 * unlocked and started with a WorkoutVo in which every action has a shipped exercise. The second
 * test walks the training tab: a body-part card opens a workout list, search chips and a typed
 * query lead to results and intros, and a WorkoutListActivity row shows its name and minutes.
 */
package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.evvavo.shap.for_.you.LWIndexActivity;
import com.evvavo.shap.for_.you.R;
import com.evvavo.shap.for_.you.activity.ActionActivity;
import com.evvavo.shap.for_.you.activity.DisSearchResultActivity;
import com.evvavo.shap.for_.you.activity.ExploreMoreWorkoutsActivity;
import com.evvavo.shap.for_.you.data.WorkoutCatalog;
import com.zjlib.explore.ui.DisSearchActivity;
import com.evvavo.shap.for_.you.activity.LWActionIntroActivity;
import com.evvavo.shap.for_.you.activity.WorkoutListActivity;
import com.zj.lib.guidetips.ExerciseVo;
import com.zjlib.workouthelper.vo.ActionListVo;
import com.zjlib.workouthelper.vo.WorkoutVo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import workout.WorkoutData2;
import workout.WorkoutListData;
import workout.WorkoutManager;

/**
 * Job 4: the explore tab lists workouts in every module it builds; a tap on a row, a category list's row or a search
 * result opens that workout's intro, and the workout plays from its shipped exercises.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowseJobTest {

    /**
     * Polls up to 100 times with 50 ms real sleeps, idling the main looper each time so posted
     * adapter updates land, and stops once the adapter has items. It then measures the list at
     * 1080 wide and at most 600 high and lays it out, because RecyclerView adds row views during
     * layout. Only the rows that fit in that height become children. The list is returned even if
     * no rows came, so the check is left to callers.
     */
    static RecyclerView waitForRows(RecyclerView list) throws InterruptedException {
        for (int i = 0; i < 100 && (list.getAdapter() == null || list.getAdapter().getItemCount() == 0); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list;
    }

    @After
    public void putBack() throws Exception {
        // Forgets the day's unlocks so the unlock made in the first test does not reach other
        // tests.
        SettingsTab.forgetUnlocks();
    }

    /** Every module the explore tab builds shows workouts: a row list, or a pager whose every page holds some. */
    private static void assertModulesFilled(View tab) throws InterruptedException {
        // A missing module container, or one holding neither a row list nor a pager, fails on a
        // null view.
        int[] modules = {R.id.container_module_1, R.id.container_module_2, R.id.container_module_3, R.id.container_module_4,
                R.id.container_module_5, R.id.container_module_6, R.id.container_module_7};
        for (int id : modules) {
            View module = tab.findViewById(id);
            RecyclerView rows = module.findViewById(R.id.rv_home_modules);
            // A module with a row list is settled by waitForRows and skips the pager checks.
            if (rows != null) {
                assertTrue("module " + id + " is empty", waitForRows(rows).getAdapter().getItemCount() > 0);
                continue;
            }
            ViewPager pager = module.findViewById(R.id.vp_home_modules);
            // Waits up to 5 seconds, in 50 ms sleeps, for the pager's adapter to have pages.
            for (int i = 0; i < 100 && pager.getAdapter().getCount() == 0; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // The pager is only measured, not laid out, before its children are counted; each
            // child must be a ViewGroup holding at least one view.
            pager.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.AT_MOST));
            assertTrue("module " + id + " has no pages", pager.getChildCount() > 0);
            for (int page = 0; page < pager.getChildCount(); page++) {
                assertTrue("a page of module " + id + " is empty", ((ViewGroup) pager.getChildAt(page)).getChildCount() > 0);
            }
        }
    }

    @Test
    public void exploreRowOpensItsWorkoutIntroAndTheWorkoutStarts() throws Exception {
        LWIndexActivity index = Robolectric.buildActivity(LWIndexActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        index.findViewById(R.id.home_tab_explore).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View tab = index.findViewById(R.id.ll_course_female);
        assertModulesFilled(tab);

        RecyclerView modules = waitForRows(tab.findViewById(R.id.container_module_1).findViewById(R.id.rv_home_modules));
        modules.getChildAt(0).performClick();
        // The shadow records the started intent instead of launching it, and
        // getNextStartedActivity takes it off the queue.
        Intent intro = shadowOf(index).getNextStartedActivity();
        assertNotNull(intro);
        assertEquals(LWActionIntroActivity.class.getName(), intro.getComponent().getClassName());
        WorkoutListData shown = (WorkoutListData) intro.getSerializableExtra("workout_data");
        assertEquals(969L, ((WorkoutData2) shown.workoutDataList.get(0)).getId());

        // Each category tab lists all its workouts on their own screen.
        ExploreMoreWorkoutsActivity list = null;
        // list is reassigned on each pass, so after the loop it holds the screen opened by the
        // last chip.
        for (int chip : new int[]{R.id.tv_tab_morning, R.id.tv_tab_sleepy, R.id.tv_tab_abs, R.id.tv_tab_boost,
                R.id.tv_tab_exercises, R.id.tv_tab_stretching}) {
            tab.findViewById(chip).performClick();
            Intent more = shadowOf(index).getNextStartedActivity();
            assertEquals(ExploreMoreWorkoutsActivity.class.getName(), more.getComponent().getClassName());
            list = Robolectric.buildActivity(ExploreMoreWorkoutsActivity.class, more).setup().get();
            // The expected count is the size of the catalog's id list for the intent's moduleId
            // extra, or for 0 if the extra is missing.
            List<?> ids = (List<?>) WorkoutCatalog.INSTANCE.getIdList(more.getIntExtra("moduleId", 0));
            assertEquals(ids.size(), waitForRows(list.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        }

        // A row there opens its intro; once unlocked for the day (no ad fills: the app's own fallback), Start plays it.
        RecyclerView rows = waitForRows(list.findViewById(R.id.recyclerView));
        // The last row laid out within 600 px is tapped on its cover view.
        rows.getChildAt(rows.getChildCount() - 1).findViewById(R.id.cover).performClick();
        intro = shadowOf(list).getNextStartedActivity();
        assertEquals(LWActionIntroActivity.class.getName(), intro.getComponent().getClassName());
        // The workout id passed to the intro, compared later with the one Start plays.
        long id = ((WorkoutListData) intro.getSerializableExtra("workout_data")).workoutDataList.get(0).getId();
        LWActionIntroActivity page = Robolectric.buildActivity(LWActionIntroActivity.class, intro).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Until then its rows are placeholders: a tap on one offers the unlock again.
        page.findViewById(R.id.btnClose).performClick();
        waitForRows(page.findViewById(R.id.recyclerView)).getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        page.findViewById(R.id.layout_unlock_container).performClick();
        // 45 seconds of main-looper time are run so the unlock's delayed work can finish without
        // real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(45));
        // Its exercises come from the shipped data and are listed before Start is tapped.
        List<String> exercises = new ArrayList<>();
        // Collects the names of every exercise WorkoutManager has for this page, to match against
        // the views shown.
        for (ExerciseVo exercise : WorkoutManager.getInstance().getExerciseMap(page).values()) exercises.add(exercise.name);
        List<View> shownViews = new ArrayList<>();
        // Each attempt walks the whole window afresh and clears the list first, so views from an
        // earlier pass do not count.
        SettingsTab.await(() -> {
            shownViews.clear();
            everything(page.getWindow().getDecorView(), shownViews);
            // Passes once any TextView's text equals an exercise name exactly.
            return shownViews.stream().anyMatch(v -> v instanceof TextView && exercises.contains(((TextView) v).getText().toString()));
        });
        page.findViewById(R.id.btn_start).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent play = shadowOf(page).getNextStartedActivity();
        assertNotNull("the explore workout does not start", play);
        assertEquals(ActionActivity.class.getName(), play.getComponent().getClassName());
        WorkoutVo workout = (WorkoutVo) play.getSerializableExtra("extra_workout");
        // The played workout must be the one the intro was opened for.
        assertEquals(id, workout.getWorkoutId());
        assertFalse(workout.getDataList().isEmpty());
        // Every action must find its exercise, by actionId, in the WorkoutVo's own map.
        for (ActionListVo action : workout.getDataList()) {
            assertNotNull("a shipped exercise", workout.getExerciseVoMap().get(action.actionId));
        }
    }

    /**
     * Collects the view and all its descendants depth-first, each parent before its children.
     */
    static void everything(View view, List<View> found) {
        found.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) everything(((ViewGroup) view).getChildAt(i), found);
        }
    }

    /**
     * Collects, in the same order, only the views that have a click listener; a view that is
     * clickable but has no listener is left out.
     */
    private static void clickables(View view, List<View> found) {
        if (view.hasOnClickListeners()) found.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) clickables(((ViewGroup) view).getChildAt(i), found);
        }
    }

    @Test
    public void searchCategoryListsItsWorkoutsAndARowOpensItsIntro() throws Exception {
        // The training tab's body-part cards open their lists, and its search box opens the search.
        LWIndexActivity home = Robolectric.buildActivity(LWIndexActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View modules = home.findViewById(R.id.train_workout_module);
        // The first row of the training tab's module list must open WorkoutListActivity.
        waitForRows(modules.findViewById(R.id.recyclerview)).getChildAt(0).performClick();
        assertEquals(WorkoutListActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        modules.findViewById(R.id.tv_search).performClick();
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(DisSearchActivity.class.getName(), opened.getComponent().getClassName());
        Activity search = Robolectric.buildActivity(DisSearchActivity.class, opened).setup().get();
        List<View> chips = new ArrayList<>();
        // Clicks every clickable in tree order until one starts DisSearchResultActivity. Intents
        // started by earlier clicks are taken and dropped, and a click that starts nothing yields
        // null.
        clickables(search.getWindow().getDecorView(), chips);
        Intent result = null;
        for (int i = 0; i < chips.size() && result == null; i++) {
            chips.get(i).performClick();
            Intent next = shadowOf(search).getNextStartedActivity();
            if (next != null && next.getComponent().getClassName().equals(DisSearchResultActivity.class.getName())) result = next;
        }
        assertNotNull(result);
        // A result of a typed query opens that workout's intro too.
        EditText query = null;
        List<View> all = new ArrayList<>();
        everything(search.getWindow().getDecorView(), all);
        // The last EditText found in tree order is used as the query box.
        for (View v : all) if (v instanceof EditText) query = (EditText) v;
        query.setText("abs");
        all.clear();
        // The tree is walked again after the text is set, so result views added by the query are
        // seen.
        everything(search.getWindow().getDecorView(), all);
        for (View v : all) {
            // Every clickable TextView whose text is exactly Abs Beginner is clicked; the next
            // check reads the first intent started.
            if (v instanceof TextView && v.hasOnClickListeners() && ((TextView) v).getText().toString().equals("Abs Beginner")) v.performClick();
        }
        Intent picked = shadowOf(search).getNextStartedActivity();
        assertEquals(LWActionIntroActivity.class.getName(), picked.getComponent().getClassName());
        // The typed query's Abs Beginner result must open the intro for workout 38.
        assertEquals(38L, ((WorkoutListData) picked.getSerializableExtra("workout_data")).workoutDataList.get(0).getId());

        DisSearchResultActivity list = Robolectric.buildActivity(DisSearchResultActivity.class, result).setup().get();
        RecyclerView rows = waitForRows(list.findViewById(R.id.recycler_view));
        List<View> taps = new ArrayList<>();
        // The first clickable of the last laid-out row is tapped; with parent-first order, that is
        // the row itself when it has a listener.
        clickables(rows.getChildAt(rows.getChildCount() - 1), taps);
        taps.get(0).performClick();
        Intent intro = shadowOf(list).getNextStartedActivity();
        assertEquals(LWActionIntroActivity.class.getName(), intro.getComponent().getClassName());

        // The same list opened on its own screen (as the fast-workout page opens a list): a row opens its intro.
        WorkoutListActivity.Companion.launchIfValid(home, (WorkoutListData) result.getSerializableExtra("data"));
        // launchIfValid is expected to start WorkoutListActivity from home, and the screen is
        // built from that recorded intent.
        WorkoutListActivity workouts = Robolectric.buildActivity(WorkoutListActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        rows = waitForRows(workouts.findViewById(R.id.recyclerView));
        View row = rows.getChildAt(rows.getChildCount() - 1);
        // The workout at the last laid-out row's index in the list data is the one that row should
        // show.
        WorkoutData2 last = ((WorkoutListData) result.getSerializableExtra("data")).workoutDataList.get(rows.getChildCount() - 1);
        // The row shows its workout's name and minutes.
        assertEquals(last.getName(), ((TextView) row.findViewById(R.id.titleText)).getText().toString());
        // Durations are in seconds, so at least 60 means at least one minute. The row must show
        // the rounded minutes: 450 s gives round(7.5) = 8.
        assertTrue(last.getDuration() >= 60);
        assertTrue(((TextView) row.findViewById(R.id.durationText)).getText().toString().contains(String.valueOf(Math.round(last.getDuration() / 60f))));
        taps.clear();
        clickables(row, taps);
        taps.get(0).performClick();
        intro = shadowOf(workouts).getNextStartedActivity();
        assertEquals(LWActionIntroActivity.class.getName(), intro.getComponent().getClassName());
        String title = ((WorkoutListData) intro.getSerializableExtra("workout_data")).workoutDataList.get(rows.getChildCount() - 1).getName();
        // The intro's title must end with the workout name and must not start with null, so any
        // prefix put before the name is real text.
        assertTrue(title, title.endsWith(last.getName()) && !title.startsWith("null"));
    }
}
