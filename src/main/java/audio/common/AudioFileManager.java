package audio.common;

import android.content.Context;

import java.io.File;

import ed.TipsDownloadHelper;

/**
 * Where the downloaded recorded-voice clips are kept: one file per text, where the voice-tips
 * downloader puts it; and the voice set's base data, files/tips/<man|woman>/<name>.json.
 */
public final class AudioFileManager {
    private AudioFileManager() {
    }

    public static File getAudioFile(Context context, String name, boolean isMale) {
        return TipsDownloadHelper.getTipFile(context, name, isMale);
    }

    public static File getBaseDataFile(Context context, String name, boolean isMale) {
        return new File(context.getFilesDir(), "tips/" + (isMale ? "man" : "woman") + "/" + name + ".json");
    }
}
