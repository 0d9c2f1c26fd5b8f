// Stand-in for the maker's explore library (renamed package), which is not served: reads the
// explore data shipped in assets/explore/explore.json (module order, modules and their workouts).
package explorecore;

import android.content.Context;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import exercisedata.ExerciseRepository;
import exploredata.WorkoutData;

public final class DataLoader {
    public static final String ASSET_FOLDER = "explore";
    /** Version of the shipped explore data. */
    public static final int SHIPPED_VERSION = 1;

    private DataLoader() {
    }

    /** The shipped data, or null when the file is missing or broken. */
    public static WorkoutData load(Context context) {
        try {
            JSONObject root = new JSONObject(ExerciseRepository.readAsset(context, ASSET_FOLDER + "/explore.json"));
            JSONObject sort = new JSONObject().put("sort", root.getJSONArray("sort"));
            JSONObject modules = new JSONObject().put("moddata", root.getJSONObject("moddata"));
            return new WorkoutData(sort, modules, "file:///android_asset/" + ASSET_FOLDER);
        } catch (IOException | JSONException e) {
            LogUtils.log("explore data not read: " + e);
            return null;
        }
    }
}
