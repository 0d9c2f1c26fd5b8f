/*
 * Helpers for the workout screens that map plan levels to strings and image resources, estimate a
 * workout's length in seconds and read per-step progress. estimateDuration walks the action list,
 * adding each action's work time and then the rest or closing pause after it, with rest capped by
 * getRestSeconds. countCompleted and getExerciseProgress both read the shared progress map and
 * rely on the "key-day-step" format that buildProgressKey makes.
 */
package app.plan;

import android.content.Context;
import android.text.TextUtils;

import com.zj.lib.guidetips.ExerciseVo;
import com.zjlib.thirtydaylib.vo.ExerciseProgressVo;
import com.zjlib.workouthelper.vo.ActionListVo;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import exercisedata.ExerciseRepository;

public class WorkoutUtils {
    /**
     * Falls back to an empty map when the repository returns null, so callers can look up ids
     * without a null check.
     */
    public static Map<Integer, ExerciseVo> getExerciseVoMap(Context context) {
        // The exercise texts have one language, read from the workout data folder.
        Map<Integer, ExerciseVo> map = ExerciseRepository.Companion.getExerciseVos(context, null);
        if (map == null) {
            map = new HashMap<>();
        }
        return map;
    }

    public static String getWorkoutTitle(Context context, int workoutId) {
        // Returns the same string resource whatever workoutId is.
        return context.getString(2131821125);
    }

    /**
     * For each action, adds the work seconds and then a rest; the last action gets a fixed 10 s
     * instead. Example: [30 s with rest 0, 12 reps] gives 30 + min(30, 10) = 40, then 12×3 = 36 +
     * 10, for a total of 86. A null or empty list gives 0, and null entries are skipped.
     */
    public static int estimateDuration(Context context, List<ActionListVo> actions, boolean isTimeData) {
        if (actions == null || actions.size() <= 0) {
            return 0;
        }

        int totalDuration = 0;
        for (int i = 0; i < actions.size(); i++) {
            ActionListVo action = actions.get(i);
            if (action == null) {
                continue;
            }

            int exerciseSeconds = 0;
            if (isSecondsUnit(action.unit)) {
                exerciseSeconds += action.time;
            } else {
                // Repetitions count as 3 seconds each.
                exerciseSeconds += action.time * 3;
            }

            if (i == actions.size() - 1) {
                totalDuration += 10;
            } else {
                // A rest of 0 falls back to the action's own time before the 10 s cap is applied.
                int restSeconds = action.rest == 0 ? action.time : action.rest;
                totalDuration += getRestSeconds(context, action.actionId, restSeconds, (i + 1 < actions.size() && actions.get(i + 1) != null) ? actions.get(i + 1).actionId : -1);
            }

            totalDuration += exerciseSeconds;
        }

        return totalDuration;
    }

    /**
     * Maps a unit to a flag: "s" gives 0, "undefine" gives 2, and null, empty or any other text
     * gives 1.
     */
    private static int toRestFlag(String unit) {
        if (unit != null) {
            if (TextUtils.equals(unit, "")) {
                return 1;
            }
            if (TextUtils.equals(unit, "s")) {
                return 0;
            }
            if (TextUtils.equals(unit, "undefine")) {
                return 2;
            }
        }
        return 1;
    }

    public static String getLevelDescription(Context context, int level) {
        String desc = "";
        // Levels 0, 1 and 2 each give a name string joined to a shared second string by a line
        // break; any other level gives an empty string.
        switch (level) {
            case 0:
                desc = context.getString(2131820603)
                        + "\n" + context.getString(2131821014);
                break;
            case 1:
                desc = context.getString(2131820889);
                desc = desc + "\n" + context.getString(2131821014);
                break;
            case 2:
                desc = context.getString(2131820588);
                desc = desc + "\n" + context.getString(2131821014);
                break;
        }
        return desc;
    }

    public static int getLevelIconRes(boolean isSelected, int level) {
        // Level 0 and any unknown level share the default icon pair.
        switch (level) {
            case 2:
                return isSelected ? 2131231143 : 2131231144;
            case 1:
                return isSelected ? 2131231279 : 2131231280;
            default:
                return isSelected ? 2131231154 : 2131231155;
        }
    }

    /** An action's unit "s" counts seconds; any other unit counts repetitions. */
    public static boolean isTimeUnit(String unit) {
        return "s".equals(unit);
    }

    public static int getBackgroundRes(boolean isSelected, int level) {
        switch (level) {
            case 2:
                return isSelected ? 2131231253 : 2131231254;
            case 1:
                return isSelected ? 2131231257 : 2131231258;
            default:
                return isSelected ? 2131231255 : 2131231256;
        }
    }

    public static String getPlanName(int planType) {
        switch (planType) {
            case 0: return "beginner plan";
            case 1: return "intermediate plan";
            case 2: return "advanced plan";
            default: return "";
        }
    }

    public static int getPlanIconRes(int planType) {
        switch (planType) {
            case 1: return 2131231284;
            case 2: return 2131231286;
            default: return 2131231282;
        }
    }

    public static String getLevelTitle(Context context, int level) {
        String title = "";
        // Uses the same string pairs as getLevelDescription but joins them with a space; other
        // levels give an empty string.
        switch (level) {
            case 0: title = context.getString(2131820603) + " " + context.getString(2131821014); break;
            case 1: title = context.getString(2131820889) + " " + context.getString(2131821014); break;
            case 2: title = context.getString(2131820588) + " " + context.getString(2131821014); break;
        }
        return title;
    }

    /**
     * Adds up the progress of every stored entry whose key starts with "key-day-", which covers
     * all steps of that day. The trailing dash keeps day 1 from matching day 10. Day -1 gives 0 at
     * once.
     */
    public static int countCompleted(Context context, long key, int day) {
        if (day == -1) {
            return 0;
        }
        int total = 0;
        HashMap<String, ExerciseProgressVo> progressMap = app.prefs.WorkoutUtils.getProgressMap(context);
        for (String entry : progressMap.keySet()) {
            ExerciseProgressVo vo = progressMap.get(entry);
            if (entry != null && entry.startsWith(key + "-" + day + "-") && vo != null) {
                total += vo.getProgress();
            }
        }
        return total * 100 / 100;
    }

    public static ExerciseProgressVo getExerciseProgress(Context context, long key, int day, int step) {
        return app.prefs.WorkoutUtils.getProgressMap(context).get(buildProgressKey(context, key, day, step));
    }

    /**
     * The key format is shared with countCompleted: key 5, day 3, step 2 gives "5-3-2".
     */
    public static String buildProgressKey(Context context, long key, int day, int step) {
        return key + "-" + day + "-" + step;
    }

    /**
     * Both branches give min(duration, 10), so 30 becomes 10 and 7 stays 7; actionId and
     * nextActionId do not change the result.
     */
    public static int getRestSeconds(Context context, int actionId, int duration, int nextActionId) {
        Map<Integer, ExerciseVo> exerciseMap = getExerciseVoMap(context);
        if (exerciseMap == null || !exerciseMap.containsKey(actionId) || exerciseMap.get(actionId) == null) {
            return duration < 10 ? duration : 10;
        }
        return duration < 10 ? duration : 10;
    }

    /**
     * True only for the unit "s", the same test as isTimeUnit.
     */
    public static boolean isSecondsUnit(String unit) {
        return toRestFlag(unit) == 0;
    }
}
