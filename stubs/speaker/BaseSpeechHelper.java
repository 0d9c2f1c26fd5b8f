// Stand-in for the maker's text-to-speech library (com.zj.lib.tts), which is not served: its
// prompt helper, under the renamed package the callers import. Apps extend it to speak another way.
package speaker;

import android.content.Context;
import android.media.AudioManager;

import com.zj.lib.tts.TtsManager;

import speech.SpeechCallback;

/**
 * Says workout prompts with the TTS engine: nothing while the voice is muted, nor while the media
 * volume is off unless force is set.
 */
public class BaseSpeechHelper {
    /** True when a subclass's own way of speaking is off, so the TTS engine speaks; the base has none. */
    public boolean isTtsDisabled() {
        return true;
    }

    public void speak(Context context, String text, boolean flush, SpeechCallback callback, boolean force) {
        if (TtsManager.isMuted(context) || (!force && isSilent(context))) {
            return;
        }
        TtsManager.getInstance().speakAndNotify(context, text == null ? "" : text, flush, callback);
    }

    public void shutdown(Context context) {
        TtsManager.getInstance().stop(context);
    }

    /** The media volume is off. */
    public boolean isSilent(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return audioManager != null && audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == 0;
    }
}
