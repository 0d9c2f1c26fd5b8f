/*
 * Captures the type Map<String, Long> so that Gson can read the map of edit timestamps.
 */
package com.evvavo.shap.for_.you.datasync;

import com.google.gson.reflect.TypeToken;

import java.util.Map;

public final class EditWorkoutMerger$merge$type$1 extends TypeToken<Map<String, ? extends Long>> {
    EditWorkoutMerger$merge$type$1() {}
}
