// Stand-in for the maker's text-to-speech library (com.zj.lib.tts), which is not served: its
// sound-effect player, here tones from android.media.ToneGenerator.
package com.zj.lib.tts;

import android.media.AudioManager;
import android.media.ToneGenerator;
import android.util.Log;

/**
 * Short sound effects: 0 a tick, 1 a prompt beep, 2 the longer end tone.
 */
public class SoundPlayer {
    public static final SoundPlayer instance = new SoundPlayer();
    private ToneGenerator toneGenerator;

    public void play(int type) {
        try {
            if (toneGenerator == null) {
                toneGenerator = new ToneGenerator(AudioManager.STREAM_MUSIC, 80);
            }
            if (type == 1) {
                toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP2, 300);
            } else if (type == 2) {
                toneGenerator.startTone(ToneGenerator.TONE_PROP_ACK, 600);
            } else {
                toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP, 100);
            }
        } catch (RuntimeException e) {
            Log.w("SoundPlayer", "no tone", e);
        }
    }
}
