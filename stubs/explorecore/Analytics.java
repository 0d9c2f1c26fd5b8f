// Stand-in for the maker's explore library (renamed package), which is not served: its events,
// handed to the host the app registered with ExploreManager.init.
package explorecore;

import android.app.Activity;

import explore.ExploreManager;

public final class Analytics {
    private Analytics() {
    }

    private static void log(String event, String value) {
        if (ExploreManager.getHost() != null) {
            ExploreManager.getHost().logEvent(event, value);
        }
    }

    public static void logInit() {
        log("explore_init", "");
    }

    public static void logOpen(Activity activity) {
        log("explore_scroll", activity.getClass().getSimpleName());
    }

    public static void logLoadError(int errorCode, int moduleCount) {
        log("explore_load_error", errorCode + "_" + moduleCount);
    }
}
