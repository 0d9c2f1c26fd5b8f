// Stand-in for the maker's explore library (renamed package), which is not served: turns the loaded
// explore data into the modules an ExploreView lists (one titled list per explore module).
package explorecore;

import android.app.Activity;

import com.zjlib.explore.module.ExploreModuleBase;

import java.util.ArrayList;
import java.util.List;

import explore.ExploreManager;
import exploreconfig.ExploreConfig;
import workout.WorkoutListData;

public class ExploreDataProvider {
    /** onError code: no explore data could be read. */
    public static final int ERROR_NO_DATA = 1;

    private final ExploreConfig config;
    private DataListener listener;

    public interface DataListener {
        void onLoaded(List<ExploreModuleBase> modules);

        void onError(int errorCode, List<ExploreModuleBase> modules);
    }

    public ExploreDataProvider(ExploreConfig config) {
        this.config = config;
    }

    public ExploreConfig getInfo() {
        return config;
    }

    public void setListener(DataListener listener) {
        this.listener = listener;
    }

    /** Builds the modules and tells the listener (on the calling thread). */
    public void load() {
        Activity activity = config == null ? null : config.getActivity();
        List<ExploreModuleBase> modules = new ArrayList<>();
        if (activity != null) {
            for (WorkoutListData list : ExploreManager.getModulesWithStates(activity, null, null).values()) {
                if (!list.workoutDataList.isEmpty()) {
                    modules.add(new ExploreModuleBase(list, config.getListener()));
                }
            }
        }
        if (listener == null) {
            return;
        }
        if (modules.isEmpty()) {
            listener.onError(ERROR_NO_DATA, modules);
        } else {
            listener.onLoaded(modules);
        }
    }
}
