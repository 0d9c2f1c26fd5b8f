// Stand-in for the maker's workout-helper library (com.zjlib.workouthelper), which is not served:
// the user's own plans ("my plans", negative ids), kept as a JSON list in the preference file
// "workout_my_plans" under "plans" and read by CustomPlanStore.load. Nothing in the app writes one
// yet, so the list is empty unless that file holds one.
package com.zjlib.workouthelper.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zjlib.workouthelper.vo.MyTrainingPlan;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class MyPlanDataHelper {
    public static final MyPlanDataHelper INSTANCE = new MyPlanDataHelper();

    private final Map<Long, MyTrainingPlan> plans = new ConcurrentHashMap<>();

    private MyPlanDataHelper() {
    }

    /** The plan with this id, or null when there is none. */
    public MyTrainingPlan getPlan(long id) {
        return plans.get(id);
    }

    /** Replaces the plans with the ones stored in the preference file; a broken file gives none. */
    public void load(Context context) {
        plans.clear();
        String json = context.getSharedPreferences("workout_my_plans", Context.MODE_PRIVATE).getString("plans", "[]");
        try {
            List<MyTrainingPlan> list = new Gson().fromJson(json, new TypeToken<List<MyTrainingPlan>>() {
            }.getType());
            if (list == null) {
                return;
            }
            for (MyTrainingPlan plan : list) {
                if (plan != null) {
                    plans.put(plan.getId(), plan);
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }
}
