// Stand-in for the maker's explore library (renamed package), which is not served: what an explore
// list is shown in (the activity) and who hears its taps (set through the Builder).
package exploreconfig;

import android.app.Activity;

import app.explore.listener.WorkoutItemListener;

public class ExploreConfig {
    private final Activity activity;
    private WorkoutItemListener listener;

    public ExploreConfig(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }

    /** Who hears the list's taps; null when nobody does. */
    public WorkoutItemListener getListener() {
        return listener;
    }

    public static class Builder {
        private final ExploreConfig config;

        public Builder(Activity activity) {
            config = new ExploreConfig(activity);
        }

        public Builder setListener(WorkoutItemListener listener) {
            config.listener = listener;
            return this;
        }

        public ExploreConfig build() {
            return config;
        }
    }
}
