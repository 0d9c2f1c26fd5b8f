package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.speech.tts.TextToSpeech;

import androidx.fragment.app.Fragment;

import com.evvavo.shap.for_.you.activity.ActionActivity;
import com.evvavo.shap.for_.you.R;
import com.evvavo.shap.for_.you.activity.ExerciseResultActivity;
import com.evvavo.shap.for_.you.activity.PauseActivity;
import com.cytevex.widget.ActionPlayView;
import com.sun.net.httpserver.HttpServer;
import com.zj.lib.tts.TtsEngine;
import com.zj.lib.tts.TtsManager;
import com.zjlib.thirtydaylib.vo.TdWorkout;
import com.zjlib.workouthelper.vo.ActionListVo;
import com.zjlib.workouthelper.vo.WorkoutVo;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import app.event.TimerEvent;
import app.home.DoActionFragment;
import app.home.PlayerFragment;
import app.home.RestTimerFragment;
import app.plan.HistoryRepository;
import app.theme.CountdownTimer;
import app.theme.WorkoutState;
import download.DownloadServer;
import stats.model.DayStats;
import workout.WorkoutLoaderKt;
import workout.WorkoutManager;

/** Job 7: day 0 of plan 653 played through, its exercises shown and spoken (with its info, the pause screen and back on each page), a history row with its calories and the result screen at the end; quitting on a rest page. */
@RunWith(RobolectricTestRunner.class)
public class WorkoutJobTest {
    private ActivityController<ActionActivity> controller;
    private HttpServer server;

