// Stand-in for the maker's account-sync library (androidx.core.lg, here under a renamed package),
// which is not served: the base of the app's sync worker.
package sync;

import android.content.Context;

/**
 * One sync pass, run by SyncScheduler after the remote copies are downloaded. doWork merges
 * them with the local data and returns 1 when a merged copy was written (to be uploaded), 0 when
 * both sides were equal.
 */
public abstract class BaseSyncWorker {
    private Context context;

    final void attach(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public abstract int doWork() throws Exception;
}
