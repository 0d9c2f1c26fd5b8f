/*
 * Drives the workout edit screen for plan 653 day 0 under Robolectric. It reads the exercise at
 * adapter position 1 and taps that row, which starts the replace screen for a result. It builds
 * that screen from the recorded intent, picks the first listed exercise with a different id and
 * confirms. It then hands the picker's result back to the edit screen and saves. The check reads
 * the saved day through EditedWorkoutPlanSp, so the edit screen must receive the result before
 * save is tapped.
 */
package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.evvavo.shap.for_.you.R;
import com.evvavo.shap.for_.you.activity.EditWorkoutActivity;
import com.evvavo.shap.for_.you.activity.ReplaceExerciseActivity;
import com.zjlib.workouthelper.utils.EditedWorkoutPlanSp;
import com.zjlib.workouthelper.vo.ActionListVo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

import cache.EditedWorkoutCache;

/** Job 9: in the edit screen of plan 653 day 0, an exercise is replaced through the replace screen and the day keeps the new one. */
@RunWith(RobolectricTestRunner.class)
public class ReplaceExerciseJobTest {

    @After
    public void cacheBack() {
        // Clears the in-memory edited-workout cache after every test, so a day edited here does
        // not carry over into later tests in the same process.
        EditedWorkoutCache.set(null, null);
    }

    @Test
    public void replacedExerciseIsSavedInThatDaysPlan() throws Exception {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), EditWorkoutActivity.class)
                .putExtra("workout_id", 653L).putExtra("workout_day", 0);
        EditWorkoutActivity edit = Robolectric.buildActivity(EditWorkoutActivity.class, start).setup().get();
        RecyclerView rows = BrowseJobTest.waitForRows(edit.findViewById(R.id.edit_list));
        // Adapter item 1 and list child 1 are taken as the same exercise; RecyclerView children
        // are the laid-out rows, so this holds only while the list is unscrolled.
        int before = ((ActionListVo) ((com.drakeet.multitype.MultiTypeAdapter) rows.getAdapter()).getItems().get(1)).actionId;
        rows.getChildAt(1).findViewById(R.id.ly_action_content).performClick();
        // Robolectric records startActivityForResult instead of launching anything; the recorded
        // intent is reused to build the picker and again to route its result back.
        ShadowActivity.IntentForResult replace = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(ReplaceExerciseActivity.class.getName(), replace.intent.getComponent().getClassName());

        ReplaceExerciseActivity picker = Robolectric.buildActivity(ReplaceExerciseActivity.class, replace.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView choices = BrowseJobTest.waitForRows(picker.findViewById(R.id.rvList));
        int other = 0;
        while (((ActionListVo) ((com.drakeet.multitype.MultiTypeAdapter) choices.getAdapter()).getItems().get(other)).actionId == before) other++;
        choices.getChildAt(other).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        picker.findViewById(R.id.set_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());

        // Calls the edit screen's onActivityResult with the picker's result intent, as the system
        // would on return; without it, save would store the old exercise.
        shadowOf(edit).receiveResult(replace.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        edit.findViewById(R.id.edit_save).performClick();
        // Reads the day back from storage through a fresh EditedWorkoutPlanSp rather than from the
        // screen, so the check covers what save wrote.
        List<ActionListVo> saved = new EditedWorkoutPlanSp(653L, 0).getActionList();
        assertNotEquals(before, saved.get(1).actionId);
    }
}
