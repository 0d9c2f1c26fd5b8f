/*
 * Countdown speaker that defers to SpeakerHelper while TTS is unmuted and falls back to sounds
 * while it is muted. In muted mode, onCountdown still announces the next exercise at the last
 * index when announceNext is set. It then plays sound 0 for indexes 1 to 3.
 */
package app.home;

import android.content.Context;
import android.text.TextUtils;

import app.data.SharedData;
import com.zj.lib.guidetips.ExerciseVo;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

import app.theme.SpeakerHelper;

public final class TtsCountdownPlayer extends SpeakerHelper {
    public TtsCountdownPlayer(SharedData sharedData) {
        super(sharedData);
        Intrinsics.checkNotNullParameter(sharedData, "shareData");
    }

    @Override
    protected void playOtherSound(Context context, int type) {
        if (context == null) {
            return;
        }
        // Types 1 and 2 play sound 0 only while TTS is muted; every other type plays nothing.
        if ((type == 1 || type == 2) && com.zj.lib.tts.TtsManager.isMuted()) {
            com.zj.lib.tts.SoundPlayer.instance.play(0);
        }
    }

    @Override
    public void onCountdown(Context context, int index, int total, boolean firstFlag, boolean secondFlag, boolean announceNext) {
        if (!com.zj.lib.tts.TtsManager.isMuted()) {
            super.onCountdown(context, index, total, firstFlag, secondFlag, announceNext);
            return;
        }
        // At index total - 1, the warmup text is spoken first and the next name follows one second
        // later. This happens only if exercises is non-empty and nextName is set.
        if (index == total - 1 && announceNext) {
            ArrayList<ExerciseVo> arrayList = this.state.exercises;
            if (arrayList != null && arrayList.size() > 0 && !TextUtils.isEmpty(this.state.nextName)) {
                com.zj.lib.tts.TtsManager.getInstance().speak(context, getWarmupText(context), false);
                speakDelayed(context, this.state.nextName, false, 1000L);
            }
        }
        // Indexes 3 and 2 pass type 1 and index 1 passes type 2. Both types play sound 0, because
        // this branch runs only while TTS is muted.
        if (1 <= index && index < 4) {
            if (index == 1) {
                playOtherSound(context, 2);
            } else {
                playOtherSound(context, 1);
            }
        }
    }
}
