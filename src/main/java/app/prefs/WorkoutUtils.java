/*
 * Helpers for workout plan progress and a few stored counters, built on UserPrefs. Level, day and
 * last-finished-day positions are ints; the last-day key is built from a category id, which is 0
 * in the code here, and a level. Exercise progress lives as a list in ProgressPref.
 * loadProgressMap turns that list into a map, and AppState.progressMap holds the cached copy.
 * recordProgress and resetProgress rewrite the list, then clear and rebuild that cache. The file
 * also formats durations and day labels, shares text, tests for the same day, caches workout icon
 * paths parsed from explore JSON, and runs tasks on a shared two-thread pool that shutdownExecutor
 * stops.
 */
package app.prefs;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.TextView;

import app.R;
import exploredata.WorkoutData;

import app.plan.AppState;

import com.evvavo.shap.for_.you.utils.ProgressPref;
import com.zjlib.thirtydaylib.vo.ExerciseProgressVo;

import explore.ExploreManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

public class WorkoutUtils {
    /**
     * A pool of two threads; shutdownExecutor sets it to null and ensureExecutor rebuilds it.
     */
    private static ExecutorService executor = Executors.newFixedThreadPool(2);

    public static int getDayPos(Context context) {
        // -1 means no day has been chosen; getDayLabel turns -1 into an empty label.
        return UserPrefs.getInt2(context, "tag_day_pos", -1);
    }

    public static int getLastDay(Context context) {
        // Reads the last day under the current level's key, or -1 when none was recorded.
        return UserPrefs.getInt2(context, currentLevelDayKey(context), -1);
    }

    public static int getLevelPos(Context context) {
        return UserPrefs.getInt2(context, "tag_level_pos", 0);
    }

    public static void saveLevelPos(Context context, int pos) {
        // commitInt blocks until the position is on disk.
        UserPrefs.commitInt(context, "tag_level_pos", pos);
    }

    public static void saveDayPos(Context context, int pos) {
        UserPrefs.commitInt(context, "tag_day_pos", pos);
    }

    @Deprecated
    public static int getCategoryId(Context context) {
        // Returns 0, so every level-day key carries "category_0".
        return 0;
    }

    /**
     * Loads a fresh map with refresh true, which leaves the cache alone. Keys built by
     * loadProgressMap look like level-day-1000, so the prefix test matches entries whose level
     * equals testWorkoutId. For example, 2 matches "2-5-1000" but not "12-5-1000".
     */
    public static void resetProgress(Context context, long testWorkoutId) {
        HashMap<String, ExerciseProgressVo> progressVoMap = loadProgressMap(context, true);
        for (String key : progressVoMap.keySet()) {
            ExerciseProgressVo vo = progressVoMap.get(key);
            if (key.startsWith(testWorkoutId + "-")) {
                vo.setProgress(0);
                vo.setModifyTime(System.currentTimeMillis());
                // Putting under an existing key is not a structural change, so it does not break
                // the keySet iteration.
                progressVoMap.put(key, vo);
            }
        }
        ArrayList<ExerciseProgressVo> voList = new ArrayList<>();
        voList.addAll(progressVoMap.values());
        ProgressPref.instance.setProgressList(voList);
        // Emptying the cache makes the following getProgressMap rebuild it from the list just
        // saved.
        AppState.getInstance().progressMap.clear();
        getProgressMap(context);

        // Also resets the current level's last finished day to -1.
        clearLastDay(context);
    }

    public static void clearLastDay(Context context) {
        UserPrefs.commitInt(context, currentLevelDayKey(context), -1);
    }

    /**
     * Rejects times a full day or more apart, then shifts each time by its own zone offset, which
     * accounts for DST. It compares whole local-day counts: with a +8h offset, 23:30 and 00:30
     * local on the next day give counts that differ by one, so the result is false.
     */
    public static boolean isSameDay(long time1, long time2) {
        long diff = time1 - time2;
        if (diff < 86400000L && diff > -86400000L) {
            TimeZone timeZone = TimeZone.getDefault();
            long t1 = time1 + timeZone.getOffset(time1);
            long t2 = time2 + timeZone.getOffset(time2);
            long td1 = t1 / (86400000L);
            long td2 = t2 / (86400000L);
            return (td1 == td2);
        } else {
            return false;
        }
    }

