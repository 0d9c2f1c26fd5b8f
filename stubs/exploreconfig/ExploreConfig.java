// Stand-in for the maker's explore library (renamed package), which is not served: what an explore
// list is shown in (the activity).
package exploreconfig;

import android.app.Activity;

public class ExploreConfig {
    private final Activity activity;

    public ExploreConfig(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }
}
