package app.exercise.tips;

import com.zjlib.workouthelper.vo.WorkoutVo;

import appcontext.AppContextHolder;
import debug.DebugConfig;
import ed.TipsDownloadHelper;

/**
 * Process-wide holder for the provider and speaker. Both are null until their setters run.
 */
public final class TtsConfig {
    public static final TtsConfig INSTANCE = new TtsConfig();
    private static DataProvider provider;
    private static WorkoutVo speaker;

    private TtsConfig() {
    }

    public final DataProvider getProvider() {
        return provider;
    }

    public final WorkoutVo getSpeaker() {
        return speaker;
    }

    public final void setProvider(DataProvider dataProvider) {
        provider = dataProvider;
    }

    public final void setSpeaker(WorkoutVo workoutVo) {
        speaker = workoutVo;
    }

    /** Debug builds check the recorded voice more often and against the test endpoint. */
    public static boolean isDebug() {
        return DebugConfig.isDebug;
    }

    public static boolean isTestServer() {
        return DebugConfig.isDebug;
    }

    /** The recorded voice's version: the language key its files are kept and served under. */
    public static String currentVersion() {
        return TipsDownloadHelper.languageKey(AppContextHolder.getContext());
    }

    /** The server folder that holds both voice sets (then gender, version, text). */
    public static String genderPath(boolean isMale) {
        return "tips/";
    }
}
