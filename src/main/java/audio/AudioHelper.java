package audio;

import android.content.Context;

import dd.DownloadStepInfo;
import ed.TipsDownloadHelper;

/** Whether a workout's recorded voice is all on the device: every name and tip clip of its download step. */
public final class AudioHelper {
    private AudioHelper() {
    }

    public static boolean checkAudioReady(Context context, DownloadStepInfo step, boolean maleVoice) {
        return TipsDownloadHelper.isStepDownloaded(context, step.getNames(), step.getTips(), maleVoice);
    }
}
