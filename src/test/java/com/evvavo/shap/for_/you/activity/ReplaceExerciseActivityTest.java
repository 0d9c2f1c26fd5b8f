package com.evvavo.shap.for_.you.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evvavo.shap.for_.you.R;
import com.zjlib.workouthelper.utils.WorkoutConfig;
import com.zjlib.workouthelper.vo.ActionListVo;
import com.zjlib.workouthelper.vo.WorkoutVo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import appcontext.AppContextHolder;
import cache.EditedWorkoutCache;
import workout.WorkoutLoaderKt;
import workout.WorkoutManager;

@RunWith(RobolectricTestRunner.class)
public class ReplaceExerciseActivityTest {

    @After
    public void tearDown() {
        EditedWorkoutCache.set(null, null);
    }

    @Test
    public void aPickedExerciseSavedInItsInfoDialogReplacesTheEditedAction() {
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder.init(app);
        WorkoutManager.init(app, new WorkoutConfig.Builder().build());
        assertTrue(Robolectric.buildActivity(ReplaceExerciseActivity.class).setup().get().isFinishing());

        WorkoutVo workout = WorkoutLoaderKt.loadWorkoutNullable(WorkoutManager.getInstance(), 653L, 0);
        ActionListVo edited = workout.getDataList().get(0);
        EditedWorkoutCache.set(workout, edited);
        ReplaceExerciseActivity screen = Robolectric.buildActivity(ReplaceExerciseActivity.class).setup().get();
        assertEquals(workout.getExerciseVoMap().get(edited.actionId).name,
                ((TextView) screen.findViewById(R.id.tvTitle)).getText().toString());
        RecyclerView list = screen.findViewById(R.id.rvList);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        assertEquals(WorkoutManager.getInstance().getExerciseMap(app).size(), list.getAdapter().getItemCount());

        // The second exercise of the list, opened in its info dialog, one step up, saved.
        list.getChildAt(1).performClick();
        ShadowLooper.idleMainLooper();
        ActionListVo picked = (ActionListVo) ((com.drakeet.multitype.MultiTypeAdapter) list.getAdapter()).getItems().get(1);
        screen.findViewById(R.id.increase_button).dispatchTouchEvent(
                android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 0, 0, 0));
        screen.findViewById(R.id.increase_button).dispatchTouchEvent(
                android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 0, 0, 0));
        screen.findViewById(R.id.edit_button).performClick();

        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(screen).getResultCode());
        ActionListVo result = (ActionListVo) Shadows.shadowOf(screen).getResultIntent().getSerializableExtra("editAction");
        assertEquals(picked.actionId, result.actionId);
        assertEquals(picked.unit, result.unit);
        assertEquals(picked.time + ("s".equals(picked.unit) ? 5 : 1), result.time);
    }
}
