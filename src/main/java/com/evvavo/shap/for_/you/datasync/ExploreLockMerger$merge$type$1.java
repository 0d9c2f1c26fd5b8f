/*
 * Captures the type Map<Long, Long> so that Gson can read a map with Long keys and values.
 */
package com.evvavo.shap.for_.you.datasync;

import com.google.gson.reflect.TypeToken;

import java.util.Map;

public final class ExploreLockMerger$merge$type$1 extends TypeToken<Map<Long, ? extends Long>> {
    ExploreLockMerger$merge$type$1() {}
}
