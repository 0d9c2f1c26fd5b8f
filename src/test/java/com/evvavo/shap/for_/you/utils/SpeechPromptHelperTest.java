/*
 * Drives SpeechPromptHelper.speak through the recorded-voice and text-to-speech paths, reading
 * what the shadowed engine said. A prompt sent while another is being spoken is dropped, and an
 * existing clip file keeps a text off the engine. A silent media stream drops prompts that are not
 * forced, and voice muting or setSilenced(true) stops even forced ones.
 */
package com.evvavo.shap.for_.you.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.os.Looper;

import com.zj.lib.tts.TtsEngine;
import com.zj.lib.tts.TtsManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import audio.SoundChannelPlayer;
import audio.common.AudioFileManager;

@RunWith(RobolectricTestRunner.class)
public class SpeechPromptHelperTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> ended = new ArrayList<>();

    /**
     * Stops the player and releases the engine after each test so that neither carries into the
     * next test.
     */
    @After
    public void tearDown() {
        SoundChannelPlayer.INSTANCE.stop();
        TtsManager.getInstance().release(context);
    }

    private List<String> spoken() {
        return shadowOf(TtsEngine.getInstance(context).textToSpeech).getSpokenTextList();
    }

    @Test
    public void recordedVoiceFallsBackToTtsAndTtsPathHonoursVolumeAndMute() throws Exception {
        SpeechPromptHelper helper = new SpeechPromptHelper();
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // A nonzero media volume keeps the first prompts from being dropped for silence.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
        // Recorded voice: a text without a clip is said by the engine; its end reaches the callback.
        helper.speak(context, "Jumping jacks", false, ended::add, false);
        // This prompt is sent before the main looper runs, while "Jumping jacks" is still being
        // spoken. So only the first text is spoken, and only its end reaches ended.
        helper.speak(context, "Dropped while speaking", false, ended::add, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("Jumping jacks"), spoken());
        assertEquals(Arrays.asList("Jumping jacks"), ended);

        File clip = AudioFileManager.getAudioFile(context, "Go", false);
        assertTrue(clip.getParentFile().mkdirs());
        try (FileOutputStream out = new FileOutputStream(clip)) {
            out.write(new byte[]{1});
        }
        helper.speak(context, "Go", true, ended::add, false);
        // The spoken count stays at one: with a one-byte clip file on disk, "Go" is not sent to
        // the engine.
        assertEquals(1, spoken().size());

        // TTS path: silent media volume drops a prompt unless forced.
        helper.setSilenced(false);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        helper.speak(context, "Quiet", false, null, false);
        helper.speak(context, "Forced", false, null, true);
        assertEquals(Arrays.asList("Jumping jacks", "Forced"), spoken());

        // Muting the voice blocks even a forced prompt, and so does setSilenced(true), so the
        // count stays at two.
        TtsManager.getInstance().updateVoice(context, true);
        helper.speak(context, "Muted", false, null, true);
        helper.setSilenced(true);
        helper.speak(context, "Muted too", false, null, true);
        assertEquals(2, spoken().size());
    }
}
