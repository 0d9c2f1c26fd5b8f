/*
 * Robolectric test of ExploreManager setup and the explore list. Initialising from an Activity
 * must throw. Initialising from the Application loads the shipped explore data behind a latch. The
 * list built afterwards holds a header, one item per module and a footer.
 */
package explore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import com.evvavo.shap.for_.you.data.WorkoutCatalog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import exploreconfig.ExploreConfig;

/** ExploreManager's setup rules and the explore list built from the shipped explore data. */
@RunWith(RobolectricTestRunner.class)
public class ExploreViewTest {

    @Test
    public void listHasHeaderModulesAndFooterOnceInitialised() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        try {
            ExploreManager.init(activity, "explore_default", null);
            // fail throws an AssertionError, which the RuntimeException catch does not swallow, so
            // an Activity that is accepted fails the test.
            fail();
        } catch (RuntimeException expected) {
            // only the Application may set explore up
        }
        ExploreManager.init(RuntimeEnvironment.getApplication(), "explore_default", null);
        // Waits up to 100 tries of 20 ms and treats a latch not yet created as not ready. The loop
        // ends either way, and the assertions below catch a load that never finished.
        for (int i = 0; i < 100 && (ExploreManager.getInitLatch() == null || ExploreManager.getInitLatch().getCount() > 0); i++) {
            Thread.sleep(20);
        }
        assertTrue(ExploreManager.getDataProvider() != null);
        assertEquals(((List<?>) WorkoutCatalog.INSTANCE.getIdList(813)).size(), ExploreManager.getModuleState(activity, 813L).workoutDataList.size());

        RecyclerView list = ExploreManager.createExploreView(new ExploreConfig(activity)).getRecyclerView();
        RecyclerView.Adapter<?> adapter = list.getAdapter();
        // header, the shipped modules, footer
        int modules = ExploreManager.getModulesWithStates(activity, null, null).size();
        assertEquals(modules + 2, adapter.getItemCount());
        assertEquals(-1, adapter.getItemViewType(0));
        assertEquals(1, adapter.getItemViewType(2));
        assertEquals(-2, adapter.getItemViewType(modules + 1));
    }
}