    @Before
    public void voiceServer() throws Exception {
        // Room for voice files (Robolectric reports no free storage, and the downloader keeps its first answer).
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 4_194_304, 2_097_152, 2_097_152);
        // The workout queues its voice-file downloads: a loopback server that has none answers them at once.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> exchange.sendResponseHeaders(404, -1));
        server.start();
        DownloadServer.setBaseUrl(RuntimeEnvironment.getApplication(), "http://localhost:" + server.getAddress().getPort());
    }

    @After
    public void putBack() {
        // The player, its one-second timer and the voice are process-wide: leave none running to other tests.
        if (controller != null) controller.pause().stop().destroy();
        CountdownTimer.getInstance().stop();
        TtsManager.getInstance().release(RuntimeEnvironment.getApplication());
        server.stop(0);
    }

    /** What the voice has said so far (the stand-in hands every text on to TextToSpeech). */
    private static void hear(Set<String> spoken) {
        TextToSpeech last = ShadowTextToSpeech.getLastTextToSpeechInstance();
        if (last != null) spoken.addAll(shadowOf(last).getSpokenTextList());
        spoken.addAll(shadowOf(TtsEngine.getInstance(RuntimeEnvironment.getApplication()).textToSpeech).getSpokenTextList());
    }

    /** Day 0 of plan 653 started as the intro starts it. */
    private ActionActivity start(WorkoutVo workout) {
        DayStats day = new DayStats();
        day.setCount(1);
        day.setPriority(0);
        day.setTimestamp(653L);
        Intent start = new Intent(RuntimeEnvironment.getApplication(), ActionActivity.class)
                .putExtra("extra_workout", workout).putExtra("extra_back_data", day);
        controller = Robolectric.buildActivity(ActionActivity.class, start).setup();
        // The one-second timer ticks here as on a phone: each tick lands in the instant the countdown ring's own second
        // falls due, just before the ring's, so a rest's own count and its ring end together.
        CountdownTimer.getInstance().disable();
        return controller.get();
    }

    private static void tick(int s) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(999));
        ShadowSystemClock.advanceBy(Duration.ofMillis(1));
        EventBus.getDefault().post(new TimerEvent(s, 0, WorkoutState.instance.getState()));
    }

    private static Fragment page(ActionActivity action) {
        return action.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
    }

    /** Back on the first exercise page's info closes the info; the pause screen's own info closes so its choices take taps; back on the first rest page opens the pause screen. */
    private static void infoPauseAndBack(ActionActivity action, Fragment page) {
        if (page instanceof DoActionFragment && page.requireView().findViewById(R.id.info_button).isShown()) {
            page.requireView().findViewById(R.id.info_button).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Fragment info = page(action);
            assertTrue(info instanceof PlayerFragment);
            assertNotNull("the info shows no frames", ((ActionPlayView) info.requireView().findViewById(R.id.action_play_view)).getFrames());
            action.onBackPressed();
            shadowOf(Looper.getMainLooper()).idle();
            assertSame(page, page(action));
            page.requireView().findViewById(R.id.iv_back).performClick();
            Intent paused = shadowOf(action).getNextStartedActivity();
            assertEquals(PauseActivity.class.getName(), paused.getComponent().getClassName());
            ActivityController<PauseActivity> pause = Robolectric.buildActivity(PauseActivity.class, paused).setup();
            pause.get().findViewById(R.id.cl_exercise_name).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            pause.get().onBackPressed();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertNull("the closed info still lies over the pause screen", pause.get().getSupportFragmentManager().findFragmentByTag("MyInfoFragment"));
            pause.pause().stop().destroy();
        } else if (page instanceof RestTimerFragment) {
            action.onBackPressed();
            assertEquals(PauseActivity.class.getName(), shadowOf(action).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void playsDayZeroToTheResultScreen() {
        WorkoutVo workout = WorkoutLoaderKt.loadWorkout(WorkoutManager.getInstance(), 653L, 0);
        ActionActivity action = start(workout);
        Set<String> spoken = new LinkedHashSet<>();
        Set<Class<?>> backTried = new LinkedHashSet<>();
        Intent next = null;
        for (int s = 0; s < 300 && next == null; s++) {
            hear(spoken);
            // On each exercise page the user taps "done" after two seconds; the ready and rest pages count down by themselves.
            Fragment page = page(action);
            if (page != null && backTried.add(page.getClass())) infoPauseAndBack(action, page);
            if (page instanceof DoActionFragment && s % 3 == 2) {
                // The exercise is shown moving: its action view plays the exercise's frames.
                assertTrue(((ActionPlayView) page.requireView().findViewById(R.id.action_play_view)).getFrames().getFrameCount() > 0);
                page.requireView().findViewById(R.id.done_button).performClick();
            }
            next = shadowOf(action).getNextStartedActivity();
            tick(s);
            hear(spoken);
        }
        // The first name is said on the ready page once the voice engine has started; the later ones come with each rest.
        for (ActionListVo step : workout.getDataList().subList(1, workout.getDataList().size())) {
            String name = workout.getExerciseVoMap().get(step.actionId).name;
            assertTrue(name + " not in " + spoken, spoken.contains(name));
        }
        assertNotNull(next);
        assertEquals(ExerciseResultActivity.class.getName(), next.getComponent().getClassName());
        List<TdWorkout> history = HistoryRepository.getAllWorkouts(action, false);
        assertEquals(1, history.size());
        assertEquals(653L, history.get(0).getWorkoutId());
        assertEquals(workout.getDataList().size(), history.get(0).getCompletedCount());
        // Its calories: 0.08 kcal a second of exercise.
        assertTrue(action.workout.getExerciseTime() > 0);
        assertEquals(0.08 * action.workout.getExerciseTime(), history.get(0).getCalories(), 1e-9);
    }

    /** The pause screen's "quit" answered on a rest page closes the player, and no pause screen opens again as it goes. */
    @Test
    public void quittingOnARestPageLeavesWithoutAnotherPauseScreen() {
        ActionActivity action = start(WorkoutLoaderKt.loadWorkout(WorkoutManager.getInstance(), 653L, 0));
        Fragment page = page(action);
        for (int s = 0; s < 100 && !(page instanceof RestTimerFragment); s++, page = page(action)) {
            if (page instanceof DoActionFragment) page.requireView().findViewById(R.id.done_button).performClick();
            tick(s);
        }
        action.onBackPressed();
        assertEquals(PauseActivity.class.getName(), shadowOf(action).getNextStartedActivity().getComponent().getClassName());
        page.onActivityResult(110, Activity.RESULT_OK, null);
        assertTrue(action.isFinishing());
        controller.pause().stop().destroy();
        controller = null;
        for (Intent after; (after = shadowOf(action).getNextStartedActivity()) != null; ) {
            assertNotEquals(PauseActivity.class.getName(), after.getComponent().getClassName());
        }
    }
}
