/*
 * Records day progress through WorkoutUtils and reads it back through LevelProgressKt's functions
 * and the LevelProgress and DayProgress objects, which must agree. Plan ids 653, 654 and 655 map
 * to levels 0, 1 and 2, each with 30 days. Further tests cover WorkoutCatalog lookups and
 * WorkoutRecommender results. setUp registers the context and initialises WorkoutManager with a
 * default config before any call.
 */
package app.progress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.evvavo.shap.for_.you.data.WorkoutCatalog;
import com.evvavo.shap.for_.you.data.WorkoutRecommender;
import com.evvavo.shap.for_.you.utils.ProgressPref;
import com.zjlib.workouthelper.utils.WorkoutConfig;
import com.zjlib.workouthelper.vo.ActionListVo;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.plan.AppState;
import app.prefs.UserPrefs;
import app.prefs.WorkoutUtils;
import appcontext.AppContextHolder;
import workout.WorkoutData2;
import workout.WorkoutListData;
import workout.WorkoutManager;

/** Day and progress rules of the 30-day plans, the catalog's plan ids and the recommender. */
@RunWith(RobolectricTestRunner.class)
public class PlanProgressRulesTest {
    private Application ctx;

    @Before
    public void setUp() {
        ctx = RuntimeEnvironment.getApplication();
        AppContextHolder.init(ctx);
        WorkoutManager.init(ctx, new WorkoutConfig.Builder().build());
        // ProgressPref.instance and AppState's progress map are process-wide. Clearing both keeps
        // one test's recorded days from showing up in the next.
        ProgressPref.instance.clear();
        AppState.getInstance().progressMap.clear();
    }

    @Test
    public void nextDaySkipsFinishedDaysAndResetStartsOver() {
        // Marks days 0 and 1 of plan 653 and day 0 of plan 654 with 100, the value getItemProgress
        // later reports for a finished day.
        WorkoutUtils.recordProgress(ctx, 653L, 0, 1000, 100);
        WorkoutUtils.recordProgress(ctx, 653L, 1, 1000, 100);
        WorkoutUtils.recordProgress(ctx, 654L, 0, 1000, 100);
        WorkoutUtils.saveLevelPos(ctx, 0);
        UserPrefs.commitInt(ctx, WorkoutUtils.levelDayKey(ctx, 0), 0);

        // With days 0 and 1 done, the next open day is index 2 and 28 of 30 remain. The percent
        // uses integer division: 200 / 30 = 6.
        assertEquals(2, LevelProgressKt.findNextDayIndex(ctx, 653L));
        assertEquals(28, LevelProgressKt.countUnfinished(ctx, 653L));
        LevelProgress progress = new LevelProgress(ctx);
        assertEquals(2, progress.getNextDayIndex());
        assertEquals(28, progress.getUnfinishedCount());
        assertEquals(200 / 30, progress.getProgressPercent());
        assertEquals(100, progress.getItemProgress(progress.getItems().get(1)));
        // the plan picked by level 1 only counts its own day
        assertEquals(29, new DayProgress(1, ctx).getUnfinishedCount());

        // Resetting plan 653 clears all its days and the last-day marker, which then reads -1.
        // Plan 654's finished day stays in place.
        WorkoutUtils.resetProgress(ctx, 653L);
        assertEquals(30, LevelProgressKt.countUnfinished(ctx, 653L));
        assertEquals(-1, WorkoutUtils.getLastDay(ctx));
        assertEquals(0, LevelProgressKt.findNextDayIndex(ctx, 653L));
        assertEquals(29, LevelProgressKt.countUnfinished(ctx, 654L));
    }

    @Test
    public void restDaysLevelsAndLastDayOnlyMoveForward() {
        // Index 3 of plan 653 is a rest day and day 0 is not; index 30, one past the last day, is
        // not a rest day either.
        assertTrue(LevelProgressKt.isRestDay(ctx, 653L, 3));
        assertFalse(LevelProgressKt.isRestDay(ctx, 653L, 0));
        assertFalse(LevelProgressKt.isRestDay(ctx, 653L, 30));
        // Levels 1 and 2 map to plans 654 and 655, and an unknown level such as 7 falls back to
        // 653.
        assertEquals(654L, LevelProgressKt.getPlanIdForLevel(ctx, 1));
        assertEquals(655L, LevelProgressKt.getPlanIdForLevel(ctx, 2));
        assertEquals(653L, LevelProgressKt.getPlanIdForLevel(ctx, 7));

        // saveLastDayIfHigher stores the current day position for the level only when it exceeds
        // the stored one. After 5, the later 3 is ignored, and a level never written reads -1.
        WorkoutUtils.saveLevelPos(ctx, 2);
        WorkoutUtils.saveDayPos(ctx, 5);
        WorkoutUtils.saveLastDayIfHigher(ctx, 2);
        WorkoutUtils.saveDayPos(ctx, 3);
        WorkoutUtils.saveLastDayIfHigher(ctx, 2);
        assertEquals(5, WorkoutUtils.getLastDayForLevel(ctx, 2));
        assertEquals(-1, WorkoutUtils.getLastDayForLevel(ctx, 0));
    }

