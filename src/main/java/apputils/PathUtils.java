package apputils;

import java.io.File;

/** Folder paths for the app's files. */
public final class PathUtils {

  private PathUtils() {}

  /** The app's log folder under the given parent folder, made if missing, ending in a separator. */
  public static String toFolderPath(String parent) {
    File folder = new File(parent, "logger");
    if (!folder.exists()) {
      folder.mkdirs();
    }
    return folder.getAbsolutePath() + File.separator;
  }
}
