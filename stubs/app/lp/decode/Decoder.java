package app.lp.decode;

import android.content.res.AssetManager;

/**
 * Stand-in for the maker's native decoder (the "qiv" library), which is not served and holds the
 * app's encoded video, audio and data readers. Written from its caller, app.util.NativeDecoder,
 * which only calls a native method while loaded is true. No native side is present here, so
 * loaded stays false: the splash gate shows its store dialog and no native decode runs. The
 * native methods are declared so the callers link; calling one throws UnsatisfiedLinkError,
 * which NativeDecoder catches.
 */
public final class Decoder {
    /** True only once the real native library has registered itself; never here. */
    public static boolean loaded = false;

    private Decoder() {
    }

    public static native void decodeNative(byte[] data, int offset, int size, long timeStamp);

    public static native void decodeAudioNative(byte[] data, int offset, int size, long timeStamp);

    public static native String getAllJsonNative(AssetManager assets, String path);

    public static native String readFileNative(String path);
}
