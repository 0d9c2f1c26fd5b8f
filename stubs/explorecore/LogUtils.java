// Stand-in for the maker's explore library (renamed package), which is not served: its log.
package explorecore;

import android.util.Log;

public final class LogUtils {
    private LogUtils() {
    }

    public static void log(String message) {
        Log.d("Explore", String.valueOf(message));
    }
}
