// Stand-in for the maker's account-sync library (renamed package), which is not served: a sync or
// delete step that cannot start because there is no network.
package sync;

public class SyncError extends Exception {
    public SyncError() {
        super("no network");
    }
}
