package app.exercise.tips;

import com.zjlib.workouthelper.vo.WorkoutVo;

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
}
