/*
 * Loads the exercise table and the three shipped 30-day plans through PlanStore. It checks that
 * every action names a known exercise with the same unit and a positive time. It also checks that
 * days are named by number and that some, but not all, are rest days. Finally, it checks that an
 * unknown plan id yields an empty list.
 */
package workout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.zj.lib.guidetips.ExerciseVo;
import com.zjlib.workouthelper.vo.ActionListVo;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import exercisedata.ExerciseRepository;
import model.ExerciseItem;
import workoutstore.PlanStore;

/** The plan and exercise files shipped in assets/workout. */
@RunWith(RobolectricTestRunner.class)
public class ShippedPlanDataTest {

    @Test
    public void threeThirtyDayPlansNamingOnlyKnownExercises() {
        Context context = RuntimeEnvironment.getApplication();
        Map<Integer, ExerciseVo> exercises = ExerciseRepository.Companion.getExerciseVos(context, null);
        // At least three exercises must load before the plans are checked against them.
        assertTrue(exercises.size() >= 3);
        for (long planId : new long[]{653, 654, 655}) {
            List<ExerciseItem> days = PlanStore.getItems(context, planId, false);
            assertEquals(30, days.size());
            int restDays = 0;
            for (int d = 0; d < days.size(); d++) {
                ExerciseItem day = days.get(d);
                // Days are named "1" to "30" by their position in the list, not by any id.
                assertEquals(String.valueOf(d + 1), day.name);
                // An empty action list marks a rest day.
                if (day.actionList.isEmpty()) {
                    restDays++;
                }
                for (ActionListVo action : day.actionList) {
                    ExerciseVo vo = exercises.get(action.actionId);
                    // The message names the plan, the day and the action id, so a missing exercise
                    // can be found in the data.
                    assertTrue(planId + " day " + (d + 1) + " names " + action.actionId, vo != null);
                    // Each action must carry the same unit as the exercise it names.
                    assertEquals(vo.unit, action.unit);
                    assertTrue(action.time > 0);
                }
            }
            // A plan must have at least one rest day and at least one day with exercises.
            assertTrue(restDays > 0 && restDays < 30);
        }
        // Plan 1 is not shipped, so it yields an empty list rather than failing.
        assertTrue(PlanStore.getItems(context, 1L, false).isEmpty());
        // each call hands out its own lists
        PlanStore.getItems(context, 653, false).get(0).actionList.clear();
        assertTrue(!PlanStore.getItems(context, 653, false).get(0).actionList.isEmpty());
    }
}
