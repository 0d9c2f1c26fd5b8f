/*
 * Keeps one edit timestamp per workout id and index under the key
 * custom_workout_plan_<id>_<index>, in a singleton store named edited_workout_map. A stored value
 * is System.currentTimeMillis from the last mark, and 0 means the pair was never marked.
 */
package com.evvavo.shap.for_.you.utils;

import preference.BasePreferenceStore;

public final class CustomWorkoutPref extends BasePreferenceStore {

    public static final CustomWorkoutPref instance = new CustomWorkoutPref();

    private CustomWorkoutPref() {
        super(null, null, 3, null);
    }

    @Override
    public String getPrefName() {
        return "edited_workout_map";
    }

    public final long getLastEditTime(long workoutId, int index) {
        return getLong("custom_workout_plan_" + workoutId + '_' + index, 0L);
    }

    public final void markEdited(long workoutId, int index) {
        BasePreferenceStore.putLong$default(this, "custom_workout_plan_" + workoutId + '_' + index, System.currentTimeMillis(), false, 4, null);
    }

    /**
     * The check uses the given time but the write stores the current time, so a stamp older than
     * time becomes now.
     */
    public final void markEditedIfOlder(long workoutId, int index, long time) {
        if (getLastEditTime(workoutId, index) < time) {
            markEdited(workoutId, index);
        }
    }

    /**
     * Uses the key exactly as given, with no prefix added; mask 4 leaves the commit flag at its
     * default.
     */
    public final void markKeyUpdated(String key) {
        BasePreferenceStore.putLong$default(this, key, System.currentTimeMillis(), false, 4, null);
    }
}
