package audio.common;

import android.content.Context;

import java.io.File;

/**
 * Where the downloaded recorded-voice clips are kept: files/audio/man or files/audio/woman, one
 * file per clip, named after the text it says.
 */
public final class AudioFileManager {
    private AudioFileManager() {
    }

    public static File getAudioFile(Context context, String name, boolean isMale) {
        return new File(new File(context.getFilesDir(), "audio/" + (isMale ? "man" : "woman")), name);
    }
}
