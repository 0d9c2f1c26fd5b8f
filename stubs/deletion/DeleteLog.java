// Stand-in for the maker's account-sync library (renamed package), which is not served: the
// delete-my-data log, written to logcat.
package deletion;

import android.util.Log;

public final class DeleteLog {
    private static final String TAG = "DeleteData";

    private DeleteLog() {
    }

    public static void log(String message) {
        Log.d(TAG, message);
    }
}
