/*
 * Wraps the native decoder calls. Each call goes through only when Decoder.loaded is set, and any
 * Throwable from native code, such as a link error, is printed rather than thrown. The string
 * readers return null when the library is not loaded or the call fails, and isReadyOrPrompt turns
 * a missing library into the store dialog.
 */
package app.util;

import android.app.Activity;
import android.content.res.AssetManager;

import app.lp.decode.Decoder;

public class NativeDecoder {

  public static void decodeVideo(byte[] data, int offset, int size, long timeStamp) {
    try {
      if (Decoder.loaded) {
        Decoder.decodeNative(data, offset, size, timeStamp);
      }
    } catch (Throwable t) {
      t.printStackTrace();
    }
  }

  public static void decodeAudio(byte[] data, int offset, int size, long timeStamp) {
    try {
      if (Decoder.loaded) {
        Decoder.decodeAudioNative(data, offset, size, timeStamp);
      }
    } catch (Throwable t) {
      t.printStackTrace();
    }
  }

  public static String loadAllJson(AssetManager assets, String path) {
    try {
      if (Decoder.loaded) {
        return Decoder.getAllJsonNative(assets, path);
      }
    } catch (Throwable t) {
      t.printStackTrace();
    }
    return null;
  }

  public static String readFile(String path) {
    try {
      if (Decoder.loaded) {
        return Decoder.readFileNative(path);
      }
    } catch (Throwable t) {
      t.printStackTrace();
    }
    return null;
  }

  /**
   * Returns false when the library is not loaded, because showLoadErrorDialog always returns false
   * after showing its dialog.
   */
  public static boolean isReadyOrPrompt(Activity activity, String storeUrl) {
    if (Decoder.loaded) {
      return true;
    }
    return StoreRedirect.showLoadErrorDialog(activity, storeUrl);
  }
}
