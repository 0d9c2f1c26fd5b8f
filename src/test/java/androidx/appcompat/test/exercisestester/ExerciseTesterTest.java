/*
 * Robolectric tests of the exercise list and detail screens. allExercises builds one workout from
 * every shipped exercise id, and each test that needs data stores it with TtsConfig.setSpeaker
 * before starting a screen. The screens read it from there: without it, the list is empty and
 * shows a toast, and the detail screen finishes. Detail is opened from the list's started Intent
 * or from one built with the same extra_exercise_id.
 */
package androidx.appcompat.test.exercisestester;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evvavo.shap.for_.you.R;
import com.zj.lib.guidetips.ExerciseVo;
import com.zjlib.workouthelper.utils.WorkoutConfig;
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
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import app.exercise.tips.TtsConfig;
import exercisedata.ExerciseRepository;
import workout.WorkoutManager;

@RunWith(RobolectricTestRunner.class)
public class ExerciseTesterTest {

    @After
    public void tearDown() {
        // TtsConfig holds the workout across tests; clearing it matters for the test that expects
        // no speaker.
        TtsConfig.INSTANCE.setSpeaker(null);
    }

    /** The whole shipped catalogue as one workout, the way the debug menu builds it. */
    private static WorkoutVo allExercises(Application app) {
        // WorkoutManager must be initialised before getInstance is used to build the workout.
        WorkoutManager.init(app, new WorkoutConfig.Builder().build());
        Map<Integer, ExerciseVo> shipped = ExerciseRepository.Companion.getExerciseVos(app, Locale.ENGLISH);
        List<ActionListVo> actions = new ArrayList<>();
        // Only the action ids are set; every other ActionListVo field keeps its default.
        for (Integer id : shipped.keySet()) {
            ActionListVo action = new ActionListVo();
            action.actionId = id;
            actions.add(action);
        }
        return WorkoutManager.getInstance().buildWorkoutFromList(app, 1L, actions);
    }

    @Test
    public void listsTheShippedExercisesByIdAndOpensOneThatStepsToTheNext() {
        Application app = RuntimeEnvironment.getApplication();
        WorkoutVo workout = allExercises(app);
        // More than one exercise is needed so the detail screen has a next one to step to.
        assertTrue(workout.getExerciseVoMap().size() > 1);
        TtsConfig.INSTANCE.setSpeaker(workout);

        AllExerciseActivity list = Robolectric.buildActivity(AllExerciseActivity.class).setup().get();
        RecyclerView recycler = list.findViewById(R.id.all_exercise_recycler);
        // The explicit measure and layout make the recycler create its rows, so getChildAt(0)
        // returns the first one.
        recycler.measure(0, 0);
        recycler.layout(0, 0, 1080, 4000);
        assertEquals(workout.getExerciseVoMap().size(), recycler.getAdapter().getItemCount());
        TextView firstTitle = recycler.getChildAt(0).findViewById(R.id.titleTextView);
        // The list is expected in ascending id order, and a row title is the id, a dash and the
        // name; an exercise with id 7 named Plank would read 7-Plank.
        ExerciseVo lowest = workout.getExerciseVoMap().values().stream().min((a, b) -> a.id - b.id).get();
        assertEquals(lowest.id + "-" + lowest.name, firstTitle.getText().toString());

        recycler.getChildAt(0).performClick();
        // The click starts the detail as a separate activity, recorded on the shadow rather than
        // launched, so the test checks its class and extra.
        Intent opened = org.robolectric.Shadows.shadowOf(list).getNextStartedActivity();
        assertEquals(ExerciseDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(lowest.id, opened.getIntExtra("extra_exercise_id", -1));

        // The detail screen is built from that same Intent, so it reads the id the list put in.
        ActivityController<ExerciseDetailActivity> detail = Robolectric.buildActivity(ExerciseDetailActivity.class, opened).setup();
        ExerciseDetailActivity screen = detail.get();
        assertEquals(lowest.name, screen.getSupportActionBar().getTitle().toString());
        RecyclerView content = screen.findViewById(R.id.content_recycler);
        // One row for the exercise plus one per coach tip.
        assertEquals(1 + lowest.coachTips.size(), content.getAdapter().getItemCount());

        screen.findViewById(R.id.nextButton).performClick();
        // Next is expected to go to the smallest id above the current one, so gaps in the ids do
        // not matter.
        ExerciseVo second = workout.getExerciseVoMap().values().stream().filter(e -> e.id > lowest.id)
                .min((a, b) -> a.id - b.id).get();
        assertEquals(second.name, screen.getSupportActionBar().getTitle().toString());
        assertEquals(android.view.View.VISIBLE, screen.findViewById(R.id.previousButton).getVisibility());
        screen.findViewById(R.id.previousButton).performClick();
        // Back on the lowest id, the previous button is hidden again.
        assertEquals(android.view.View.GONE, screen.findViewById(R.id.previousButton).getVisibility());
        detail.pause().stop().destroy();
    }

    @Test
    public void openedOnTheLastExerciseItOffersNoNext() {
        Application app = RuntimeEnvironment.getApplication();
        WorkoutVo workout = allExercises(app);
        TtsConfig.INSTANCE.setSpeaker(workout);
        // Opening the exercise with the highest id directly, without the list, must hide Next.
        int highest = workout.getExerciseVoMap().values().stream().mapToInt(e -> e.id).max().getAsInt();
        Intent intent = new Intent(app, ExerciseDetailActivity.class).putExtra("extra_exercise_id", highest);
        ExerciseDetailActivity screen = Robolectric.buildActivity(ExerciseDetailActivity.class, intent).setup().get();
        assertEquals(android.view.View.GONE, screen.findViewById(R.id.nextButton).getVisibility());
    }

    @Test
    public void withoutALoadedWorkoutTheListSaysSoAndTheDetailCloses() {
        // No speaker is set here, and tearDown cleared any set by another test.
        AllExerciseActivity list = Robolectric.buildActivity(AllExerciseActivity.class).setup().get();
        // Runs the main looper so the posted toast is shown before it is read.
        ShadowLooper.idleMainLooper();
        assertEquals("No exercise data found", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((RecyclerView) list.findViewById(R.id.all_exercise_recycler)).getAdapter().getItemCount());

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExerciseDetailActivity.class)
                .putExtra("extra_exercise_id", 1);
        // Only create is run; the activity finishes there, and it must not have stored a speaker
        // on the way.
        ExerciseDetailActivity detail = Robolectric.buildActivity(ExerciseDetailActivity.class, intent).create().get();
        assertTrue(detail.isFinishing());
        assertNull(TtsConfig.INSTANCE.getSpeaker());
    }
}
