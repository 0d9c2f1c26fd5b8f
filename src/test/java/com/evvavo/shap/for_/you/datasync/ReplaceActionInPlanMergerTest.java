/*
 * Checks the replace-map merge for plan 653. Remote and local maps are combined with the newer
 * timestamp winning for each source action, replacement chains are followed to their end, and
 * every occurrence in an edited day's action list is rewritten. The result must show up in three
 * places: the store read through EditReplaceWorkoutPlanSp, the merged JSON under the same key, and
 * the day's list saved through EditedWorkoutPlanSp.
 */
package com.evvavo.shap.for_.you.datasync;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.evvavo.shap.for_.you.utils.EditReplaceWorkoutPlanSp;
import com.zjlib.workouthelper.utils.EditedWorkoutPlanSp;
import com.zjlib.workouthelper.utils.WorkoutConfig;
import com.zjlib.workouthelper.vo.ActionListVo;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

import appcontext.AppContextHolder;
import workout.WorkoutManager;

/** Replacements of both devices: the newest one per action wins, chains follow, edited days change. */
@RunWith(RobolectricTestRunner.class)
public class ReplaceActionInPlanMergerTest {

    /**
     * Builds one replace-map value with the replacing action id under "b" and its timestamp under
     * "a", so entry(2, 200) gives {"b":2,"a":200}.
     */
    private static String entry(int actionId, long time) {
        return "{\"b\":" + actionId + ",\"a\":" + time + "}";
    }

    @Test
    public void newestReplacementWinsChainsFollowAndEditedDaysAreRewritten() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AppContextHolder.init(context);
        WorkoutManager.init(context, new WorkoutConfig.Builder().build());
        // The day key ends in 653 and 4, the same plan and day that EditedWorkoutPlanSp(653, 4)
        // reads back below, and edited_workout_map lists it as an edited day.
        String day = "custom_workout_plan_653_4";
        JSONObject merged = new JSONObject()
                .put("edited_workout_map", "{\"" + day + "\":100}")
                .put(day, "[{\"actionId\":1,\"time\":30,\"unit\":\"s\"},{\"actionId\":3,\"time\":12,\"unit\":\"\"},"
                        + "{\"actionId\":1,\"time\":30,\"unit\":\"s\"}]");
        // remote: 1 -> 2 (t 200), 3 -> 4 (t 100); local: 1 -> 5 (t 300), 4 -> 6 (t 150)
        JSONObject remote = new JSONObject().put("replace_map_653", "{\"1\":" + entry(2, 200) + ",\"3\":" + entry(4, 100) + "}");
        JSONObject local = new JSONObject().put("replace_map_653", "{\"1\":" + entry(5, 300) + ",\"4\":" + entry(6, 150) + "}");

        new ReplaceActionInPlanMerger().merge(remote, local, merged);

        Map<Integer, EditReplaceWorkoutPlanSp.ActionReplaceEntry> stored = new EditReplaceWorkoutPlanSp(653).getReplaceMap();
        assertEquals(5, stored.get(1).getActionId()); // newest of 1 -> 2 and 1 -> 5
        // Action 3 goes first to 4, then through the local 4 -> 6 to 6; a single lookup would stop
        // at 4.
        assertEquals(6, stored.get(3).getActionId()); // 3 -> 4 then 4 -> 6
        assertEquals(6, stored.get(4).getActionId());
        // The stored map has as many keys as the merged JSON's map; the union of both devices'
        // keys is 1, 3 and 4.
        assertEquals(new JSONObject(merged.getString("replace_map_653")).length(), stored.size());

        JSONArray plan = new JSONArray(merged.getString(day));
        assertEquals(5, plan.getJSONObject(0).getInt("actionId")); // every occurrence replaced
        assertEquals(6, plan.getJSONObject(1).getInt("actionId"));
        assertEquals(5, plan.getJSONObject(2).getInt("actionId"));
        // The saved day keeps all three actions, and the middle one, originally 3, is now 6
        // through the chain.
        List<ActionListVo> saved = new EditedWorkoutPlanSp(653, 4).getActionList();
        assertEquals(3, saved.size());
        assertEquals(6, saved.get(1).actionId);
    }
}
