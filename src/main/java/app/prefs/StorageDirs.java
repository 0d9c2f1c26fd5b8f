package app.prefs;

import android.content.Context;

import java.io.File;

/**
 * App-private folders. The log folder is made on first use, so a file can be created in it
 * straight away.
 */
public class StorageDirs {

    public static String getLogDir(Context context) {
        File dir = new File(context.getFilesDir(), "log");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}
