/*
 * Opens ExerciseInfoActivity through its start helper for the first exercise of plan 653, day 0.
 * The embedded WeightFragment must show that exercise's name and keep the ad slot hidden. A second
 * copy of the activity, launched with no extras, must add no fragment. The app context and
 * WorkoutManager are initialised by hand before the workout is loaded.
 */
package com.evvavo.shap.for_.you.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.evvavo.shap.for_.you.R;
import com.zjlib.workouthelper.utils.WorkoutConfig;
import com.zjlib.workouthelper.vo.ActionListVo;
import com.zjlib.workouthelper.vo.WorkoutVo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import app.home.WeightFragment;
import workout.WorkoutLoaderKt;
import workout.WorkoutManager;

@RunWith(RobolectricTestRunner.class)
public class ExerciseInfoActivityTest {

    @Test
    public void opensTheExerciseOfTheDialogWithoutABannerAndStaysEmptyWithoutExtras() {
        Application app = RuntimeEnvironment.getApplication();
        // Both are initialised before the workout is loaded, because the loader reads through
        // WorkoutManager's instance.
        appcontext.AppContextHolder.init(app);
        WorkoutManager.init(app, new WorkoutConfig.Builder().build());
        WorkoutVo workout = WorkoutLoaderKt.loadWorkoutNullable(WorkoutManager.getInstance(), 653L, 0);
        ActionListVo action = workout.getDataList().get(0);

        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // start is given a plain Activity and only leaves its intent on record. That intent then
        // builds the screen, so the test covers both the extras start writes and how the screen
        // reads them.
        ExerciseInfoActivity.start(caller, workout, action);
        Intent opened = Shadows.shadowOf(caller).getNextStartedActivity();
        ExerciseInfoActivity screen = Robolectric.buildActivity(ExerciseInfoActivity.class, opened).setup().get();
        WeightFragment page = (WeightFragment) screen.getSupportFragmentManager().findFragmentById(R.id.weight_fragment);
        TextView name = page.getView().findViewById(R.id.misc_video_name);
        // The expected name comes from the workout's exercise map, keyed by the chosen action's
        // id.
        assertEquals(workout.getExerciseVoMap().get(action.actionId).name, name.getText().toString());
        // Ads never fill, so the banner's place stays hidden.
        assertEquals(View.GONE, page.getView().findViewById(R.id.misc_video_ad).getVisibility());

        // Built with no intent extras, the screen adds nothing to the weight_fragment slot.
        ExerciseInfoActivity empty = Robolectric.buildActivity(ExerciseInfoActivity.class).setup().get();
        assertNull(empty.getSupportFragmentManager().findFragmentById(R.id.weight_fragment));
    }
}
