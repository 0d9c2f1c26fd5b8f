// Stand-in for the maker's workout-helper library (com.zjlib.workouthelper), which is not served:
// the user's edited action list of one workout day. Each (workout id, day) pair has its own
// preference file "custom_workout_plan_<id>_<day>" holding the list as JSON under "plan_actions";
// the app's sync (MySyncWorker) reads those files by the keys CustomWorkoutPref records.
package com.zjlib.workouthelper.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.zjlib.workouthelper.vo.ActionListVo;

import java.util.ArrayList;
import java.util.List;

import appcontext.AppContextHolder;

public class EditedWorkoutPlanSp {
    private static final String KEY_ACTIONS = "plan_actions";

    private final long workoutId;
    private final int day;

    public EditedWorkoutPlanSp(long workoutId, int day) {
        this.workoutId = workoutId;
        this.day = day;
    }

    private SharedPreferences prefs() {
        return AppContextHolder.getContext()
                .getSharedPreferences("custom_workout_plan_" + workoutId + "_" + day, Context.MODE_PRIVATE);
    }

    /** The edited actions; empty when the day was never edited or its JSON cannot be read. */
    public List<ActionListVo> getActionList() {
        String json = prefs().getString(KEY_ACTIONS, "[]");
        try {
            List<ActionListVo> list = new Gson().fromJson(json, new ParameterizedTypeImpl(ActionListVo.class));
            if (list != null) {
                return new ArrayList<>(list);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    public void saveActions(List<? extends ActionListVo> actions) {
        setPlanJson(new Gson().toJson(actions == null ? new ArrayList<ActionListVo>() : actions));
    }

    /** Stores a list already in JSON form (as sync hands it over). */
    public void setPlanJson(String json) {
        prefs().edit().putString(KEY_ACTIONS, json == null ? "[]" : json).commit();
    }
}
