// Stand-in for the maker's account-sync library (androidx.core.lg, here under a renamed package),
// which is not served: whether a sync is running.
package sync;

/** Set when a sync is requested, cleared when the run ends. */
public final class SyncFlags {
    public static final SyncFlags instance = new SyncFlags();

    private volatile boolean syncing;

    private SyncFlags() {
    }

    public boolean isSyncing() {
        return syncing;
    }

    public void setSyncing(boolean syncing) {
        this.syncing = syncing;
    }
}
