/*
 * Runs a whole dislike-and-replace flow. ActionActivity plays day 0 of plan 653. The dislike
 * button and the too-hard reason on its first exercise open ReplaceExerciseByDislikeActivity,
 * where the test picks the first suggestion, confirms it and keeps the swap for that day only. It
 * then checks that the edited plan for plan 653, day 0 starts with the picked exercise and that an
 * edit time was recorded. await mixes real sleeps with main-looper drains, so work that completes
 * outside the looper can land.
 */
package com.evvavo.shap.for_.you.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.drakeet.multitype.MultiTypeAdapter;
import com.evvavo.shap.for_.you.R;
import com.evvavo.shap.for_.you.utils.CustomWorkoutPref;
import com.zjlib.workouthelper.utils.EditedWorkoutPlanSp;
import com.zjlib.workouthelper.vo.ActionListVo;
import com.zjlib.workouthelper.vo.WorkoutVo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.home.DoActionFragment;
import app.theme.CountdownTimer;
import stats.model.DayStats;
import workout.WorkoutLoaderKt;
import workout.WorkoutManager;

@RunWith(RobolectricTestRunner.class)
public class ReplaceExerciseByDislikeActivityTest {

    /**
     * Polls up to 200 times, sleeping 25 ms and draining the main looper on each pass, so it waits
     * about five seconds at most. The final assert fails the test if the condition never became
     * true, rather than returning quietly.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.getAsBoolean());
    }

    @After
    public void stopWorkout() {
        // The player and its one-second timer are process-wide: leave none running to other tests.
        if (workoutScreen != null) workoutScreen.pause().stop().destroy();
        CountdownTimer.getInstance().stop();
    }

    private ActivityController<ActionActivity> workoutScreen;

    @Test
    public void aPickedReplacementComparedAndKeptForTheDayIsSavedAsTheDaysPlan() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WorkoutVo workout = WorkoutLoaderKt.loadWorkoutNullable(WorkoutManager.getInstance(), 653L, 0);
        int disliked = workout.getDataList().get(0).actionId;
        // Day 0 of plan 653 runs; on its first exercise the user dislikes it as too hard.
        DayStats day = new DayStats();
        // These values travel to ActionActivity in the extra_back_data extra, next to the workout.
        day.setCount(1);
        day.setPriority(0);
        day.setTimestamp(653L);
        workoutScreen = Robolectric.buildActivity(ActionActivity.class, new Intent(app, ActionActivity.class)
                .putExtra("extra_workout", workout).putExtra("extra_back_data", day)).setup();
        ActionActivity action = workoutScreen.get();
        // Each poll also moves the main looper's clock forward one second, letting countdowns
        // posted before the exercise page run out. Polling ends once DoActionFragment fills the
        // fragment container.
        await(() -> {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            return action.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer) instanceof DoActionFragment;
        });
        View page = action.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer).requireView();
        // Dislike brings up the reason choices; idling lets them appear before too-hard is
        // clicked.
        page.findViewById(R.id.iv_dislike).performClick();
        ShadowLooper.idleMainLooper();
        page.findViewById(R.id.tv_too_hard).performClick();
        // Robolectric does not launch the next activity on its own, so the replace screen is built
        // by hand from the intent ActionActivity recorded.
        Intent intent = shadowOf(action).getNextStartedActivity();
        ReplaceExerciseByDislikeActivity screen = Robolectric.buildActivity(ReplaceExerciseByDislikeActivity.class, intent).setup().get();
        assertEquals(app.getString(R.string.da_substitute_1), ((TextView) screen.findViewById(R.id.tv_info)).getText().toString());

        RecyclerView list = screen.findViewById(R.id.rv);
        // The suggestion list fills in later, so it is polled until the adapter has at least one
        // item.
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        // Measuring and laying out in a fixed 1080 by 4000 box creates the row views; without a
        // layout pass, getChildAt(0) would return null.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        list.getChildAt(0).performClick();
        // The item behind the first row, read from the adapter. It must differ from the disliked
        // exercise, or the swap would change nothing.
        ActionListVo picked = (ActionListVo) ((MultiTypeAdapter) list.getAdapter()).getItems().get(0);
        assertNotEquals(disliked, picked.actionId);
        screen.findViewById(R.id.tv_replace).performClick();
        ShadowLooper.idleMainLooper();
        // The compare page shows both exercises; "this workout only" keeps the swap for the day.
        screen.findViewById(R.id.tv_action_option_previous).performClick();

        // The checks run only once the screen is finishing, so they see the state the flow leaves
        // behind.
        await(screen::isFinishing);
        assertEquals(picked.actionId, new EditedWorkoutPlanSp(653L, 0).getActionList().get(0).actionId);
        assertTrue(CustomWorkoutPref.instance.getLastEditTime(653L, 0) > 0);
    }
}
