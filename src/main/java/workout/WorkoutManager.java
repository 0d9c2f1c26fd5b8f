/*
 * A singleton that wraps one static WorkoutConfig and turns ids into workout data through the
 * workout helper library. init must run first, on the main thread and with an Application context.
 * It stores the config and sets up storage, the exercise repository, the plan data path and custom
 * plans. getInstance throws until init has stored a config. The instance methods read the config's
 * resource path, locale, data path and load options. They use these to create download and load
 * tasks through WorkoutFactory, or to build WorkoutVo objects directly through
 * WorkoutSessionBuilder.
 */
package workout;

import android.app.Application;
import android.content.Context;

import appcontext.AppContextHolder;

import com.zj.lib.guidetips.ExerciseVo;
import com.zjlib.workouthelper.utils.WorkoutConfig;
import com.zjlib.workouthelper.utils.WorkoutHelperUtils;
import com.zjlib.workouthelper.vo.ActionListVo;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.zjlib.workouthelper.vo.ActionFrames;
import model.ExerciseItem;
import com.zjlib.workouthelper.vo.WorkoutVo;
import exercisedata.Exercise;
import exercisedata.ExerciseRepository;
import workoutstore.CustomPlanStore;
import workoutstore.PlanStore;
import workoutloader.WorkoutFactory;
import workoutloader.WorkoutSessionBuilder;
import workouttask.DownloadTask;
import workouttask.LoadTask;

public class WorkoutManager {

    private static WorkoutManager instance;
    /**
     * Static, so every caller shares it; isConfigured and checkInit both test it for null.
     */
    private static WorkoutConfig config;

    private String languageTag;

    private WorkoutManager() {
    }

    /**
     * The instance is created lazily, but checkInit runs on every call, so this throws whenever
     * init has not stored a config.
     */
    public static WorkoutManager getInstance() {
        if (instance == null) {
            instance = new WorkoutManager();
        }
        checkInit();
        return instance;
    }

    public static boolean isConfigured() {
        return config != null;
    }

    private boolean isPlanWorkout(long id) {
        return PlanStore.isPlan(id);
    }

    private boolean isCustomPlan(Context context, long id) {
        return CustomPlanStore.isCustomPlan(context, id);
    }

    public static void init(Context context, WorkoutConfig target) {
        // A non-Application context or a call off the main thread throws before anything is
        // stored.
        if (!(context instanceof Application)) {
            throw new RuntimeException("Init must in Application");
        }
        if (!WorkoutHelperUtils.isMainThread()) {
            throw new RuntimeException("Must in UiThread");
        }
        config = target;
        // An exception from these three storage calls is printed and logged, and init goes on.
        try {
            com.google.firebase.storage.c_2.f().o(AppContextHolder.getBucket());
            com.google.firebase.storage.c_2.f().q(AppContextHolder.getHost());
            com.google.firebase.storage.c_2.f().p(AppContextHolder.getFolder());
        } catch (Exception e) {
            e.printStackTrace();
            com.zjlib.workouthelper.utils.WorkoutLog.logError(e.getMessage());
        }

        if (config == null) {
            throw new RuntimeException("WorkoutConfig in null");
        }
        // The repository gets the config's exercise settings before plans are set up;
        // CustomPlanStore is initialized before load reads the custom plans.
        ExerciseRepository.Companion.init(context, config.getExerciseConfig());
        PlanStore.setDataPath(config.getPlanDataPath());
        CustomPlanStore.init(context);
        CustomPlanStore.load(context);
    }

    private static void checkInit() {
        if (config == null) {
            throw new RuntimeException("must init");
        }
    }

    public DownloadTask getWorkoutDetail(Context context, long id, int day) {
        return WorkoutFactory.getInstance().createDownloadTask(context, id, day, false, false);
    }

    /**
     * Frames are loaded from the config's resource path, version and data path, and matched
     * against the exercises for the config's locale.
     */
    public Map<Integer, ActionFrames> getActionMaps(Context context) {
        return WorkoutHelperUtils.loadActionFrames(
                context,
                config.getResourcePath(),
                config.getVersionName(),
                config.getDataPath(),
                ExerciseRepository.Companion.getExerciseVos(context, config.getLocale()),
                false);
    }

    public Map<Integer, List<Exercise>> getDataLists(Context context) {
        return ExerciseRepository.Companion.getExercises(context, config.getLocale());
    }

    public Map<Integer, ExerciseVo> getExerciseMap(Context context) {
        return ExerciseRepository.Companion.getExerciseVos(context, config.getLocale());
    }

