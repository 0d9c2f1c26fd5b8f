/*
 * Drives the text-to-speech path used during workouts. TtsManager hands text to Android's
 * TextToSpeech, and SpeakerHelper, StepSpeaker, TimerSpeaker, ShareTtsPlayer and
 * TtsCountdownPlayer decide what to say for a one-exercise workout. Robolectric's
 * ShadowTextToSpeech records every spoken text and queue mode. Utterance-end callbacks run only
 * when the main looper is idled, so tests idle to let speech finish. TtsManager is a singleton:
 * setUp gives it the application context and tearDown releases it after each test.
 */
package app.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.speech.tts.TextToSpeech;

import com.zj.lib.guidetips.ExerciseVo;
import com.zj.lib.tts.SpeechItem;
import com.zj.lib.tts.TtsEngine;
import com.zj.lib.tts.TtsManager;
import com.zjlib.workouthelper.vo.ActionListVo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToneGenerator;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.data.SharedData;
import app.home.ShareTtsPlayer;
import app.home.TtsCountdownPlayer;

@RunWith(RobolectricTestRunner.class)
public class SpeakersTest {
    private Context context;
    /**
     * Texts whose end callbacks have fired, in the order they ended.
     */
    private final List<String> ended = new ArrayList<>();

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        TtsManager.getInstance().updateContext(context);
    }

    @After
    public void tearDown() {
        TtsManager.getInstance().release(context);
    }

    private ShadowTextToSpeech tts() {
        // The shadow of the engine's TextToSpeech, whose records the assertions read.
        return shadowOf(TtsEngine.getInstance(context).textToSpeech);
    }

    private List<String> spoken() {
        return tts().getSpokenTextList();
    }

    private static void idle() {
        // Runs the queued main-looper tasks, which is where finished utterances are reported.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * One action for exercise 7 lasting time seconds, unit s, followed by rest seconds, plus
     * matching exercise details with the given alternation.
     */
    private static SharedData workout(boolean alternation, int time, int rest) {
        SharedData data = new SharedData();
        data.actionList.add(new ActionListVo(7, time, "s", rest));
        ExerciseVo exercise = new ExerciseVo();
        exercise.id = 7;
        exercise.name = "Jumping jacks";
        exercise.alternation = alternation;
        data.exercises.add(exercise);
        return data;
    }

    @Test
    public void standInHandsTextsToTextToSpeechAndReportsTheirEnd() {
        // true flushes the queue and false appends. Only the first text registered an end
        // callback, so ended gets just Hello.
        TtsManager.getInstance().speakAndNotify(context, "Hello", true, ended::add);
        assertEquals(TextToSpeech.QUEUE_FLUSH, tts().getQueueMode());
        TtsManager.getInstance().speak(context, "Again", false);
        assertEquals(TextToSpeech.QUEUE_ADD, tts().getQueueMode());
        assertEquals(Arrays.asList("Hello", "Again"), spoken());
        assertTrue(ended.isEmpty());
        idle();
        assertEquals(Arrays.asList("Hello"), ended);

        // Once the voice is off nothing is spoken; a tip still tells its end, so waiters move on.
        TtsManager.getInstance().updateVoice(context, true);
        assertTrue(TtsManager.isMuted(context));
        TtsManager.getInstance().speakAndNotify(context, "Muted", false, ended::add);
        // speakAndNotify's callback does not fire while muted, and only the speakItem tip is
        // reported.
        TtsManager.getInstance().speakItem(context, new SpeechItem("Tip", 1), false, ended::add, true);
        idle();
        // The count stays at the two texts spoken before muting.
        assertEquals(2, spoken().size());
        assertEquals(Arrays.asList("Hello", "Tip"), ended);
        // A second updateVoice call flips mute back off.
        TtsManager.getInstance().updateVoice(context, true);
        assertFalse(TtsManager.isMuted(context));
    }

    @Test
    public void countdownSpeaksTheIntroThenThreeTwoOne() {
        SpeakerHelper helper = new SpeakerHelper(workout(false, 30, 10));
        // Progress 9 of 10 queues the intro, the duration, a rest notice (rest is 10) and the
        // exercise name. speaking stays true until the looper runs their end callbacks.
        helper.onCountdown(context, 9, 10, true, true, true);
        assertEquals(Arrays.asList("Ready to go", "30", "Then rest", "Jumping jacks"), spoken());
        assertTrue(helper.speaking);
        idle();
        assertFalse(helper.speaking);

        // Counting progress down from 5 to 0 adds only 3, 2 and 1 after the four intro texts.
        for (int progress = 5; progress >= 0; progress--) {
            helper.onCountdown(context, progress, 10, true, true, true);
        }
        assertEquals(Arrays.asList("3", "2", "1"), spoken().subList(4, spoken().size()));

        SpeakerHelper sides = new SpeakerHelper(workout(true, 45, 0));
        // With alternation and 45 seconds, 22 is spoken before Start (45 / 2 in integer division).
        // There is no rest notice since rest is 0. The first seven texts come from the earlier
        // helper.
        sides.speakStart(context, false);
        List<String> all = spoken();
        assertEquals(Arrays.asList("Ready to go", "45", "Jumping jacks", "22", "Start"), all.subList(7, all.size()));
    }

    @Test
    public void stepSpeakerSpeaksHalfwayAndTheLastThreeTicks() {
        StepSpeaker speaker = new StepSpeaker(workout(false, 30, 0));
        // Ticks 2 to 31 over a 30-second step give Switch sides once, then 3, 2 and 1.
        for (int tick = 2; tick <= 31; tick++) {
            speaker.onSpeakTick(context, tick, false, false);
        }
        assertEquals(Arrays.asList("Switch sides", "3", "2", "1"), spoken());

        // Counted steps: progress 5 and 9 count the first and second step.
        List<Integer> counts = new ArrayList<>();
        StepSpeaker counter = new StepSpeaker(workout(false, 10, 0));
        for (int progress = 2; progress <= 9; progress++) {
            // Each reported count is also spoken, so the last text is 2.
            counter.onStepProgress(context, progress, true, false, false, counts::add);
        }
        assertEquals(Arrays.asList(1, 2), counts);
        assertEquals("2", tts().getLastSpokenText());
    }

    @Test
    public void voiceOffSilencesThePromptsAndSoundsStandIn() {
        TtsManager.getInstance().updateVoice(context, true);
        SpeakerHelper helper = new SpeakerHelper(workout(false, 30, 10));
        // With the voice off, the intro, the countdown number and a step tick all stay silent.
        helper.onCountdown(context, 9, 10, true, true, true);
        helper.onCountdown(context, 2, 10, true, true, true);
        new StepSpeaker(workout(false, 30, 0)).onSpeakTick(context, 29, false, false);
        assertTrue(spoken().isEmpty());

        // While muted the countdown player beeps on 3, 2 and 1 instead.
        ShadowToneGenerator.reset();
        TtsCountdownPlayer player = new TtsCountdownPlayer(workout(false, 30, 10));
        // Of progress 2 and 5, only one produces a tone, and nothing is spoken.
        player.onCountdown(context, 2, 10, true, true, false);
        player.onCountdown(context, 5, 10, true, true, false);
        assertEquals(1, ShadowToneGenerator.getPlayedTones().size());
        assertTrue(spoken().isEmpty());

        // Sound mode mutes the voice as well.
        TtsManager.getInstance().updateVoice(context, true);
        // The updateVoice call just before unmuted the voice, so the silence below comes from
        // setSoundOn.
        TtsManager.setSoundOn(context, true);
        helper.onCountdown(context, 1, 10, true, true, true);
        assertTrue(spoken().isEmpty());
    }

    @Test
    public void shareTtsPlayerIsDoneWhenTheLastQueuedTextEnds() {
        final int[] done = new int[1];
        ShareTtsPlayer player = new ShareTtsPlayer(workout(false, 30, 10));
        // The name, duration and rest notice are queued, and done runs only after the last of them
        // ends, which needs the looper.
        player.speakThen(context, 0, () -> done[0]++);
        assertEquals(Arrays.asList("Jumping jacks", "30", "Then rest"), spoken());
        assertEquals(0, done[0]);
        idle();
        assertEquals(1, done[0]);

        // Muted again, speakThen calls done at once without speaking, so the count stays 3.
        TtsManager.getInstance().updateVoice(context, true);
        player.speakThen(context, 0, () -> done[0]++);
        assertEquals(2, done[0]);
        assertEquals(3, spoken().size());
    }

    @Test
    public void timerSpeakerCallsTheTimeCuesAndTheLastFiveSeconds() {
        TimerSpeaker speaker = new TimerSpeaker(workout(false, 60, 0));
        // Idling after each second lets every cue finish before the next, so none is skipped as
        // still speaking.
        for (int progress = 1; progress <= 60; progress++) {
            speaker.onProgress(context, progress, 60, true, null);
            idle();
        }
        assertEquals(Arrays.asList("10 seconds", "Keep going", "20 seconds", "Half the time", "40 seconds",
                "50 seconds", "Seven seconds left", "5", "4", "3", "2", "1"), spoken());

        // While a cue is still being spoken the count is left out.
        speaker.onProgress(context, 53, 60, true, null);
        // At 53 the seven-second warning starts. 55 arrives while it is still being spoken, so its
        // count is dropped.
        speaker.onProgress(context, 55, 60, true, null);
        assertEquals("Seven seconds left", tts().getLastSpokenText());
        idle();
        // Progress 120 of 200 with the flag false announces whole minutes: 2 minutes.
        speaker.onProgress(context, 120, 200, false, null);
        assertEquals("2 minutes", tts().getLastSpokenText());
    }

    @Test
    public void speakThenNamesTheNextExerciseAndItsTimeBeforeDone() {
        SharedData data = workout(false, 30, 10);
        data.nextName = "Squats";
        TimerSpeaker speaker = new TimerSpeaker(data);
        final int[] done = new int[1];
        // The speech is posted with a delay, so nothing is said until the looper advances 20 ms.
        // Then the next exercise's name is followed by 90 seconds read as 1 minute 30 seconds.
        speaker.speakThen(context, 90, () -> done[0]++);
        assertTrue(spoken().isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        assertEquals(Arrays.asList("Squats", "1 minute 30 seconds"), spoken());
        assertEquals(1, done[0]);

        // Cancelled before it runs, nothing is said; muted, done comes without a word.
        speaker.speakThen(context, 90, () -> done[0]++);
        // cancelCallbacks removes the pending post, so that call adds neither speech nor a done.
        speaker.cancelCallbacks();
        TtsManager.getInstance().updateVoice(context, true);
        // Muted, the 3600-second call runs done without speaking: spoken stays at 2 and done
        // reaches 2.
        speaker.speakThen(context, 3600, () -> done[0]++);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        assertEquals(2, spoken().size());
        assertEquals(2, done[0]);
    }
}
