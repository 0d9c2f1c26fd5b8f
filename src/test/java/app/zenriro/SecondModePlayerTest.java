/*
 * Drives WorkoutInfoProvider under Robolectric for workout 653, day 0. The tests move through its
 * pages by clicking views and idling the main looper: the ready page (ActionFeedbackFragment), the
 * exercise (WorkoutActionFragment), rest (RestFragment) and the preview (PreviewFragment). setUp
 * first initialises the app context, TTS and workout manager and resets like and dislike state,
 * then builds the activity and disables CountdownTimer. tearDown takes the activity through pause,
 * stop and destroy. The tests cover dislike reasons, the timed exercise handing over to rest,
 * added rest time, preview navigation, saved progress and the result code returned when the
 * workout ends.
 */
package app.zenriro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.evvavo.shap.for_.you.R;
import com.zj.lib.tts.TtsManager;
import com.zjlib.workouthelper.utils.WorkoutProgressSp;
import com.zjlib.workoutprocesslib.data.LikeAndDislikeHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.theme.CountdownTimer;

/** The player's second mode (WorkoutInfoProvider and its pages) on the shipped beginner plan's first day. */
@RunWith(RobolectricTestRunner.class)
public class SecondModePlayerTest {
    private ActivityController<WorkoutInfoProvider> controller;
    private WorkoutInfoProvider activity;

    @Before
    public void setUp() {
        // These singletons are initialised before controller.setup() runs the activity's onCreate.
        appcontext.AppContextHolder.init(RuntimeEnvironment.getApplication());
        TtsManager.getInstance().updateContext(RuntimeEnvironment.getApplication());
        workout.WorkoutManager.init(RuntimeEnvironment.getApplication(), new com.zjlib.workouthelper.utils.WorkoutConfig.Builder().build());
        // Clears any dislike recorded by another test, so the value read through d(0) comes from
        // this test alone.
        LikeAndDislikeHelper.reset();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WorkoutInfoProvider.class)
                .putExtra("workout_id", 653L).putExtra("workout_day", 0);
        controller = Robolectric.buildActivity(WorkoutInfoProvider.class, intent);
        // The theme goes on the instance that has not started yet, before setup() inflates any
        // AppCompat views.
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        controller.setup();
        activity = controller.get();
        // With CountdownTimer disabled, the timed test moves the exercise forward by posting its
        // own TimerEvents.
        CountdownTimer.getInstance().disable();
        // Runs everything posted during setup, so the first page is in place as the current
        // fragment.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    @Test
    public void dislikeOnReadyPageOpensReasonsAndAReasonClosesThem() {
        ActionFeedbackFragment ready = (ActionFeedbackFragment) activity.getCurrentFragment();
        ready.requireView().findViewById(R.id.dislike_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After the dislike click, d(0) gives 2. The same value is expected after a reason is
        // picked, so picking a reason leaves it unchanged.
        assertEquals(Integer.valueOf(2), LikeAndDislikeHelper.d(0));
        // The reasons open as a child fragment of the ready page, under the tag "DislikeFragment".
        DislikeReasonFragment reasons = (DislikeReasonFragment) ready.getChildFragmentManager().findFragmentByTag("DislikeFragment");
        assertNotNull(reasons);

        reasons.requireView().findViewById(R.id.tv_too_hard).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ready.getChildFragmentManager().findFragmentByTag("DislikeFragment"));
        assertEquals(Integer.valueOf(2), LikeAndDislikeHelper.d(0));
    }

    @Test
    public void dislikeOnExercisePageOpensReasonsAndClosingThemRemovesThem() {
        // Skipping the ready page leads to the exercise page.
        activity.getCurrentFragment().requireView().findViewById(R.id.ready_skip_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        WorkoutActionFragment exercise = (WorkoutActionFragment) activity.getCurrentFragment();
        exercise.requireView().findViewById(R.id.dislike_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(exercise.hasDislikeFragment());

        DislikeReasonFragment reasons = (DislikeReasonFragment) exercise.getChildFragmentManager().findFragmentByTag("DislikeFragment");
        reasons.requireView().findViewById(R.id.tv_close).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!exercise.hasDislikeFragment());
    }

    @Test
    public void timedExerciseCountsItsSecondsThenTheRestComes() {
        activity.getCurrentFragment().requireView().findViewById(R.id.ready_skip_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getCurrentFragment() instanceof WorkoutActionFragment);
        // Each loop posts a TimerEvent whose first argument rises by one and moves the looper
        // clock on by one second. The loop stops once rest is showing; 60 rounds is the upper
        // bound.
        for (int i = 0; i < 60 && !(activity.getCurrentFragment() instanceof RestFragment); i++) {
            org.greenrobot.eventbus.EventBus.getDefault().post(new app.event.TimerEvent(i + 1, 0, 1));
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        }
        assertTrue(activity.getCurrentFragment() instanceof RestFragment);
        // After the first exercise ends, the workout index has moved to 1.
        assertEquals(1, activity.workout.currentIndex);
    }

    @Test
    public void addingRestTimeAddsTwentySecondsOnce() {
        // Reuses the previous test's steps, and its assertions, to reach the rest page.
        timedExerciseCountsItsSecondsThenTheRestComes();
        RestFragment rest = (RestFragment) activity.getCurrentFragment();
        int before = shownSeconds(rest);
        rest.requireView().findViewById(R.id.addRestTimeText).performClick();
        // A second click adds nothing; the expected total is still 20 seconds.
        rest.requireView().findViewById(R.id.addRestTimeText).performClick();
        // 900 ms lets posted work run while staying under one full second.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(900));
        assertEquals(before + 20, shownSeconds(rest));
    }

    private static int shownSeconds(RestFragment rest) {
        // Parses the countdown text as minutes and seconds, for example "0:30" gives 30 and "1:05"
        // gives 65.
        String[] parts = ((android.widget.TextView) rest.requireView().findViewById(R.id.tv_countdown)).getText().toString().split(":");
        return Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]);
    }

    @Test
    public void exerciseNameOpensThePreviewAndBackReturnsToTheExercise() {
        activity.getCurrentFragment().requireView().findViewById(R.id.ready_skip_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        WorkoutActionFragment exercise = (WorkoutActionFragment) activity.getCurrentFragment();
        // Clicking the exercise subtitle opens the preview.
        exercise.requireView().findViewById(R.id.subtitle_text).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        PreviewFragment preview = (PreviewFragment) activity.getCurrentFragment();
        // The preview's skip button leads back to the exercise.
        preview.requireView().findViewById(R.id.skip_button).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertTrue(activity.getCurrentFragment() instanceof WorkoutActionFragment);
    }

    @Test
    public void progressIsKeptWhereTheDayWasLeftAndClearedWhenFinished() throws Exception {
        // With the index set to 2, an unfinished end stores progress 2 for plan 653, day 0. A
        // finished end resets it to 0.
        activity.workout.currentIndex = 2;
        activity.onActionFinished(false);
        assertEquals(2, WorkoutProgressSp.getProgress(653, 0));
        activity.onActionFinished(true);
        assertEquals(0, WorkoutProgressSp.getProgress(653, 0));
    }

    @Test
    public void leaveScreenEndingTheWorkoutReturns101() {
        // Result 301 for request 100, with no data, makes the activity finish and set result code
        // 101.
        activity.onActivityResult(100, 301, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertEquals(101, shadowOf(activity).getResultCode());
    }
}
