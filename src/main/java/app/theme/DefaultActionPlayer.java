package app.theme;

import android.content.Context;

import com.evvavo.shap.for_.you.R;
import com.zj.lib.guidetips.ExerciseVo;
import com.zj.lib.tts.SoundPlayer;
import com.zj.lib.tts.TtsManager;

import app.data.SharedData;

/**
 * Voice of the rest page. When the rest starts it says what comes next ("Next", the exercise and
 * its seconds or count); during the rest it says the last three seconds (3, 2, 1) and ticks when
 * sounds are on.
 */
public class DefaultActionPlayer extends SpeakerHelper {

    public DefaultActionPlayer(SharedData state) {
        super(state);
    }

    /** Rest start: announces the exercise after the rest. */
    @Override
    public void onStateChange(Context context, boolean voiceOn) {
        if (context == null || !voiceOn || TtsManager.isMuted(context)) {
            return;
        }
        ExerciseVo exercise = state.getCurrentExercise();
        if (exercise == null) {
            return;
        }
        TtsManager ttsManager = TtsManager.instance;
        ttsManager.speak(context, context.getString(R.string.tts_next), true);
        ttsManager.speak(context, exercise.name, false);
        ttsManager.speak(context, "" + state.getCurrentAction().time, false);
    }

    /** One rest second: remaining seconds left of total. */
    @Override
    public void onSpeakEnd(Context context, int remaining, int total, boolean timerShown, boolean soundOn, boolean voiceOn) {
        if (context == null) {
            return;
        }
        if (remaining > 0 && remaining <= 3) {
            if (voiceOn && !TtsManager.isMuted(context)) {
                TtsManager.instance.speak(context, "" + remaining, false);
            }
            if (soundOn) {
                SoundPlayer.instance.play(remaining == 1 ? 1 : 0);
            }
        }
    }
}
