/*
 * Stores one downloaded flag per music file name in the "music_sp" preferences under the prefix
 * "music_data_".
 */
package music;

import android.content.Context;
import android.content.SharedPreferences;

public final class MusicPrefs {

    private static final SharedPreferences getPrefs(Context context) {
        // Mode 0 is Context.MODE_PRIVATE.
        SharedPreferences sharedPreferences = context.getSharedPreferences("music_sp", 0);
        return sharedPreferences;
    }

    public static final boolean isDownloaded(Context context, String fileName) {
        return getPrefs(context).getBoolean("music_data_" + fileName, false);
    }

    public static final void markDownloaded(Context context, String fileName) {
        // apply updates the in-memory value at once and writes to disk asynchronously, so
        // isDownloaded sees the flag immediately.
        getPrefs(context).edit().putBoolean("music_data_" + fileName, true).apply();
    }
}