    public static String getDayLabel(Context context, int pos) {
        if (pos == -1) {
            return "";
        }
        String dayLabel = "";
        try {
            // pos counts from 0 and the label shows pos+1, so pos 0 fills R.string.ins_day with
            // "1". A formatting failure is printed and gives "".
            dayLabel = context.getString(R.string.ins_day, (pos + 1) + "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dayLabel;
    }

    public static void shareText(Context context, String title, String text) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.setType("text/plain");
        // No FLAG_ACTIVITY_NEW_TASK is added, so callers should pass an Activity context.
        context.startActivity(intent);
    }

    public static String buildLevelDayKey(int categoryId, int level) {
        // For example, category 0 and level 2 give "category_0_level2_lastday".
        return "category_" + categoryId + "_level" + level + "_lastday";
    }

    public static String currentLevelDayKey(Context context) {
        return buildLevelDayKey(getCategoryId(context), getLevelPos(context));
    }

    /**
     * Compares the day position with the last day of the current level, but writes to the key for
     * curLevel. For example, day 4 against a last day of 2 commits 4 and stamps
     * "<key>_last_update" with the current time. Any exception is printed, and nothing after it is
     * written.
     */
    public static void saveLastDayIfHigher(Context context, int curLevel)
    {
        try {
            int cid = getCategoryId(context);
            int lid = getLevelPos(context);
            int did = getDayPos(context);
            // getCategoryId returns 0 and the level position defaults to 0, so in practice only an
            // unset day position returns early here.
            if (cid == -1 || lid == -1 || did == -1) {
                return;
            }
            int lastDay = getLastDay(context);
            int day = getDayPos(context);
            if (day > lastDay) {
                String key = levelDayKey(context, curLevel);
                UserPrefs.commitInt(context, key, day);
                UserPrefs.saveLong(context, lastUpdateKey(key), DateUtils.now());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String levelDayKey(Context context, int level) {
        return buildLevelDayKey(getCategoryId(context), level);
    }

    /**
     * For example, "category_0_level2_lastday_last_update".
     */
    public static String lastUpdateKey(String levelKey) {
        return levelKey + "_last_update";
    }

    public static int getLastDayForLevel(Context context, int curLevel) {
        return UserPrefs.getInt2(context, levelDayKey(context, curLevel), -1);
    }

    /**
     * 3,725,000 ms is 3725 s, giving h=1 with 125 s left, so the result is "1:02:05"; 65,000 ms
     * gives "01:05". Hours are not padded and appear only when greater than 0.
     */
    public static String formatDuration(long durationMillis) {
        long durationSeconds = durationMillis / 1000;
        long h = durationSeconds / 3600;

        StringBuilder sb = new StringBuilder();
        if (h > 0) {
            sb.append(h);
            sb.append(":");
            durationSeconds -= 3600 * h;
        }
        long m = (durationSeconds) / 60;
        long s = (durationSeconds % 60);
        sb.append(String.format(java.util.Locale.ENGLISH, "%02d:%02d", m, s));
        return sb.toString();
    }

    public static HashMap<String, ExerciseProgressVo> getProgressMap(Context context) {
        return loadProgressMap(context, false);
    }

    /**
     * With refresh true, it returns a new map and leaves the cache untouched. Otherwise it
     * rebuilds the cache only when the cache is empty or null. Entries are keyed level-day-1000,
     * so a later entry for the same level and day replaces an earlier one.
     */
    public static HashMap<String, ExerciseProgressVo> loadProgressMap(Context context, boolean refresh) {
        if (refresh ||
                AppState.getInstance().progressMap == null ||
                AppState.getInstance().progressMap.size() == 0) {
            List<ExerciseProgressVo> exerciseProgressVoList = ProgressPref.instance.getProgressList();
            HashMap<String, ExerciseProgressVo> tmpHashMap = new HashMap<>();
            for (ExerciseProgressVo exerciseProgressVo : exerciseProgressVoList) {
                int lvlPos = exerciseProgressVo.getLevel();
                int dayPos = exerciseProgressVo.getDay();

                String key = lvlPos + "-" + dayPos + "-" + (1000);
                tmpHashMap.put(key, exerciseProgressVo);
            }
            if (refresh) {
                return tmpHashMap;
            } else {
                // clear followed by putAll keeps the same map object, so holders of
                // AppState.progressMap see the new contents.
                AppState.getInstance().progressMap.clear();
                AppState.getInstance().progressMap.putAll(tmpHashMap);
            }
        }
        return AppState.getInstance().progressMap;
    }

    public static void recordProgress(Context context, long workoutId, int lvlPos, int dayPos, int progress) {
        HashMap<String, ExerciseProgressVo> progressVoMap = loadProgressMap(context, true);
        // This working map is keyed workoutId-level-day, while loadProgressMap keys its entries
        // level-day-1000.
        String key = workoutId + "-" + lvlPos + "-" + dayPos;
        progressVoMap.put(key, new ExerciseProgressVo(workoutId, lvlPos, dayPos, progress, System.currentTimeMillis()));

        ArrayList<ExerciseProgressVo> voList = new ArrayList<>();
        voList.addAll(progressVoMap.values());
        ProgressPref.instance.setProgressList(voList);
        AppState.getInstance().progressMap.clear();
        // After the save, the cache is rebuilt from the stored list, as in resetProgress.
        getProgressMap(context);
    }

    public static String formatString(Context context, String str) {
        return context.getString(R.string.max_string, str);
    }

    public static boolean isGenderMale(Context context) {
        // Gender 1 is male; an unset gender reads as 2, so it is not male.
        return UserPrefs.getGender(context) == 1;
    }

    /** The plan covers come in a male and a female set: true picks the male one. */
    public static boolean getImageStyle(Context context) {
        return isGenderMale(context);
    }

    /** The male theme draws a dialog's confirm button as an outline (the plan reset sheet). */
    public static boolean useOutlineButton(Context context) {
        return isGenderMale(context);
    }

    public static void setTextOrEmpty(TextView textView, String value) {
        // Both null and empty values become "".
        textView.setText(TextUtils.isEmpty(value) ? "" : value);
    }

    public static void saveSquatCount(Context context, int count) {
        UserPrefs.commitInt(context, SQUARTS, count);
    }

    /**
     * SQUARTS and the two keys below hold counts, each saved with commitInt.
     */
    public static final String SQUARTS = "Squats";

    public static final String BENDINGKNESS = "bendingkness";

    public static final String PLANK = "plank";

    public static void saveBendingCount(Context context, int count) {
        UserPrefs.commitInt(context, BENDINGKNESS, count);
    }

    public static void savePlankCount(Context context, int count) {
        UserPrefs.commitInt(context, PLANK, count);
    }

    private static HashMap<Long, String> iconPathCache = new HashMap<>();

    /**
     * Returns the cache once it holds anything. Otherwise it walks the category ids in "sort",
     * looks each one up under "moddata", and for each category with "childs" maps each child's
     * workoutid value, parsed as a long, to basePath + separator + icon path. On an exception,
     * parsing stops and the entries added so far are kept; an empty result makes the next call try
     * again.
     */
    public static HashMap<Long, String> loadWorkoutIcons() {
        try {
            if (!iconPathCache.isEmpty()) {
                return iconPathCache;
            }
            WorkoutData workoutData = ExploreManager.getDataProvider();
            JSONObject sort = workoutData.getSortJson();
            JSONObject jsondata = workoutData.getModuleJson();

            JSONArray sortarray = sort.getJSONArray("sort");
            JSONObject moddata = jsondata.getJSONObject("moddata");

            for (int i = 0; i < sortarray.length(); i++) {
                // 每个分类的数据
                JSONObject itemdata = moddata.getJSONObject("" + sortarray.getInt(i)).getJSONObject("data");
                if (itemdata.has("childs")) {
                    JSONObject childs = itemdata.getJSONObject("childs");
                    JSONArray datavalue = childs.getJSONArray("datavalue");
                    for (int j = 0; j < datavalue.length(); j++) {
                        JSONObject item = datavalue.getJSONObject(j);
                        JSONObject data = item.getJSONObject("data");
                        JSONObject workoutId = item.getJSONObject("workoutid");
                        String id = workoutId.getString("value");
                        String path = data.getJSONObject("icon").getString("datavalue");
                        String newpath = workoutData.getBasePath() + File.separator + path;

                        iconPathCache.put(Long.parseLong(id), newpath);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns the live cached map itself, which every caller shares.
        return iconPathCache;
    }

    private static void ensureExecutor() {
        if (executor == null) {
            executor = Executors.newFixedThreadPool(2);
        }
    }

    /**
     * A task is dropped silently if the pool has been shut down.
     */
    public static void runInBackground(Runnable task) {
        ensureExecutor();
        if (executor.isShutdown()) {
            return;
        }
        executor.execute(task);
    }

    /**
     * Queued tasks still run; the next runInBackground builds a new pool.
     */
    public static void shutdownExecutor() {
        if (executor != null) {
            executor.shutdown();
            executor = null;
        }
    }
}
