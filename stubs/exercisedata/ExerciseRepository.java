// Stand-in for the exercise store of the maker's workout library, which is not served (imported by
// WorkoutManager under this renamed package). Reads the exercises shipped in
// assets/<data path>/exercises.json:
//   {"exercises": [{"id": 1, "name": "...", "description": "...", "timed": true,
//                   "muscle": "legs-glutes", "level": "1", "stretch": false}, ...]}
// "timed" exercises run for seconds (unit "s"); the others count repetitions (unit "rep").
package exercisedata;

import android.content.Context;

import com.zj.lib.guidetips.ExerciseVo;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import workoutstore.PlanStore;

public final class ExerciseRepository {
    public static final Companion Companion = new Companion();

    private static Map<Integer, ExerciseVo> cache;

    private ExerciseRepository() {
    }

    /**
     * Every exercise by id, for the debug page's full list. languageFolder names the texts'
     * language folder; the data has one language, so every folder gives the same exercises.
     */
    public static Map<Integer, ExerciseVo> loadMap(Context context, String languageFolder) {
        return Companion.getExerciseVos(context, Locale.getDefault());
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Exercises by id, read once from the assets and then kept. The data has one language, so the
         * locale does not change the result. A missing or broken file gives an empty map.
         */
        public synchronized Map<Integer, ExerciseVo> getExerciseVos(Context context, Locale locale) {
            if (cache == null) {
                try {
                    cache = Collections.unmodifiableMap(parse(readAsset(context, PlanStore.getDataPath() + "/exercises.json")));
                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                    return Collections.emptyMap();
                }
            }
            return cache;
        }

        /**
         * Called by WorkoutManager.init and ExploreManager.init. The exercise texts have one
         * language (languageKey may be null), read on first use, so nothing is read here.
         */
        public void init(Context context, String languageKey) {
        }

        /** The coach lines of each exercise, by exercise id: none are shipped, so the map is empty. */
        public Map<Integer, List<Exercise>> getExercises(Context context, Locale locale) {
            return Collections.emptyMap();
        }

        /** Forgets the cached exercises, so the next call reads the file again. */
        public synchronized void reset() {
            cache = null;
        }
    }

    static Map<Integer, ExerciseVo> parse(String json) throws JSONException {
        JSONArray array = new JSONObject(json).getJSONArray("exercises");
        Map<Integer, ExerciseVo> map = new LinkedHashMap<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.getJSONObject(i);
            ExerciseVo vo = new ExerciseVo();
            vo.id = item.getInt("id");
            vo.name = item.getString("name");
            vo.introduce = item.optString("description", "");
            vo.unit = item.optBoolean("timed") ? "s" : "rep";
            vo.muscle = item.optString("muscle", "");
            vo.levelId = item.optString("level", "");
            vo.isStretch = item.optBoolean("stretch");
            map.put(vo.id, vo);
        }
        return map;
    }

    /** Reads a whole UTF-8 asset. Shared with PlanStore. */
    public static String readAsset(Context context, String path) throws IOException {
        try (InputStream in = context.getAssets().open(path)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
