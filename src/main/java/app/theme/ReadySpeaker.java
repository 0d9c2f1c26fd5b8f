package app.theme;

import android.content.Context;

import com.zj.lib.tts.SoundPlayer;

import app.data.SharedData;

/**
 * Voice of the ready countdown: the base countdown prompts (the exercise announced on the first
 * second, then 3, 2, 1), with a tick for the other seconds when sounds are on. A fresh countdown
 * drops whatever was still waiting to be said.
 */
public class ReadySpeaker extends SpeakerHelper {
    private boolean soundOn = true;

    public ReadySpeaker(SharedData state) {
        super(state);
    }

    @Override
    public void onCountdown(Context context, int progress, int max, boolean show, boolean timer, boolean speakTimer) {
        soundOn = timer;
        super.onCountdown(context, progress, max, show, timer, speakTimer);
    }

    @Override
    protected void playOtherSound(Context context, int type) {
        if (soundOn && context != null && type > 0) {
            SoundPlayer.instance.play(type == 2 ? 1 : 0);
        }
    }

    @Override
    public void onReset(Context context) {
        cancelCallbacks();
        speaking = false;
    }
}
