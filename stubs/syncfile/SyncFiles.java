// Stand-in for the maker's account-sync library (androidx.core.lg, here under a renamed package),
// which is not served: the working files of one sync run.
package syncfile;

import android.content.Context;

import java.io.File;
import java.io.IOException;

/**
 * Each synced part (e.g. "weight") has a remote copy, as downloaded from the cloud store, and a
 * merged copy that a worker writes when the part must be uploaded.
 */
public final class SyncFiles {
    private SyncFiles() {
    }

    public static File getRemoteDir(Context context) {
        return new File(context.getFilesDir(), "sync/remote");
    }

    public static File getMergedDir(Context context) {
        return new File(context.getFilesDir(), "sync/merged");
    }

    /** The remote copy of a part; an empty file when the cloud holds none. */
    public static File getRemoteFile(Context context, String name) throws IOException {
        File file = new File(getRemoteDir(context), name + ".json");
        ensure(file);
        return file;
    }

    /** Where a worker writes the merged copy of a part. */
    public static File getMergedFile(Context context, String name) throws IOException {
        File dir = getMergedDir(context);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        return new File(dir, name + ".json");
    }

    private static void ensure(File file) throws IOException {
        File dir = file.getParentFile();
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        if (!file.exists() && !file.createNewFile()) {
            throw new IOException("cannot create " + file);
        }
    }
}
