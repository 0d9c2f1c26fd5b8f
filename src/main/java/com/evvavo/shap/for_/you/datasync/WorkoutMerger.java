/*
 * Merges remote and local workout histories from JSON, matching workouts by their end time. It
 * also changes the local HistoryRepository: workouts found only remotely are added, and local
 * workouts are removed when their merged state is 1. The merged list is returned as a JSON string,
 * or "" if any exception occurs, and repository changes made before the exception stay in place.
 * getInstance gives one shared instance.
 */
package com.evvavo.shap.for_.you.datasync;

import android.content.Context;

import com.zjlib.thirtydaylib.vo.TdWorkout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.plan.HistoryRepository;

import org.json.JSONArray;
import org.json.JSONObject;

public class WorkoutMerger {
    private static WorkoutMerger instance = null;
    private List<TdWorkout> workouts = new ArrayList();

    private WorkoutMerger() {
    }

    /**
     * Keys each parsed TdWorkout by getEndTime, so two workouts with the same end time leave only
     * the later one. A null array gives an empty map, and an exception returns the workouts parsed
     * so far.
     */
    private Map<Long, TdWorkout> parseWorkouts(JSONArray array) {
        TdWorkout tdWorkout;
        HashMap hashMap = new HashMap();
        if (array == null) {
            return hashMap;
        }
        try {
            for (int i = 0; i < array.length(); i++) {
                JSONObject optJSONObject = array.optJSONObject(i);
                if (optJSONObject != null) {
                    tdWorkout = new TdWorkout();
                    tdWorkout.setDataByJson(optJSONObject);
                    hashMap.put(Long.valueOf(tdWorkout.getEndTime()), tdWorkout);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hashMap;
    }

    public static WorkoutMerger getInstance() {
        if (instance == null) {
            instance = new WorkoutMerger();
        }
        return instance;
    }

    /**
     * The first map is the remote set and the second is the local set. Remote-only workouts get id
     * -1 and are added to HistoryRepository. For matching end times, a remote state of 1 removes
     * the local workout by its local id.
     */
    private void applyRemoteChanges(Context context, Map<Long, TdWorkout> map, Map<Long, TdWorkout> map2) {
        if (!(map == null || map2 == null)) {
            Iterator<Long> it = map.keySet().iterator();
            while (it.hasNext()) {
                long longValue = it.next().longValue();
                TdWorkout tdWorkout = map.get(Long.valueOf(longValue));
                if (!map2.containsKey(Long.valueOf(longValue))) {
                    tdWorkout.setId(-1);
                    HistoryRepository.addWorkout(context, tdWorkout);
                } else {
                    TdWorkout tdWorkout2 = map2.get(Long.valueOf(longValue));
                    // Runs after mergeWorkouts has copied a positive local state onto the remote
                    // object. For example, local state 1 and remote state 0 becomes remote 1 here,
                    // so the local workout is removed.
                    if (tdWorkout.getState() == 1) {
                        HistoryRepository.removeWorkout(context, tdWorkout2.getId());
                    }
                }
            }
        }
    }

    public String mergeWorkouts(Context context, JSONArray remoteArray, JSONArray localArray) {
        String str = "";
        try {
            Map<Long, TdWorkout> remoteWorkouts = parseWorkouts(remoteArray);
            Map<Long, TdWorkout> localWorkouts = parseWorkouts(localArray);
            HashMap hashMap = new HashMap();
            hashMap.putAll(remoteWorkouts);
            for (Map.Entry<Long, TdWorkout> entry : localWorkouts.entrySet()) {
                // Local keys are unique and the map so far holds remote keys plus local-only keys
                // already added, so a hit here means the remote side has this end time.
                if (hashMap.containsKey(entry.getKey())) {
                    TdWorkout tdWorkout = localWorkouts.get(entry.getKey());
                    TdWorkout tdWorkout2 = remoteWorkouts.get(entry.getKey());
                    // A positive local state overrides the remote one. The merged map holds the
                    // same remote object, so the output carries it; for example, remote 0 and
                    // local 2 outputs 2.
                    if (tdWorkout.getState() > 0) {
                        tdWorkout2.setState(tdWorkout.getState());
                    }
                } else {
                    hashMap.put((Long) entry.getKey(), (TdWorkout) entry.getValue());
                }
            }
            // Must run after the state copy above, because it reads the updated remote states.
            applyRemoteChanges(context, remoteWorkouts, localWorkouts);
            JSONArray mergedArray = new JSONArray();
            // Output order follows HashMap iteration, not end time.
            for (Long key : (Set<Long>) hashMap.keySet()) {
                TdWorkout tdWorkout3 = (TdWorkout) hashMap.get(key);
                if (tdWorkout3 != null) {
                    mergedArray.put(tdWorkout3.toJson());
                }
            }
            return mergedArray.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return str;
        }
    }
}
