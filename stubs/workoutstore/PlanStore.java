// Stand-in for the plan store of the maker's workout library, which is not served (imported by
// WorkoutManager under this renamed package). Reads the three 30-day plans and the explore workouts
// (one day each) shipped in assets/<data path>/plans.json:
//   {"plans": [{"id": 653, "name": "beginner", "rest": 10,
//               "days": [[{"exercise": 1, "seconds": 20}, {"exercise": 2, "reps": 10}], [], ...]}, ...]}
// One list per day; an empty list is a rest day. "rest" is the rest in seconds after each action.
package workoutstore;

import android.content.Context;

import com.zj.lib.guidetips.ExerciseVo;
import com.zjlib.workouthelper.vo.ActionListVo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import exercisedata.ExerciseRepository;
import model.ExerciseItem;

public final class PlanStore {
    /** Beginner, intermediate and advanced 30-day plans. */
    public static final long[] PLAN_IDS = {653L, 654L, 655L};

    private static String dataPath = "workout";
    private static Map<Long, ArrayList<ExerciseItem>> cache;

    private PlanStore() {
    }

    /** True for the ids of the three 30-day plans. */
    public static boolean isPlan(long id) {
        for (long planId : PLAN_IDS) {
            if (planId == id) {
                return true;
            }
        }
        return false;
    }

    /** The asset folder holding plans.json and exercises.json; a change drops what was read. */
    public static synchronized void setDataPath(String path) {
        if (path != null && !path.isEmpty() && !path.equals(dataPath)) {
            dataPath = path;
            cache = null;
            ExerciseRepository.Companion.reset();
        }
    }

    public static synchronized String getDataPath() {
        return dataPath;
    }

    /**
     * The days of plan tplId, day 1 first. Each call gets new lists, so a caller may change them. An
     * unknown id gives an empty list; a missing or broken data file gives an empty list too. reload
     * reads the file again instead of the copy kept from the first read.
     */
    public static ArrayList<ExerciseItem> getItems(Context context, long tplId, boolean reload) {
        Map<Long, ArrayList<ExerciseItem>> plans;
        synchronized (PlanStore.class) {
            if (cache == null || reload) {
                try {
                    cache = parse(ExerciseRepository.readAsset(context, dataPath + "/plans.json"),
                            ExerciseRepository.Companion.getExerciseVos(context, null));
                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                    return new ArrayList<>();
                }
            }
            plans = cache;
        }
        ArrayList<ExerciseItem> days = plans.get(tplId);
        ArrayList<ExerciseItem> copy = new ArrayList<>();
        if (days != null) {
            for (ExerciseItem day : days) {
                ArrayList<ActionListVo> actions = new ArrayList<>();
                for (ActionListVo a : day.actionList) {
                    actions.add(new ActionListVo(a.actionId, a.time, a.unit, a.rest));
                }
                copy.add(new ExerciseItem(day.name, actions));
            }
        }
        return copy;
    }

    /**
     * An action names its exercise and either "seconds" or "reps". The unit comes from the exercise
     * (timed: "s"); an action naming an exercise not in the list is kept with the unit its amount
     * implies.
     */
    static Map<Long, ArrayList<ExerciseItem>> parse(String json, Map<Integer, ExerciseVo> exercises) throws JSONException {
        JSONArray plans = new JSONObject(json).getJSONArray("plans");
        Map<Long, ArrayList<ExerciseItem>> result = new HashMap<>();
        for (int p = 0; p < plans.length(); p++) {
            JSONObject plan = plans.getJSONObject(p);
            int rest = plan.optInt("rest", 10);
            JSONArray days = plan.getJSONArray("days");
            ArrayList<ExerciseItem> items = new ArrayList<>();
            for (int d = 0; d < days.length(); d++) {
                JSONArray actions = days.getJSONArray(d);
                ArrayList<ActionListVo> list = new ArrayList<>();
                for (int a = 0; a < actions.length(); a++) {
                    JSONObject action = actions.getJSONObject(a);
                    int id = action.getInt("exercise");
                    boolean hasSeconds = action.has("seconds");
                    int amount = hasSeconds ? action.getInt("seconds") : action.getInt("reps");
                    ExerciseVo vo = exercises.get(id);
                    String unit = vo != null ? vo.unit : (hasSeconds ? "s" : "rep");
                    list.add(new ActionListVo(id, amount, unit, rest));
                }
                items.add(new ExerciseItem(String.valueOf(d + 1), list));
            }
            result.put(plan.getLong("id"), items);
        }
        return result;
    }
}