    @Test
    public void catalogPlanIndexAndIds() {
        WorkoutCatalog catalog = WorkoutCatalog.INSTANCE;
        // An id outside the plans, such as 38, gets index 0, the same as 653, and 652 is not a
        // plan id.
        assertEquals(0, catalog.getPlanIndex(653L));
        assertEquals(1, catalog.getPlanIndex(654L));
        assertEquals(2, catalog.getPlanIndex(655L));
        assertEquals(0, catalog.getPlanIndex(38L));
        assertTrue(catalog.isPlanId(655L) && !catalog.isPlanId(652L));
        // getIdList returns a list for key 813 but the value 0L for 825, so the test casts the
        // result before using it as a list.
        assertTrue(((List<?>) catalog.getIdList(813)).contains(969L));
        assertEquals(0L, catalog.getIdList(825));
        assertTrue(catalog.isMainWorkout(1163L) && !catalog.isMainWorkout(651L));
        assertTrue(catalog.isExtraWorkout(651L) && catalog.isExtraWorkout(1090L) && !catalog.isExtraWorkout(2L));
        // A label is the level name plus a one-based day, so level 1 with index 2 gives Day 3. An
        // unknown level, 9, leaves the name empty.
        assertEquals("Intermediate Level-Day 3", catalog.getDayLabel(ctx, 1, 2));
        assertEquals("-Day 1", catalog.getDayLabel(ctx, 9, 0));
        assertEquals("Abs Beginner", catalog.getWorkoutName(ctx, 38L));
        // Unlocking is available until recordLockTime stores a time for that id.
        assertTrue(catalog.isUnlockAvailable(ctx, 38L));
        catalog.recordLockTime(ctx, 38L);
        assertFalse(catalog.isUnlockAvailable(ctx, 38L));
    }

    @Test
    public void durationEstimateAndRecommendations() {
        // Two actions: 30 seconds with 20 seconds of rest, and 12 repetitions. With the flag true
        // the estimate is 86.
        List<ActionListVo> actions = Arrays.asList(new ActionListVo(1, 30, "s", 20), new ActionListVo(2, 12, "rep", 0));
        assertEquals(86, app.plan.WorkoutUtils.estimateDuration(ctx, actions, true));
        // Only the record for day 1 counts, so countCompleted returns its 30 rather than the 40
        // from day 10.
        WorkoutUtils.recordProgress(ctx, 5L, 10, 2, 40);
        WorkoutUtils.recordProgress(ctx, 5L, 1, 3, 30);
        assertEquals(30, app.plan.WorkoutUtils.countCompleted(ctx, 5L, 1));

        WorkoutData2 abs = new WorkoutData2(38L, "Abs Beginner", "", 1, 1, 0, 0);
        // Four recommendations come back and none is the workout passed in. Part 1 gives four
        // workouts whose tags map to level 1.
        List<WorkoutData2> alike = WorkoutRecommender.INSTANCE.recommendWorkouts(ctx, abs);
        assertEquals(4, alike.size());
        for (WorkoutData2 workout : alike) assertTrue(workout.getId() != 38L);
        List<WorkoutData2> byPart = WorkoutRecommender.INSTANCE.recommendByParts(ctx, Collections.singletonList(1));
        assertEquals(4, byPart.size());
        for (WorkoutData2 workout : byPart) assertEquals(1, WorkoutCatalog.INSTANCE.toLevel(workout.getTag()));
        // The one unfinished course found for workout 38 has id 380.
        List<WorkoutListData> courses = WorkoutRecommender.INSTANCE.findUnfinishedCourses(ctx, abs);
        assertEquals(1, courses.size());
        assertEquals(380L, courses.get(0).id);
    }
}
