/*
 * Runs WorkoutManager and the Kotlin loaders over the shipped plan data under Robolectric. It
 * covers a plain day, a rest day, an edited day that overrides the shipped one, out-of-range and
 * unknown plans, replacing an exercise, and the list of replacement choices. Each test starts from
 * setUp, which must run before any loader call, because both context holders and the manager are
 * set there.
 */
package workout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import com.zjlib.workouthelper.utils.WorkoutConfig;
import com.zjlib.workouthelper.vo.ActionListVo;
import com.zjlib.workouthelper.vo.WorkoutVo;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import appcontext.AppContextHolder;
import com.evvavo.shap.for_.you.utils.ActionUtilsKt;
import com.evvavo.shap.for_.you.utils.EditReplaceWorkoutPlanSp;
import com.evvavo.shap.for_.you.utils.WorkoutSelectorKt;

/** WorkoutManager and its loaders over the shipped plan data. */
@RunWith(RobolectricTestRunner.class)
public class WorkoutManagerLoadTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppContextHolder.init(app);
        // Sets the module to "workout" and the action path to "action_pl/" for every test's loads.
        WorkoutManager.init(app, new WorkoutConfig.Builder().setModule("workout").setActionPath("action_pl/").build());
    }

    @Test
    public void beginnerDayOneLoadsWithItsExercisesAndTimes() {
        // Day indexes start at 0, so this is the first day of plan 653.
        WorkoutVo vo = WorkoutLoaderKt.loadWorkout(WorkoutManager.getInstance(), 653L, 0);
        assertEquals(653L, vo.getWorkoutId());
        List<ActionListVo> actions = vo.getDataList();
        // Day one holds three actions: action 1 for 20 s, then action 2 for 10 reps.
        assertEquals(3, actions.size());
        assertEquals(1, actions.get(0).actionId);
        assertEquals(20, actions.get(0).time);
        assertEquals("s", actions.get(0).unit);
        assertEquals(2, actions.get(1).actionId);
        assertEquals(10, actions.get(1).time);
        assertEquals("rep", actions.get(1).unit);
        // The exercise map is keyed by action id, so key 2 is the Squats entry.
        assertEquals("Squats", vo.getExerciseVoMap().get(2).name);
        // Only the presence of frames for id 4 is checked, not their content.
        assertTrue(vo.getActionFramesMap().containsKey(4));
        // the 4th day of the beginner plan is a rest day
        assertTrue(WorkoutManager.getInstance().buildWorkout(app, 653L, 3).getDataList().isEmpty());
    }

    @Test
    public void editedDayWinsAndDayOutsideThePlanGivesNothing() {
        ActionListVo edited = new ActionListVo(4, 45, "s", 10);
        // Saves a one-action list over day index 2 of plan 654.
        WorkoutLoaderKt.saveEditedWorkoutPlan(WorkoutManager.getInstance(), 654L, 2, Arrays.asList(edited));
        // The saved list is expected in place of the shipped day: one action with a time of 45.
        WorkoutVo vo = WorkoutLoaderKt.loadWorkoutNullable(WorkoutManager.getInstance(), 654L, 2);
        assertEquals(1, vo.getDataList().size());
        assertEquals(45, vo.getDataList().get(0).time);
        // other days of the plan are not touched
        assertEquals(4, WorkoutLoaderKt.loadWorkout(WorkoutManager.getInstance(), 654L, 1).getDataList().size());
        // Index 30 is one past the last day of a 30-day plan, so the nullable loader gives null.
        assertNull(WorkoutLoaderKt.loadWorkoutNullable(WorkoutManager.getInstance(), 653L, 30));
        // Plan 2 is not shipped, so it also gives null.
        assertNull(WorkoutLoaderKt.loadWorkoutNullable(WorkoutManager.getInstance(), 2L, 0));
        // a user's own plan that is not stored gives an empty workout
        assertTrue(WorkoutLoaderKt.loadWorkoutNullable(WorkoutManager.getInstance(), -5L, 0).getDataList().isEmpty());
        // isPlanOrCustom is true for shipped plan 655 and false for -5, which has no stored plan.
        assertTrue(WorkoutManager.getInstance().isPlanOrCustom(app, 655L));
        assertTrue(!WorkoutManager.getInstance().isPlanOrCustom(app, -5L));
    }

    @Test
    public void dislikedExerciseIsReplacedInThePlanDay() {
        // Replacements are stored per plan, here plan 653.
        EditReplaceWorkoutPlanSp sp = new EditReplaceWorkoutPlanSp(653L);
        sp.replaceAction(2, 3);
        sp.replaceAction(3, 5); // an earlier replacement by 3 follows on to 5
        // After both calls, the entry for action 2 points at 5.
        assertEquals(5, sp.getReplaceMap().get(2).getActionId());
        // The applier rewrites the loaded day using the stored replacements.
        WorkoutVo vo = EditReplaceWorkoutPlanSp.applier.apply(
                WorkoutLoaderKt.loadWorkout(WorkoutManager.getInstance(), 653L, 0));
        // Index 1 held action 2 on day one, so it is where the replacement lands.
        ActionListVo replaced = vo.getDataList().get(1);
        assertEquals(5, replaced.actionId);
        // plan 653 runs by time: 10 reps become 30 s
        assertEquals("s", replaced.unit);
        assertEquals(30, replaced.time);
        // Action 1, which was not replaced, is left in place.
        assertEquals(1, vo.getDataList().get(0).actionId);
        // the edited-day keys carry plan id and day after their 20-character prefix
        assertEquals(Long.valueOf(653L), ActionUtilsKt.parseDayAndId("custom_workout_plan_653_2").getFirst());
        assertEquals(Integer.valueOf(2), ActionUtilsKt.parseDayAndId("custom_workout_plan_653_2").getSecond());
    }

    @Test
    public void replacementsShareAMuscleOnePerLevelEasiestFirst() {
        // Squats (legs-glutes): Jumping Jacks (legs, level 1) and Lunges (legs-glutes, level 3) qualify
        WorkoutVo choices = WorkoutSelectorKt.buildWorkout(654L, 2);
        List<ActionListVo> actions = choices.getDataList();
        // Two choices come back, ordered by level: action 1 for 30 s, then action 5 for 10 reps.
        assertEquals(2, actions.size());
        assertEquals(1, actions.get(0).actionId);
        assertEquals(30, actions.get(0).time);
        assertEquals(5, actions.get(1).actionId);
        assertEquals("rep", actions.get(1).unit);
        assertEquals(10, actions.get(1).time);
    }

    @Test
    public void initOutsideTheApplicationIsRefused() {
        try {
            // A base context is not the Application, so init must throw a RuntimeException with
            // this exact message.
            WorkoutManager.init(app.getBaseContext(), new WorkoutConfig.Builder().build());
            // Reaching this line means init accepted the wrong context.
            fail();
        } catch (RuntimeException expected) {
            assertEquals("Init must in Application", expected.getMessage());
        }
    }
}
