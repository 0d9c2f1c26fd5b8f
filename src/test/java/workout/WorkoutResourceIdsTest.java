/*
 * Checks that the ids held in WorkoutDrawableIds, WorkoutLayoutIds and WorkoutStringIds resolve in
 * the app's resources. It checks the resource type of the drawable and layout ids, and the text of
 * the two string ids.
 */
package workout;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The fixed ids in the code still name resources of the right type. */
@RunWith(RobolectricTestRunner.class)
public class WorkoutResourceIdsTest {

    @Test
    public void fixedIdsResolve() {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        int[] drawables = {WorkoutDrawableIds.iconStart, WorkoutDrawableIds.iconEnd, WorkoutDrawableIds.bannerStart, WorkoutDrawableIds.bannerEnd};
        // getResourceTypeName throws Resources.NotFoundException for an id that names no resource,
        // so a stale id fails the test here.
        for (int id : drawables) {
            assertEquals("drawable", res.getResourceTypeName(id));
        }
        assertEquals("layout", res.getResourceTypeName(WorkoutLayoutIds.layoutFirst));
        assertEquals("layout", res.getResourceTypeName(WorkoutLayoutIds.layoutSecond));
        // The two string ids must give "Workout" and "Workouts" in this order.
        assertEquals("Workout", res.getString(WorkoutStringIds.stringFirst));
        assertEquals("Workouts", res.getString(WorkoutStringIds.stringSecond));
    }
}
