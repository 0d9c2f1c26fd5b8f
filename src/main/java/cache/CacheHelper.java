package cache;

import android.content.Context;

import java.io.File;

/** The app's cache folder: cleared at start; clearing before init fails. */
public final class CacheHelper {

  private static File cacheDir;

  private CacheHelper() {}

  public static void init(Context context) {
    cacheDir = context.getCacheDir();
  }

  /** Deletes everything under the cache folder. */
  public static void clearCache() {
    if (cacheDir == null) {
      throw new IllegalStateException("CacheHelper.init was not called");
    }
    File[] files = cacheDir.listFiles();
    if (files != null) {
      for (File file : files) {
        delete(file);
      }
    }
  }

  private static void delete(File file) {
    File[] children = file.listFiles();
    if (children != null) {
      for (File child : children) {
        delete(child);
      }
    }
    file.delete();
  }
}
