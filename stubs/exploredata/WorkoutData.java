// Stand-in for the maker's explore library (renamed package), which is not served: the explore
// data set, as loaded by explorecore.DataLoader: the module order ("sort"), the modules
// ("moddata") and the folder their icon paths are relative to.
package exploredata;

import org.json.JSONObject;

public class WorkoutData {
    private final JSONObject sortJson;
    private final JSONObject moduleJson;
    private final String basePath;

    public WorkoutData(JSONObject sortJson, JSONObject moduleJson, String basePath) {
        this.sortJson = sortJson;
        this.moduleJson = moduleJson;
        this.basePath = basePath;
    }

    /** {"sort": [module id, ...]} */
    public JSONObject getSortJson() {
        return sortJson;
    }

    /**
     * {"moddata": {"<module id>": {"data": {"name": {...}, "prefix": {...}, "icon": {...}, "childs": {"datavalue": [
     * {"workoutid": {"value": "<id>"}, "data": {"name", "icon", "level", "part", "type", "tag", "subtitle",
     * "duration" (seconds), "label": {"datavalue": ...}}}, ...]}}}}}
     */
    public JSONObject getModuleJson() {
        return moduleJson;
    }

    public String getBasePath() {
        return basePath;
    }
}
