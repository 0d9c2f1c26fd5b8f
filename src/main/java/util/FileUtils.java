package util;

import java.io.File;
import java.io.IOException;

/** Makes sure a directory or a file exists on disk before it is used. */
public final class FileUtils {
    private FileUtils() {
    }

    /** Creates the directory and its parents when missing; true when it exists afterwards. */
    public static boolean ensureDirectory(File dir) {
        if (dir == null) {
            return false;
        }
        return dir.isDirectory() || dir.mkdirs();
    }

    /** Creates the file (empty) and its parent directories when missing; true when it exists afterwards. */
    public static boolean ensureFile(File file) {
        if (file == null) {
            return false;
        }
        if (file.exists()) {
            return true;
        }
        ensureDirectory(file.getAbsoluteFile().getParentFile());
        try {
            return file.createNewFile() || file.exists();
        } catch (IOException e) {
            return false;
        }
    }
}
