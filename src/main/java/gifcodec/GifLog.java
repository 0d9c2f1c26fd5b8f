package gifcodec;

import android.util.Log;

/**
 * Debug log of the GIF codec, under one tag.
 */
public final class GifLog {

    private static final String TAG = "GifCodec";

    private GifLog() {
    }

    public static void log(String message) {
        Log.d(TAG, message);
    }
}
