/*
 * Checks WorkoutMerger.mergeWorkouts on three local and three remote records matched by end time.
 * The returned JSON holds the union of end times. A state of 1 on either side wins, whether the
 * deletion came from remote (2_000) or from this device (4_000). The local repository is updated
 * to match: records deleted on either side are removed, and the remote-only record (1_000, workout
 * 1087) is stored with its fields intact.
 */
package com.evvavo.shap.for_.you.datasync;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.zjlib.thirtydaylib.vo.TdWorkout;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.plan.HistoryRepository;

/** History merge: union by end time, remote-only records stored, deletions (state 1) applied. */
@RunWith(RobolectricTestRunner.class)
public class WorkoutMergerTest {

    private static TdWorkout workout(long end, long workoutId, int state) {
        // The first argument is end rounded down to a whole thousand, so for the multiples of 1000
        // used here it equals end. The eighth argument is the state.
        return new TdWorkout(end - end % 1000, end, 600_000, 0, workoutId, 0, 3, state, 0, 9, 10, 700, 55.5, 0.9);
    }

    private static JSONArray json(TdWorkout... workouts) {
        JSONArray array = new JSONArray();
        for (TdWorkout w : workouts) {
            array.put(w.toJson());
        }
        return array;
    }

    @Test
    public void mergeJoinsHistoriesAndAppliesDeletionsLocally() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        TdWorkout keptLocal = workout(3_000, 653, 0);
        TdWorkout deletedRemotely = workout(2_000, 654, 0);
        TdWorkout deletedHere = workout(4_000, 655, 1);
        for (TdWorkout w : new TdWorkout[]{keptLocal, deletedRemotely, deletedHere}) {
            HistoryRepository.addWorkout(context, w);
        }
        // The local JSON comes from what the repository returns, not from the three objects, so it
        // reflects the stored form of each record.
        JSONArray local = json(HistoryRepository.getAllWorkouts(context, true).toArray(new TdWorkout[0]));
        JSONArray remote = json(workout(1_000, 1087, 0), workout(2_000, 654, 1), workout(4_000, 655, 0));

        String merged = WorkoutMerger.getInstance().mergeWorkouts(context, remote, local);

        Map<Long, Integer> stateByEnd = new HashMap<>();
        JSONArray array = new JSONArray(merged);
        for (int i = 0; i < array.length(); i++) {
            JSONObject o = array.getJSONObject(i);
            stateByEnd.put(o.getLong("endTime"), o.getInt("state"));
        }
        // There are four distinct end times: 1_000 from remote only, 3_000 from local only, and
        // 2_000 and 4_000 from both.
        assertEquals(4, stateByEnd.size());
        assertEquals(0, (int) stateByEnd.get(1_000L));
        assertEquals(1, (int) stateByEnd.get(2_000L));
        assertEquals(0, (int) stateByEnd.get(3_000L));
        assertEquals(1, (int) stateByEnd.get(4_000L)); // local deletion passed on

        List<TdWorkout> stored = HistoryRepository.getAllWorkouts(context, true);
        assertEquals(2, stored.size()); // 2_000 and 4_000 removed, 1_000 added
        // Stored records come back ordered by end time, and the remote record's calories of 55.5
        // survive the trip through JSON.
        assertEquals(1_000L, stored.get(0).getEndTime());
        assertEquals(1087L, stored.get(0).getWorkoutId());
        assertEquals(55.5, stored.get(0).getCalories(), 0);
        assertEquals(3_000L, stored.get(1).getEndTime());
    }
}
