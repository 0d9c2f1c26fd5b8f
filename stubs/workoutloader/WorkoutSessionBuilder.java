// Stand-in for the loader of the maker's workout library (renamed package imported by
// WorkoutManager), which is not served: builds one workout from the shipped data. A shipped workout
// (PlanStore: the 30-day plans and the explore workouts) gives the actions of day `level` (0-based);
// a user's own plan (MyPlanDataHelper) gives its actions; a given action list is used as it is.
// Other workouts are not shipped, so they build to null.
package workoutloader;

import android.content.Context;

import com.zj.lib.guidetips.ExerciseVo;
import com.zjlib.workouthelper.utils.MyPlanDataHelper;
import com.zjlib.workouthelper.utils.WorkoutConfig;
import com.zjlib.workouthelper.utils.WorkoutHelperUtils;
import com.zjlib.workouthelper.vo.ActionListVo;
import com.zjlib.workouthelper.vo.MyTrainingPlan;
import com.zjlib.workouthelper.vo.WorkoutVo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import exercisedata.ExerciseRepository;
import model.ExerciseItem;
import workout.WorkoutManager;
import workoutstore.PlanStore;

public class WorkoutSessionBuilder {
    private final Context context;
    private final SessionParams params;
    private final WorkoutManager.WorkoutLoadCallback callback;

    public WorkoutSessionBuilder(Context context, SessionParams params, WorkoutManager.WorkoutLoadCallback callback) {
        this.context = context;
        this.params = params;
        this.callback = callback;
    }

    /** The workout, or null when its data is not shipped (the callback, if any, hears either). */
    public WorkoutVo build() {
        List<ActionListVo> actions = findActions();
        if (actions == null) {
            if (callback != null) {
                callback.onFail("no data for workout " + params.id + " day " + params.level);
            }
            return null;
        }
        Map<Integer, ExerciseVo> exercises = params.withExercises
                ? ExerciseRepository.Companion.getExerciseVos(context, params.locale)
                : new java.util.HashMap<>();
        WorkoutVo workout = new WorkoutVo(params.id, actions,
                WorkoutHelperUtils.loadActionFrames(context, params.resourcePath, WorkoutConfig.DATA_VERSION,
                        PlanStore.getDataPath(), exercises, false),
                exercises);
        if (callback != null) {
            callback.onLoaded(workout);
        }
        return workout;
    }

    private List<ActionListVo> findActions() {
        if (params.actions != null) {
            return new ArrayList<>(params.actions);
        }
        ArrayList<ExerciseItem> days = PlanStore.getItems(context, params.id, false);
        if (!days.isEmpty()) {
            if (params.level >= 0 && params.level < days.size()) {
                return days.get(params.level).actionList;
            }
            return null;
        }
        MyTrainingPlan plan = MyPlanDataHelper.INSTANCE.getPlan(params.id);
        if (plan != null && plan.getActions() != null) {
            return new ArrayList<>(plan.getActions());
        }
        return null;
    }

    /**
     * What to build: the workout id, the day (level) or the explicit action list; withExercises
     * adds the exercises' descriptions. The options (gender) would pick frames, but one set is
     * shipped.
     */
    public static class SessionParams {
        final long id;
        final String resourcePath;
        final int level;
        final boolean withExercises;
        final Locale locale;
        final List<ActionListVo> actions;
        final WorkoutConfig.LoadOptions options;

        public SessionParams(long id, String resourcePath, int level, boolean withExercises, Locale locale,
                             List<ActionListVo> actions) {
            this(id, resourcePath, level, withExercises, locale, actions, null);
        }

        public SessionParams(long id, String resourcePath, int level, boolean withExercises, Locale locale,
                             List<ActionListVo> actions, WorkoutConfig.LoadOptions options) {
            this.id = id;
            this.resourcePath = resourcePath;
            this.level = level;
            this.withExercises = withExercises;
            this.locale = locale;
            this.actions = actions;
            this.options = options;
        }
    }
}
