// Stand-in for the module store of the maker's explore library (renamed package), which is not
// served: the explore workouts and modules of the loaded explore data
// (ExploreManager.getDataProvider(), else the shipped file), joined with the app's own ("native")
// workouts and modules that a caller passes in; a native entry replaces an explore one of its id.
package explorecore;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import explore.ExploreManager;
import exploredata.WorkoutData;
import model.ExerciseItem;
import workout.WorkoutData2;
import workout.WorkoutTag;
import workout.WorkoutListData;
import workoutstore.PlanStore;

public final class ModuleStore {
    private static final ModuleStore INSTANCE = new ModuleStore();

    private ModuleStore() {
    }

    public static ModuleStore getInstance() {
        return INSTANCE;
    }

    public interface Callback {
        void onResult(WorkoutData2 workout);
    }

    private static WorkoutData data(Context context) {
        WorkoutData data = ExploreManager.getDataProvider();
        return data != null ? data : DataLoader.load(context);
    }

    private static String value(JSONObject data, String name) {
        JSONObject field = data.optJSONObject(name);
        return field == null ? "" : field.optString("datavalue", "");
    }

    private static int intValue(JSONObject data, String name) {
        JSONObject field = data.optJSONObject(name);
        return field == null ? 0 : field.optInt("datavalue", 0);
    }

    /** Module id to its workouts, in the data's module order (heads gets each module's own data). Broken entries are skipped. */
    private static Map<Long, List<WorkoutData2>> readModules(Context context, Map<Long, JSONObject> heads) {
        Map<Long, List<WorkoutData2>> modules = new LinkedHashMap<>();
        WorkoutData data = data(context);
        if (data == null) {
            return modules;
        }
        JSONArray sort = data.getSortJson().optJSONArray("sort");
        JSONObject moddata = data.getModuleJson().optJSONObject("moddata");
        if (sort == null || moddata == null) {
            return modules;
        }
        for (int i = 0; i < sort.length(); i++) {
            long moduleId = sort.optLong(i);
            JSONObject module = moddata.optJSONObject(String.valueOf(moduleId));
            JSONObject moduleData = module == null ? null : module.optJSONObject("data");
            if (moduleData == null) {
                continue;
            }
            heads.put(moduleId, moduleData);
            List<WorkoutData2> workouts = new ArrayList<>();
            JSONObject childs = moduleData.optJSONObject("childs");
            JSONArray items = childs == null ? null : childs.optJSONArray("datavalue");
            for (int j = 0; items != null && j < items.length(); j++) {
                try {
                    JSONObject item = items.getJSONObject(j);
                    JSONObject d = item.getJSONObject("data");
                    long id = Long.parseLong(item.getJSONObject("workoutid").getString("value"));
                    WorkoutData2 workout = new WorkoutData2(id, value(d, "name"), value(d, "icon"), intValue(d, "level"),
                            intValue(d, "part"), intValue(d, "type"), intValue(d, "tag"));
                    if (!value(d, "label").isEmpty()) {
                        workout.setLabel(new WorkoutTag(value(d, "label")));
                    }
                    workout.setSubtitle(value(d, "subtitle"));
                    workout.setDuration(intValue(d, "duration"));
                    if (!value(d, "icon").isEmpty()) {
                        workout.setImage(data.getBasePath() + "/" + value(d, "icon"));
                    }
                    // The number of actions of each day, as shipped with the workout library's data.
                    List<Integer> counts = new ArrayList<>();
                    for (ExerciseItem day : PlanStore.getItems(context, id, false)) {
                        counts.add(day.actionList.size());
                    }
                    workout.setSportsDataList(counts);
                    workouts.add(workout);
                } catch (JSONException | NumberFormatException e) {
                    LogUtils.log("explore item skipped: " + e);
                }
            }
            modules.put(moduleId, workouts);
        }
        return modules;
    }

    /** Every explore workout by id, then the given native workouts. */
    public Map<Long, WorkoutData2> getModules(Context context, Map<Long, WorkoutData2> nativeWorkouts) {
        Map<Long, WorkoutData2> result = new LinkedHashMap<>();
        for (List<WorkoutData2> workouts : readModules(context, new LinkedHashMap<>()).values()) {
            for (WorkoutData2 workout : workouts) {
                result.put(workout.getId(), workout);
            }
        }
        if (nativeWorkouts != null) {
            result.putAll(nativeWorkouts);
        }
        return result;
    }

    /** The workout with this id, or null. */
    public WorkoutData2 getModule(Context context, long id) {
        return getModules(context, null).get(id);
    }

    /**
     * Every explore module by id with its workouts (taken from the given workouts where they hold
     * the id), then the given native modules.
     */
    public Map<Long, WorkoutListData> getModulesWithStates(Context context, Map<Long, WorkoutData2> workouts,
                                                           Map<Long, WorkoutListData> nativeModules) {
        Map<Long, JSONObject> heads = new LinkedHashMap<>();
        Map<Long, WorkoutListData> result = new LinkedHashMap<>();
        WorkoutData data = data(context);
        String base = data == null ? "" : data.getBasePath();
        for (Map.Entry<Long, List<WorkoutData2>> module : readModules(context, heads).entrySet()) {
            WorkoutListData list = new WorkoutListData();
            list.id = module.getKey();
            list.name = value(heads.get(list.id), "name");
            list.title = list.name;
            list.prefix = value(heads.get(list.id), "prefix");
            if (!value(heads.get(list.id), "icon").isEmpty()) {
                list.imageUrl = base + "/" + value(heads.get(list.id), "icon");
            }
            for (WorkoutData2 workout : module.getValue()) {
                WorkoutData2 given = workouts == null ? null : workouts.get(workout.getId());
                list.workoutDataList.add(given != null ? given : workout);
            }
            result.put(list.id, list);
        }
        if (nativeModules != null) {
            result.putAll(nativeModules);
        }
        return result;
    }

    public WorkoutListData getModuleState(Context context, long id) {
        return getModulesWithStates(context, null, null).get(id);
    }

    /** Looks the workout up off the main thread and answers on it (null when unknown). */
    public void fetch(Context context, long id, Callback callback) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            WorkoutData2 workout = getModule(app, id);
            main.post(() -> callback.onResult(workout));
        }, "explore-fetch").start();
    }
}
