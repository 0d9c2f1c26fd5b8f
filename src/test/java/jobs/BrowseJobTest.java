package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.evvavo.shap.for_.you.LWIndexActivity;
import com.evvavo.shap.for_.you.R;
import com.evvavo.shap.for_.you.activity.DisSearchResultActivity;
import com.evvavo.shap.for_.you.activity.ExploreMoreWorkoutsActivity;
import com.evvavo.shap.for_.you.adapter.DisSearchAdapter;
import com.zjlib.explore.ui.DisSearchActivity;
import com.evvavo.shap.for_.you.activity.LWActionIntroActivity;
import com.evvavo.shap.for_.you.activity.WorkoutListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import workout.WorkoutData2;
import workout.WorkoutListData;

/** Job 4: the explore tab lists workouts; a tap on a row opens that workout's intro. */
@RunWith(RobolectricTestRunner.class)
public class BrowseJobTest {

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

    @Test
    public void exploreRowOpensItsWorkoutIntro() throws Exception {
        LWIndexActivity index = Robolectric.buildActivity(LWIndexActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        index.findViewById(R.id.home_tab_explore).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView modules = waitForRows(index.findViewById(R.id.container_module_1).findViewById(R.id.rv_home_modules));
        assertTrue(modules.getAdapter().getItemCount() > 0);
        modules.getChildAt(0).performClick();
        Intent intro = shadowOf(index).getNextStartedActivity();
        assertNotNull(intro);
        assertEquals(LWActionIntroActivity.class.getName(), intro.getComponent().getClassName());
        WorkoutListData shown = (WorkoutListData) intro.getSerializableExtra("workout_data");
        assertEquals(969L, ((WorkoutData2) shown.workoutDataList.get(0)).getId());

        // "View all" lists the module's workouts on their own screen; a row there opens its intro too.
        index.findViewById(R.id.container_module_1).findViewById(R.id.tv_view_all).performClick();
        Intent more = shadowOf(index).getNextStartedActivity();
        assertEquals(ExploreMoreWorkoutsActivity.class.getName(), more.getComponent().getClassName());
        ExploreMoreWorkoutsActivity list = Robolectric.buildActivity(ExploreMoreWorkoutsActivity.class, more).setup().get();
        RecyclerView rows = waitForRows(list.findViewById(R.id.recyclerView));
        rows.getChildAt(rows.getChildCount() - 1).findViewById(R.id.cover).performClick();
        intro = shadowOf(list).getNextStartedActivity();
        assertEquals(LWActionIntroActivity.class.getName(), intro.getComponent().getClassName());
    }

    private static void clickables(View view, List<View> found) {
        if (view.hasOnClickListeners()) found.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) clickables(((ViewGroup) view).getChildAt(i), found);
        }
    }

    @Test
    public void searchCategoryListsItsWorkoutsAndARowOpensItsIntro() throws Exception {
        // The search opens as the training tab's search box opens it.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        DisSearchActivity.start(home, "", false, new HashMap<>(), new HashMap<>(), DisSearchAdapter.class);
        Activity search = Robolectric.buildActivity(DisSearchActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        List<View> chips = new ArrayList<>();
        clickables(search.getWindow().getDecorView(), chips);
        Intent result = null;
        for (int i = 0; i < chips.size() && result == null; i++) {
            chips.get(i).performClick();
            Intent next = shadowOf(search).getNextStartedActivity();
            if (next != null && next.getComponent().getClassName().equals(DisSearchResultActivity.class.getName())) result = next;
        }
        assertNotNull(result);
        DisSearchResultActivity list = Robolectric.buildActivity(DisSearchResultActivity.class, result).setup().get();
        RecyclerView rows = waitForRows(list.findViewById(R.id.recycler_view));
        List<View> taps = new ArrayList<>();
        clickables(rows.getChildAt(rows.getChildCount() - 1), taps);
        taps.get(0).performClick();
        Intent intro = shadowOf(list).getNextStartedActivity();
        assertEquals(LWActionIntroActivity.class.getName(), intro.getComponent().getClassName());

        // The same list opened on its own screen (as the fast-workout page opens a list): a row opens its intro.
        WorkoutListActivity.Companion.launchIfValid(home, (WorkoutListData) result.getSerializableExtra("data"));
        WorkoutListActivity workouts = Robolectric.buildActivity(WorkoutListActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        rows = waitForRows(workouts.findViewById(R.id.recyclerView));
        taps.clear();
        clickables(rows.getChildAt(rows.getChildCount() - 1), taps);
        taps.get(0).performClick();
        assertEquals(LWActionIntroActivity.class.getName(), shadowOf(workouts).getNextStartedActivity().getComponent().getClassName());
    }
}
