/*
 * Keeps one boolean flag per id in user preferences, stored as a single JSON object string under
 * "instruction_spread" with each id written as a decimal string. Every public call reads and
 * parses the whole map, and the two mutating calls write it back in full, so nothing is cached
 * between calls. An id with no entry reads as enabled. addDefault writes false only for a missing
 * id, so after it runs isEnabled returns false, while a value already set by setEnabled is left
 * alone.
 */
package com.evvavo.shap.for_.you.data;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.HashMap;

import app.prefs.UserPrefs;

import kotlin.jvm.internal.Intrinsics;

public final class IntroductionStateManager {

    public static final IntroductionStateManager INSTANCE = new IntroductionStateManager();

    private IntroductionStateManager() {
    }


    /**
     * An empty stored string is also what the read returns when nothing was saved, and in that
     * case a fresh empty map is returned without parsing.
     */
    private final HashMap<String, Boolean> getDataMap(Context context) {
        String json = UserPrefs.getString2(
            context,
            "instruction_spread",
            ""
        );

        if (TextUtils.isEmpty(json)) {
            return new HashMap<>();
        }

        Gson gson = new GsonBuilder().create();

        // The TypeToken subclass supplies the generic HashMap type, so Gson builds
        // String-to-Boolean entries.
        Object object = gson.fromJson(
            json,
            new IntroductionStateManager$getDataMap$1().getType()
        );

        Intrinsics.checkNotNullExpressionValue(
            object,
            "GsonBuilder().create().f\u2026ring, Boolean>>(){}.type)"
        );

        return (HashMap<String, Boolean>) object;
    }


    private final void saveMap(Context context, HashMap<String, Boolean> map) {

        Gson gson = new GsonBuilder().create();

        String saveText = gson.toJson(map);

        UserPrefs.saveString(
            context,
            "instruction_spread",
            saveText
        );
    }


    /**
     * If not exists, add default false
     */
    public final void addDefault(Context context, long id) {

        Intrinsics.checkNotNullParameter(context, "context");

        HashMap<String, Boolean> map = getDataMap(context);
        // For example, id 42 becomes key "42", the same form that isEnabled and setEnabled use.
        String key = String.valueOf(id);

        if (!map.containsKey(key)) {
            map.put(key, false);
            saveMap(context, map);
        }
    }


    /**
     * If not exists, you will see it by default
     */
    public final boolean isEnabled(Context context, long id) {

        Intrinsics.checkNotNullParameter(context, "context");

        HashMap<String, Boolean> map = getDataMap(context);
        String key = String.valueOf(id);

        if (map.containsKey(key)) {
            return map.get(key).booleanValue();
        }

        return true;
    }


    public final void setEnabled(Context context, long id, boolean enabled) {

        Intrinsics.checkNotNullParameter(context, "context");

        HashMap<String, Boolean> map = getDataMap(context);
        String key = String.valueOf(id);
        // Overwrites any earlier value, including a false written by addDefault.
        map.put(key, enabled);

        saveMap(context, map);
    }
}
