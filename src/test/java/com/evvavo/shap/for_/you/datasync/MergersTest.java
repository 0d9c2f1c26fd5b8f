/*
 * Tests four data-sync mergers. Each merger is fed remote and local JSON and checked on what it
 * returns or writes into the merged object, and on what it stores in the matching local
 * preference. Dislikes, progress and body stats are matched per key, the strictly newer side wins
 * and ties keep remote. Edited plans compare edit times per plan key and write remote plans
 * locally. AppContextHolder is initialised before each test because the preference objects are
 * used without a context argument.
 */
package com.evvavo.shap.for_.you.datasync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evvavo.shap.for_.you.like.DislikePref;
import com.evvavo.shap.for_.you.utils.CustomWorkoutPref;
import com.evvavo.shap.for_.you.utils.ProgressPref;
import com.evvavo.shap.for_.you.utils.WeightPref;
import com.google.gson.Gson;
import com.zjlib.thirtydaylib.vo.ExerciseProgressVo;
import com.zjlib.workouthelper.utils.EditedWorkoutPlanSp;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import app.plan.AppState;
import appcontext.AppContextHolder;
import dislike.DislikeEntry;

/** Each merger joins local and remote data by its rule and stores the result locally. */
@RunWith(RobolectricTestRunner.class)
public class MergersTest {
    /**
     * Turns the test's lists into JSON strings, the form in which the mergers read them from the
     * sync objects.
     */
    private final Gson gson = new Gson();

