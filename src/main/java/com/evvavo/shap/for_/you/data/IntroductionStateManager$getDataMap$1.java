/*
 * Captures the HashMap<String, Boolean> type so Gson can rebuild the stored flag map with its
 * generic types.
 */
package com.evvavo.shap.for_.you.data;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

public final class IntroductionStateManager$getDataMap$1 extends TypeToken<HashMap<String, Boolean>> {
    IntroductionStateManager$getDataMap$1() {
    }
}
