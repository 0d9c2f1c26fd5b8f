/*
 * Maps any caller-chosen key to the millisecond time it was last marked, in a singleton store
 * named UpdateTimeSP; getUpdateTime reads 0 for a key that was never marked.
 */
package com.evvavo.shap.for_.you.utils;

import preference.BasePreferenceStore;

public final class UpdateTimePref extends BasePreferenceStore {

    public static final UpdateTimePref instance = new UpdateTimePref();

    public static UpdateTimePref getInstance() {
        return instance;
    }

    private UpdateTimePref() {
        super(null, null, 3, null);
    }

    @Override
    public String getPrefName() {
        return "UpdateTimeSP";
    }

    public final long getUpdateTime(String key) {
        return getLong(key, 0L);
    }

    public final void markUpdated(String key) {
        // Mask 4 leaves the commit flag at its default.
        BasePreferenceStore.putLong$default(this, key, System.currentTimeMillis(), false, 4, null);
    }
}
