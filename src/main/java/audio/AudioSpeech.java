package audio;

import android.content.Context;

import com.zj.lib.tts.TtsManager;

import java.io.File;

import audio.common.AudioFileManager;
import listeners.NameListener;
import sound.AudioItem;

/**
 * Says texts with the downloaded recorded voice, one clip per text (AudioFileManager); a text with
 * no clip is said by the TTS engine instead. Either way listener hears the text once it is done.
 */
public final class AudioSpeech {
    private AudioSpeech() {
    }

    public static void speak(Context context, String text, boolean flush, final NameListener listener, boolean isMale) {
        File clip = AudioFileManager.getAudioFile(context, text, isMale);
        if (clip.isFile() && clip.length() > 0) {
            SoundChannelPlayer.play(new AudioItem(text, clip, 0L, flush, listener));
            return;
        }
        TtsManager.getInstance().speakAndNotify(context, text, flush, listener == null ? null : listener::onNameSelected);
    }

    public static void stop() {
        SoundChannelPlayer.INSTANCE.stop();
    }
}
