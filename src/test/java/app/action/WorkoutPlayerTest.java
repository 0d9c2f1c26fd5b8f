/*
 * Robolectric tests of WorkoutActivity through TwoActionWorkout, which builds a fixed two-action
 * workout. CountdownTimer is disabled after setup, so tick posts TimerEvents on EventBus with the
 * current WorkoutState, while advance moves the main looper clock for the views that count on it;
 * second does one of each. spoken reads what the shadow TextToSpeech was given. The tests check
 * the page order and timing, extending the rest, pausing, the info page and recreating the
 * activity.
 */
package app.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;

import com.evvavo.shap.for_.you.R;
import com.zj.lib.guidetips.ExerciseVo;
import com.zj.lib.tts.TtsEngine;
import com.zj.lib.tts.TtsManager;
import com.zjlib.workouthelper.vo.ActionListVo;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.data.SharedData;
import app.event.TimerEvent;
import app.theme.ActionCountStore;
import app.theme.CountdownTimer;
import app.theme.WorkoutState;

/** The workout screen's pages: ready, exercise and rest on the countdown, with voice. */
@RunWith(RobolectricTestRunner.class)
public class WorkoutPlayerTest {

    /** A two-action workout: 3 s of squats with 5 s of rest after, then 3 s of lunges. */
    public static class TwoActionWorkout extends WorkoutActivity {
        /**
         * ORed in, so a later call with false cannot clear a finish already reported.
         */
        boolean workoutFinished;

        @Override
        protected SharedData createWorkout() {
            SharedData data = new SharedData();
            // Exercises are matched to these actions by id, so the ids here and in exercise must
            // agree.
            data.actionList.add(new ActionListVo(1, 3, "s", 5));
            data.actionList.add(new ActionListVo(2, 3, "s", 0));
            data.exercises.add(exercise(1, "Squats"));
            data.exercises.add(exercise(2, "Lunges"));
            return data;
        }

        @Override
        protected void onActionFinished(boolean finishWorkout) {
            workoutFinished |= finishWorkout;
        }
    }

    private static ExerciseVo exercise(int id, String name) {
        ExerciseVo vo = new ExerciseVo();
        vo.id = id;
        vo.name = name;
        // Unit s makes each exercise a timed one.
        vo.unit = "s";
        return vo;
    }

