package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evvavo.shap.for_.you.R;
import com.evvavo.shap.for_.you.activity.ExerciseResultActivity;
import com.evvavo.shap.for_.you.activity.LWHistoryActivity;
import com.zjlib.thirtydaylib.vo.TdWorkout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;

import app.exercise.ui.WorkoutHistoryAdapter;
import app.ids.ViewIds;
import app.plan.HistoryRepository;
import app.prefs.UserPrefs;
import app.zenleno.ZenleNoRepository;
import cn.carbswang.android.numberpickerview.library.NumberPickerView;
import stats.model.DayStats;

/** Job 8: on the result screen a weight picked in the weight row is stored, the ribbon falls once the reminder panel closes; back leads to the history. */
@RunWith(RobolectricTestRunner.class)
public class ResultJobTest {

    @Test
    public void aWeightPickedOnTheResultScreenIsStoredThenTheHistoryListsTheWorkout() {
        // The history holds a workout of 16 December last year.
        Calendar ended = Calendar.getInstance();
        ended.set(ended.get(Calendar.YEAR) - 1, Calendar.DECEMBER, 16, 10, 0);
        HistoryRepository.addWorkout(RuntimeEnvironment.getApplication(), new TdWorkout(ended.getTimeInMillis(),
                ended.getTimeInMillis(), 600_000, 0, 653, 0, 0, 0, 0, 3, 3, 600, 48.0, 0));
        DayStats back = new DayStats(); // as ActionActivity hands it on: day 1 of plan 653
        back.setPriority(0);
        back.setTimestamp(653);
        Intent start = new Intent(RuntimeEnvironment.getApplication(), ExerciseResultActivity.class).putExtra("extra_back_data", back);
        ExerciseResultActivity result = Robolectric.buildActivity(ExerciseResultActivity.class, start).setup().get();
        ShadowLooper.idleMainLooper();

        View weightRow = find(result.getWindow().getDecorView(), ViewIds.weight_unit_kg);
        assertNotNull("no weight row", weightRow);
        ((View) weightRow.getParent()).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        // In the unit the picker opens with (lb unless kg was chosen): 160.5 lb, or 72.5 kg (the wheels start at 44 lb, 20 kg).
        boolean lb = ((NumberPickerView) picker.findViewById(R.id.picker_unit)).getValue() == 1;
        ((NumberPickerView) picker.findViewById(R.id.picker_lbs)).setValue(lb ? 160 - 44 : 72 - 20);
        ((NumberPickerView) picker.findViewById(R.id.picker_oz)).setValue(5);
        picker.findViewById(R.id.text_next).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(lb ? 0 : 1, UserPrefs.getWeightUnit(result));
        assertEquals(lb ? 160.5 : 72.5 * 2.2046, ZenleNoRepository.INSTANCE.getLatestWeight(result), 0.1); // kept in lb
        // Once the reminder panel is closed, the ribbon falls in its frame.
        result.findViewById(R.id.tv_cancel).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, ((ViewGroup) result.findViewById(R.id.fl_confetti)).getChildCount());

        // Back leaves for the history, where WorkoutHistoryAdapter shows the workout's day and calories.
        View arrow = result.findViewById(R.id.back_iv);
        assertTrue("the back arrow does not show", arrow.getHeight() > 0 && ((android.widget.ImageView) arrow).getDrawable() != null);
        arrow.performClick();
        LWHistoryActivity history = Robolectric.buildActivity(LWHistoryActivity.class, shadowOf(result).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        RecyclerView list = (RecyclerView) ((ViewGroup) history.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(WorkoutHistoryAdapter.class, list.getAdapter().getClass());
        String day = ((TextView) find(list, R.id.workout_time)).getText().toString();
        assertTrue(day, day.startsWith("Dec 16, " + ended.get(Calendar.YEAR)));
        assertTrue(((TextView) find(list, R.id.workout_count)).getText().toString().startsWith("48.0"));
    }

    /** The view with that id, looking into recycler rows too (laid out first). */
    private static View find(View view, int id) {
        if (view.getId() == id) return view;
        if (view instanceof RecyclerView) {
            view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, 1080, 8000);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), id);
                if (found != null) return found;
            }
        }
        return null;
    }
}