    @Before
    public void setUp() {
        AppContextHolder.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void dislikesJoinBothSidesAndTheStrictlyNewerMarkWins() throws Exception {
        // Entries are matched on their first two values, which form the tags such as 1_10 in the
        // comments below. The third value is the state that is checked and the fourth is the time
        // that is compared.
        JSONObject remote = new JSONObject().put("dislike_list", gson.toJson(Arrays.asList(
                new DislikeEntry(1, 10, 1, 100), new DislikeEntry(1, 11, 1, 100), new DislikeEntry(2, 10, 0, 5))));
        JSONObject local = new JSONObject().put("dislike_list", gson.toJson(Arrays.asList(
                new DislikeEntry(1, 10, 0, 100), new DislikeEntry(1, 11, 0, 101), new DislikeEntry(3, 10, 2, 1))));
        JSONObject merged = new JSONObject();

        new DislikeMerger().merge(remote, local, merged);

        List<DislikeEntry> stored = DislikePref.instance.getDislikeList();
        // Remote's order is kept: 1_10, 1_11 and 2_10, then local-only 3_10 is appended, giving
        // four entries.
        assertEquals(4, stored.size());
        assertEquals(1, stored.get(0).getState()); // 1_10: equal times keep remote
        assertEquals(0, stored.get(1).getState()); // 1_11: local newer
        assertEquals(2, stored.get(2).getWorkoutId()); // remote-only kept in place
        assertEquals(3, stored.get(3).getWorkoutId()); // local-only appended
        // The merged object carries the stored list, serialised by Gson.
        assertEquals(gson.toJson(stored), merged.getString("dislike_list"));
        // a side without the list merges as empty
        new DislikeMerger().merge(new JSONObject(), local, merged);
        assertEquals(3, DislikePref.instance.getDislikeList().size());
    }

    @Test
    public void editedPlansTakeTheNewerSideAndWriteRemoteOnesLocally() throws Exception {
        // Each key names a plan and a day, for example plan 653, day 4, which
        // EditedWorkoutPlanSp(653, 4) reads below.
        String k1 = "custom_workout_plan_653_4";
        String k2 = "custom_workout_plan_654_0";
        String k3 = "custom_workout_plan_655_9";
        // edited_workout_map is a JSON string that maps each plan key to its edit time. Each key
        // also appears as its own field, holding that plan's action list as a string.
        JSONObject remote = new JSONObject().put("edited_workout_map", "{\"" + k1 + "\":300,\"" + k2 + "\":100}")
                .put(k1, "[{\"actionId\":1}]").put(k2, "[{\"actionId\":2}]");
        JSONObject local = new JSONObject().put("edited_workout_map", "{\"" + k1 + "\":200,\"" + k3 + "\":50}")
                .put(k1, "[{\"actionId\":9}]").put(k3, "[{\"actionId\":3}]");
        JSONObject merged = new JSONObject();

        // For k1, remote's 300 beats local's 200, so remote's action 1 is kept. k2 exists only
        // remotely and k3 only locally; both are carried over with their times.
        new EditWorkoutMerger().merge(remote, local, merged);

        JSONObject times = new JSONObject(merged.getString("edited_workout_map"));
        assertEquals(300, times.getLong(k1));
        assertEquals(100, times.getLong(k2));
        assertEquals(50, times.getLong(k3));
        assertEquals("[{\"actionId\":1}]", merged.getString(k1));
        assertEquals("[{\"actionId\":3}]", merged.getString(k3));
        assertEquals(1, new EditedWorkoutPlanSp(653, 4).getActionList().get(0).actionId);
        assertEquals(2, new EditedWorkoutPlanSp(654, 0).getActionList().get(0).actionId);
        // Writing a remote plan locally also records a positive edit time under its key in
        // CustomWorkoutPref.
        assertTrue(CustomWorkoutPref.instance.getLong(k1, 0L) > 0);

        // local newer: the local plan stays and nothing is written
        JSONObject merged2 = new JSONObject();
        // Local's 900 beats remote's 300 for k1, so the merged object keeps action 7 while the
        // stored plan still holds action 1 from the first merge.
        new EditWorkoutMerger().merge(remote, new JSONObject()
                .put("edited_workout_map", "{\"" + k1 + "\":900}").put(k1, "[{\"actionId\":7}]"), merged2);
        assertEquals("[{\"actionId\":7}]", merged2.getString(k1));
        assertEquals(1, new EditedWorkoutPlanSp(653, 4).getActionList().get(0).actionId);
    }

    @Test
    public void progressKeepsTheNewerDayAndEveryDayOfBothSides() throws Exception {
        // The first three values (653, 1, 1000) form the key 653-1-1000 used in progressMap; the
        // fourth is the progress and the fifth is the time compared.
        JSONObject remote = new JSONObject().put("exercise_progress", gson.toJson(Arrays.asList(
                new ExerciseProgressVo(653, 1, 1000, 50, 100), new ExerciseProgressVo(653, 2, 1000, 30, 100))));
        JSONObject local = new JSONObject().put("exercise_progress", gson.toJson(Arrays.asList(
                new ExerciseProgressVo(653, 1, 1000, 80, 200), new ExerciseProgressVo(653, 2, 1000, 99, 100),
                new ExerciseProgressVo(654, 2, 1000, 10, 1))));

        // Returns the merged list as JSON, stores it in ProgressPref and updates AppState's
        // progress map.
        String json = ProgressMerger.instance.mergeExerciseProgress(remote, local);

        List<ExerciseProgressVo> stored = ProgressPref.instance.getProgressList();
        assertEquals(3, stored.size());
        assertEquals(80, stored.get(0).getProgress()); // local newer
        assertEquals(30, stored.get(1).getProgress()); // tie keeps remote
        assertEquals(10, stored.get(2).getProgress()); // local-only
        // AppState's in-memory map is updated too, keyed by the three values joined with dashes.
        assertEquals(80, AppState.getInstance().progressMap.get("653-1-1000").getProgress());
        assertEquals(3, new org.json.JSONArray(json).length());
    }

    /**
     * One body-stats record for a date. Height is fixed at 170 because the checks look only at
     * weight.
     */
    private static JSONObject body(long date, double weight, long modifyTime) throws Exception {
        return new JSONObject().put("date", date).put("weight", weight).put("height", 170.0).put("modifyTime", modifyTime);
    }

    /**
     * Finds the weight recorded for a date and fails the test if the date is absent, so the order
     * of the stored array does not matter.
     */
    private static double weightOn(org.json.JSONArray array, long date) throws Exception {
        for (int i = 0; i < array.length(); i++) {
            if (array.getJSONObject(i).getLong("date") == date) {
                return array.getJSONObject(i).getDouble("weight");
            }
        }
        throw new AssertionError("no record on " + date);
    }

    @Test
    public void bodyStatsKeepTheStrictlyNewerRecordPerDateAndStoreTheUnion() throws Exception {
        org.json.JSONArray remote = new org.json.JSONArray().put(body(1, 70, 100)).put(body(2, 71, 100));
        org.json.JSONArray local = new org.json.JSONArray().put(body(1, 60, 100)).put(body(2, 72, 200)).put(body(3, 65, 5));

        // Date 1 has modifyTime 100 on both sides, so remote's 70 stays. On date 2, local's 200
        // beats 100, giving 72. Date 3 exists only locally and is added, for three records in all.
        String merged = BodyStatsMerger.companion.getInstance().mergeBodyStats(remote, local);

        org.json.JSONArray stored = new org.json.JSONArray(WeightPref.INSTANCE.getWeightData2());
        // The returned string and the value stored in WeightPref are the same JSON text.
        assertEquals(merged, stored.toString());
        assertEquals(3, stored.length());
        assertEquals(70, weightOn(stored, 1), 0); // tie keeps remote
        assertEquals(72, weightOn(stored, 2), 0); // local newer
        assertEquals(65, weightOn(stored, 3), 0); // local-only

        // no remote records: the local JSON comes back and nothing is written
        org.json.JSONArray only = new org.json.JSONArray().put(body(9, 80, 1));
        // With an empty remote array, the local array's own JSON text comes back unchanged.
        assertEquals(only.toString(), BodyStatsMerger.companion.getInstance().mergeBodyStats(new org.json.JSONArray(), only));
        assertEquals(stored.toString(), WeightPref.INSTANCE.getWeightData2());
    }
}
