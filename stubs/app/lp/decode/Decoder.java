// Stand-in for the app's native decoder (libqiv, reached through app.lp.decode.Decoder), which
// cannot be had: it decodes the app's protected video, audio and JSON data. The real library marks
// itself loaded when it starts; the stand-in libqiv.so has no functions, so loaded stays false, the
// splash gate shows its store dialog and every native call below would fail (callers check loaded).
package app.lp.decode;

import android.content.res.AssetManager;

public final class Decoder {
    /** True only while the real native library is loaded and ready. */
    public static boolean loaded = false;

    private Decoder() {
    }

    public static native void decodeNative(byte[] data, int offset, int size, long timeStamp);

    public static native void decodeAudioNative(byte[] data, int offset, int size, long timeStamp);

    public static native String getAllJsonNative(AssetManager assets, String path);

    public static native String readFileNative(String path);
}
