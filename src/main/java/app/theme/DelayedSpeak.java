package app.theme;

import android.content.Context;
import com.zj.lib.tts.TtsEngine;
import com.zj.lib.tts.TtsManager;

/**
 * Speaks the next exercise name, a 1000 ms silence, then the duration; done fires only after the
 * duration text ends. When muted, done runs at once. If anything throws, the exception is printed,
 * speaking is cleared and done is called.
 */
class DelayedSpeak implements Runnable {
    final TimerSpeaker speaker;
    final Context context;
    final int seconds;
    final SpeakerHelper.DoneCallback done;

    DelayedSpeak(final TimerSpeaker speaker, final Context context,
                 final int seconds, final SpeakerHelper.DoneCallback done) {
        this.speaker = speaker;
        this.context = context;
        this.seconds = seconds;
        this.done = done;
    }

    @Override
    public void run() {
        try {
            final TtsManager ttsManager = TtsManager.instance;
            if (!ttsManager.isMuted(context)) {
                speaker.speaking = true;
                ttsManager.speak(context, speaker.state.nextName + "", false);

                final String speakText = SpeechText.getTimeText(context, seconds);
                final TtsEngine engine = TtsEngine.getInstance(context);
                engine.textToSpeech.playSilence(1000L, 1, null);
                ttsManager.speakAndNotify(context, speakText + "", false, new DelayedSpeakCallback(this, speakText));
            } else if (done != null) {
                done.onDone();
            }
        } catch (Exception e) {
            e.printStackTrace();
            speaker.speaking = false;
            if (done != null) {
                done.onDone();
            }
        }

    }
}