    private Context context;
    private ActivityController<TwoActionWorkout> controller;
    private TwoActionWorkout activity;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Code run by the activity reads the context from AppContextHolder, so it must be set
        // before the activity is built.
        appcontext.AppContextHolder.init(context);
        TtsManager.getInstance().updateContext(context);
        controller = Robolectric.buildActivity(TwoActionWorkout.class);
        // Set on the activity before setup, so the theme is in place when it is created.
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        controller.setup();
        activity = controller.get();
        // The test drives the seconds itself (tick), as CountdownTimer's thread would.
        CountdownTimer.getInstance().disable();
        // Runs work that setup posted, so each test starts on a settled ready page.
        idle();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        // Releases the TTS engine so it does not carry into the next test.
        TtsManager.getInstance().release(context);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void advance(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** One CountdownTimer tick for the page showing. */
    private void tick(int times) {
        for (int i = 0; i < times; i++) {
            // Counts restart at 1 on each tick call, and each event carries the state at the
            // moment it is posted, so ticks after a page change carry the new page's state.
            EventBus.getDefault().post(new TimerEvent(i + 1, 0, WorkoutState.instance.getState()));
            idle();
        }
    }

    /** Seconds of the workout: a tick, then a second of the clock (the countdown views). */
    private void second(int times) {
        for (int i = 0; i < times; i++) {
            tick(1);
            advance(1);
        }
    }

    private List<String> spoken() {
        // A copy, so a list taken earlier keeps its length while more is spoken.
        return new ArrayList<>(shadowOf(TtsEngine.getInstance(context).textToSpeech).getSpokenTextList());
    }

    private void toRestPage() {
        // Ten seconds end the ready page, then six ticks, three count-in and three of exercise,
        // end the first action.
        second(10);
        tick(6);
    }

    @Test
    public void readyThenExerciseThenRestThenNextExerciseOnTheCountdown() {
        assertTrue(activity.currentFragment instanceof ReadyFragment);
        second(1);
        // The first exercise's name is spoken during the ready countdown.
        assertTrue(spoken().toString(), spoken().contains("Squats"));

        // The ready countdown (10 s) runs out: the exercise starts.
        second(9);
        assertTrue(activity.currentFragment instanceof ActionFragment);
        // WorkoutState reads 1 once the exercise page shows.
        assertEquals(1, WorkoutState.instance.getState());

        // Three count-in seconds, three seconds of exercise, then the action ends.
        tick(5);
        assertTrue(activity.currentFragment instanceof ActionFragment);
        tick(1);
        assertTrue(activity.currentFragment instanceof RestFragment);
        // The three count-in ticks are not counted as exercise time, and the action index is now
        // 1, the second action.
        assertEquals(3, activity.workout.getExerciseTime());
        assertEquals(1, activity.workout.getActionIndex());

        // The rest says what comes next, counts its last seconds aloud and then starts it.
        List<String> atRest = spoken();
        assertTrue(atRest.toString(), atRest.contains("Lunges"));
        // After four of the five rest seconds, exactly 3, 2 and 1 have been spoken since the rest
        // began.
        second(4);
        List<String> lastSeconds = spoken().subList(atRest.size(), spoken().size());
        assertEquals(java.util.Arrays.asList("3", "2", "1"), lastSeconds);
        second(1);
        assertTrue(activity.currentFragment instanceof ActionFragment);
        // The workout records the full 5 s of rest when it runs out on its own.
        assertEquals(5, activity.workout.getRestTime());
        assertEquals("Lunges", activity.workout.getCurrentExercise().name);
    }

    @Test
    public void restIsTheActionsRestAndMoreTimeIsCappedAcrossTheWorkout() {
        toRestPage();
        RestFragment rest = (RestFragment) activity.currentFragment;
        // The rest length comes from the action's rest of 5 s.
        assertEquals(5, rest.totalRestTime);

        View add = rest.addRestTimeText;
        add.performClick();
        // One press adds 20 s to both the total and the remaining rest, 5 to 25, since no rest
        // second has passed yet.
        assertEquals(25, rest.totalRestTime);
        assertEquals(25, rest.currentRestTime);
        assertEquals(View.INVISIBLE, add.getVisibility());
        assertNull(ShadowToast.getLatestToast());

        // The fourth press in a workout still adds the time but says the limit is reached.
        ActionCountStore.saveCount(context, 3);
        // performClick works although the view is invisible.
        add.performClick();
        assertEquals(45, rest.totalRestTime);
        assertEquals(context.getString(R.string.max_tried), ShadowToast.getTextOfLatestToast());
        assertEquals(4, ActionCountStore.getCount(context));
    }

    @Test
    public void pauseKeepsTheRemainingRestTime() {
        toRestPage();
        RestFragment rest = (RestFragment) activity.currentFragment;
        second(2);
        // Two seconds off a 5 s rest leave 3.
        assertEquals(3, rest.currentRestTime);

        controller.pause();
        // While paused, neither ticks nor 10 s of clock change the remaining rest.
        tick(3);
        advance(10);
        assertEquals(3, rest.currentRestTime);
        assertTrue(activity.currentFragment instanceof RestFragment);

        controller.resume();
        idle();
        // After resuming, the remaining 3 s run on the clock alone, with no ticks: at 2 s the rest
        // still shows, at 3 s the exercise starts.
        advance(2);
        assertTrue(activity.currentFragment instanceof RestFragment);
        advance(1);
        assertTrue(activity.currentFragment instanceof ActionFragment);
        // The recorded rest on this path is 2 s, against 5 s in the first test.
        assertEquals(2, activity.workout.getRestTime());
    }

    @Test
    public void exerciseHiddenByTheInfoPageStopsAndGoesOnWhereItWas() {
        second(10);
        tick(3);
        ActionFragment exercise = (ActionFragment) activity.currentFragment;
        // After three ticks on the exercise page, actionTime reads 1.
        assertEquals(1, exercise.actionTime);

        EventBus.getDefault().post(new app.event.PauseEvent());
        idle();
        assertTrue(activity.currentFragment instanceof InfoFragment);
        // Ticks while the info page shows do not move the exercise's time.
        tick(3);
        assertEquals(1, exercise.actionTime);

        EventBus.getDefault().post(new app.event.BackToExerciseEvent());
        idle();
        // The same fragment instance comes back, so its time goes on from 1 to 2.
        assertTrue(activity.currentFragment == exercise);
        tick(1);
        assertEquals(2, exercise.actionTime);
    }

    @Test
    public void recreatedScreenGoesOnWithTheSameRestAndTotals() {
        toRestPage();
        second(2);
        controller.recreate();
        activity = controller.get();
        // The new activity has run its setup again, so the timer is disabled again as in setUp.
        CountdownTimer.getInstance().disable();
        idle();

        assertTrue(activity.currentFragment instanceof RestFragment);
        RestFragment rest = (RestFragment) activity.currentFragment;
        // The remaining and total rest, the action index and the exercise time all come through
        // the recreate unchanged.
        assertEquals(3, rest.currentRestTime);
        assertEquals(5, rest.totalRestTime);
        assertEquals(1, activity.workout.getActionIndex());
        assertEquals(3, activity.workout.getExerciseTime());
    }
}
