// Stand-in for the maker's workout-helper library (com.zjlib.workouthelper), which is not served:
// the settings the Application hands to WorkoutManager.init (where the shipped data lies, the
// plans, the host that answers debug/log questions).
package com.zjlib.workouthelper.utils;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import workout.WorkoutManager;

public class WorkoutConfig {
    /** Version of the shipped workout data (one version is shipped). */
    public static final String DATA_VERSION = "1";

    private final String module;
    private final String languageKey;
    private final String actionPath;
    private final LoadOptions loadOptions;
    private final WorkoutManager.WorkoutConfigHost host;

    private WorkoutConfig(Builder builder) {
        module = builder.module;
        languageKey = builder.languageKey;
        actionPath = builder.actionPath != null ? builder.actionPath : builder.actionPathFallback;
        loadOptions = new LoadOptions(builder.male, builder.plans, builder.autoUpdate);
        host = builder.host;
    }

    /** The language folder of the exercise texts (null: the default one). */
    public String getExerciseConfig() {
        return languageKey;
    }

    /** The asset folder of plans.json and exercises.json. */
    public String getPlanDataPath() {
        return module;
    }

    public String getDataPath() {
        return module;
    }

    /** The folder, under the data path, of the exercises' animation frames. */
    public String getResourcePath() {
        return actionPath;
    }

    public String getVersionName() {
        return DATA_VERSION;
    }

    public Locale getLocale() {
        return Locale.getDefault();
    }

    public WorkoutManager.WorkoutConfigHost getHost() {
        return host;
    }

    public boolean isLogging() {
        return host != null && host.isEnabled();
    }

    public LoadOptions getLoadOptions() {
        return loadOptions;
    }

    /** What a load may vary by: the user's gender (for the frames), the plans' folders, auto update. */
    public static final class LoadOptions {
        public final boolean male;
        public final Map<Long, String> plans;
        public final boolean autoUpdate;

        LoadOptions(boolean male, Map<Long, String> plans, boolean autoUpdate) {
            this.male = male;
            this.plans = plans;
            this.autoUpdate = autoUpdate;
        }
    }

    public static class Builder {
        private String module = "workout";
        private String languageKey;
        private String actionPath;
        private String actionPathFallback;
        private boolean male;
        private boolean autoUpdate = true;
        private final Map<Long, String> plans = new LinkedHashMap<>();
        private WorkoutManager.WorkoutConfigHost host;

        public Builder setModule(String module) {
            this.module = module;
            return this;
        }

        public Builder setLanguageKey(String languageKey) {
            this.languageKey = languageKey;
            return this;
        }

        public Builder setActionPath(String actionPath) {
            this.actionPath = actionPath;
            return this;
        }

        public Builder setActionPathFallback(String actionPathFallback) {
            this.actionPathFallback = actionPathFallback;
            return this;
        }

        public Builder setMale(boolean male) {
            this.male = male;
            return this;
        }

        public Builder addPlan(long id, String path) {
            plans.put(id, path);
            return this;
        }

        public Builder setConfigHost(WorkoutManager.WorkoutConfigHost host) {
            this.host = host;
            return this;
        }

        public Builder setAutoUpdate(boolean autoUpdate) {
            this.autoUpdate = autoUpdate;
            return this;
        }

        public WorkoutConfig build() {
            return new WorkoutConfig(this);
        }
    }
}
