package com.evvavo.shap.for_.you.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.drakeet.multitype.MultiTypeAdapter;
import com.evvavo.shap.for_.you.R;
import com.evvavo.shap.for_.you.utils.CustomWorkoutPref;
import com.zjlib.workouthelper.utils.EditedWorkoutPlanSp;
import com.zjlib.workouthelper.utils.WorkoutConfig;
import com.zjlib.workouthelper.vo.ActionListVo;
import com.zjlib.workouthelper.vo.WorkoutVo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import appcontext.AppContextHolder;
import workout.WorkoutLoaderKt;
import workout.WorkoutManager;

@RunWith(RobolectricTestRunner.class)
public class ReplaceExerciseByDislikeActivityTest {

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void aPickedReplacementComparedAndKeptForTheDayIsSavedAsTheDaysPlan() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder.init(app);
        WorkoutManager.init(app, new WorkoutConfig.Builder().build());
        WorkoutVo workout = WorkoutLoaderKt.loadWorkoutNullable(WorkoutManager.getInstance(), 653L, 0);
        int disliked = workout.getDataList().get(0).actionId;
        Intent intent = new Intent(app, ReplaceExerciseByDislikeActivity.class)
                .putExtra("actionDataPosition", 0).putExtra("curWorkoutVo", workout).putExtra("curDay", 0)
                .putExtra("dislikeChoiceBtnId", 1).putExtra("choiceTxt", app.getString(R.string.dislike_too_hard));
        ReplaceExerciseByDislikeActivity screen = Robolectric.buildActivity(ReplaceExerciseByDislikeActivity.class, intent).setup().get();
        assertEquals(app.getString(R.string.da_substitute_1), ((TextView) screen.findViewById(R.id.tv_info)).getText().toString());

        RecyclerView list = screen.findViewById(R.id.rv);
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        list.getChildAt(0).performClick();
        ActionListVo picked = (ActionListVo) ((MultiTypeAdapter) list.getAdapter()).getItems().get(0);
        assertNotEquals(disliked, picked.actionId);
        screen.findViewById(R.id.tv_replace).performClick();
        ShadowLooper.idleMainLooper();
        // The compare page shows both exercises; "this workout only" keeps the swap for the day.
        screen.findViewById(R.id.tv_action_option_previous).performClick();

        await(screen::isFinishing);
        assertEquals(picked.actionId, new EditedWorkoutPlanSp(653L, 0).getActionList().get(0).actionId);
        assertTrue(CustomWorkoutPref.instance.getLastEditTime(653L, 0) > 0);
    }
}
