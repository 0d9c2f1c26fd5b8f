// Stand-in for the maker's account-sync library (androidx.core.lg, here under a renamed package),
// which is not served: the outcome of a sync or delete step.
package k0;

/** Success, or failure with a message. */
public final class SyncResult {
    public static final Companion Companion = new Companion();

    private final boolean success;
    private final String message;

    private SyncResult(boolean success, String message) {
        this.success = success;
        this.message = message;
    }

    public boolean isSuccess() {
        return success;
    }

    /** 1 success, 2 failure: the result codes the delete step's callers switch on. */
    public int getCode() {
        return success ? 1 : 2;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return success ? "SyncResult(success)" : "SyncResult(failure: " + message + ")";
    }

    public static final class Companion {
        private Companion() {
        }

        public SyncResult success() {
            return new SyncResult(true, null);
        }

        public SyncResult failure(String message) {
            return new SyncResult(false, message);
        }
    }
}