    /**
     * The string is first checked as an asset path, which is converted and opened from the app's
     * assets; any other value is opened as a file path. The caller must close the stream.
     */
    public InputStream openStream(Context context, String language) throws IOException {
        if (WorkoutHelperUtils.isAssetPath(language)) {
            return context.getAssets().open(WorkoutHelperUtils.toAssetPath(language));
        } else {
            return new FileInputStream(language);
        }
    }

    public String getVersionName() {
        return config.getVersionName();
    }

    public ArrayList<ExerciseItem> getRestConfigs(Context context, long tplId) {
        return PlanStore.getItems(context, tplId, false);
    }

    public String getLanguage() {
        return languageTag;
    }

    public String getDataPath() {
        return config.getDataPath();
    }

    /**
     * Returns the config's host, which may be null.
     */
    public WorkoutConfigHost getPaywall() {
        return config.getHost();
    }

    /**
     * False when the config has no host; otherwise the host's isEnabled decides.
     */
    public boolean isPremium() {
        if (config.getHost() != null) {
            return config.getHost().isEnabled();
        }
        return false;
    }

    public boolean isLogging() {
        return config.isLogging();
    }

    /**
     * Built-in plans are checked first, then the custom plans held by CustomPlanStore.
     */
    public boolean isPlanOrCustom(Context context, long id) {
        if (isPlanWorkout(id)) {
            return true;
        }
        if (isCustomPlan(context, id)) {
            return true;
        }
        return false;
    }

    /**
     * Logs the load, then asks WorkoutFactory for a task with the config's resource path, locale
     * and load options and no preset action list.
     */
    public LoadTask createWorkoutSession(Context context, long id, int level) {
        com.zjlib.workouthelper.utils.WorkoutLog.logWorkoutLoad(id);
        return WorkoutFactory.getInstance()
                .createLoadTask(
                        context,
                        id,
                        config.getResourcePath(),
                        config.getLocale(),
                        level,
                        null,
                        config.getLoadOptions());
    }

    /**
     * Same as createWorkoutSession, but with level 0, the given action list and no log call.
     */
    public LoadTask createWorkoutSessionFromList(Context context, long id, List<ActionListVo> list) {
        return WorkoutFactory.getInstance()
                .createLoadTask(
                        context,
                        id,
                        config.getResourcePath(),
                        config.getLocale(),
                        0,
                        list,
                        config.getLoadOptions());
    }

    /**
     * Builds synchronously with the application context; the action list slot is null, unlike in
     * buildWorkoutFromList.
     */
    public WorkoutVo buildWorkout(Context context, long id, int level) {
        com.zjlib.workouthelper.utils.WorkoutLog.logWorkoutLoad(id);
        return new WorkoutSessionBuilder(
                context.getApplicationContext(),
                new WorkoutSessionBuilder.SessionParams(
                        id,
                        config.getResourcePath(),
                        level,
                        true,
                        config.getLocale(),
                        null,
                        config.getLoadOptions()),
                null)
                .build();
    }

    /**
     * Every shipped exercise as one action (timed ones 30 s, counted ones 10 times) of a workout
     * with this id: the list a replacement for one of its actions is picked from.
     */
    public WorkoutVo buildActionList(long id) {
        Context context = AppContextHolder.getContext();
        List<ActionListVo> actions = new ArrayList<>();
        // The actions follow the order in which the exercise map returns its values.
        for (ExerciseVo exercise : getExerciseMap(context).values()) {
            boolean timed = exercise.isTimeExercise();
            actions.add(new ActionListVo(exercise.id, timed ? 30 : 10, timed ? "s" : "rep", 0));
        }
        return buildWorkoutFromList(context, id, actions);
    }

    /**
     * Level 0 and the given list go into the session parameters; this form passes no load options.
     */
    public WorkoutVo buildWorkoutFromList(Context context, long id, List<ActionListVo> list) {
        return new WorkoutSessionBuilder(
                context.getApplicationContext(),
                new WorkoutSessionBuilder.SessionParams(
                        id,
                        config.getResourcePath(),
                        0,
                        true,
                        config.getLocale(),
                        list),
                null)
                .build();
    }

    /**
     * Reports percentage progress, then completion or an error message.
     */
    public interface WorkoutProgressCallback {
        void onProgress(int pct);
        void onComplete();
        void onError(String msg);
    }

    public interface WorkoutLoadCallback {
        void onLoaded(WorkoutVo data);
        void onFail(String error);
    }

    /**
     * Supplied by the config; isEnabled decides isPremium.
     */
    public interface WorkoutConfigHost {
        boolean isEnabled();
        void logEvent(String tag, String message);
    }
}
