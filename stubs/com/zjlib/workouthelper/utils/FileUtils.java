// Stand-in for the maker's workout-helper library (com.zjlib.workouthelper), which is not served:
// its file helper.
package com.zjlib.workouthelper.utils;

import java.io.File;

/** File helpers. */
public final class FileUtils {
    private FileUtils() {
    }

    /** Deletes the file or folder (with its content) at the path; true when it is gone. */
    public static boolean deleteFile(String path) {
        File file = new File(path);
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child.getAbsolutePath());
            }
        }
        return file.delete() || !file.exists();
    }
}
