// Stand-in for the maker's account-sync library (androidx.core.lg, here under a renamed package),
// which is not served: the sync log, written to logcat.
package k0;

import android.util.Log;

/** Logs sync steps under the "sync" tag. */
public final class SyncLogger {
    public static final SyncLogger instance = new SyncLogger();

    private SyncLogger() {
    }

    public void log(String message) {
        Log.i("sync", message);
    }
}
