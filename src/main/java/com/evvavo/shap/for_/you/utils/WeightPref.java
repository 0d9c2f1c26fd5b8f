/*
 * Holds one string under key data_weight, default [], in a singleton store named WeightPref. When
 * the class is first loaded it moves an older data_weight value from UserPrefs into this store.
 */
package com.evvavo.shap.for_.you.utils;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.properties.ReadWriteProperty;
import kotlin.reflect.KProperty;
import preference.BasePreferenceStore;
import app.prefs.UserPrefs;

public final class WeightPref extends BasePreferenceStore {
    static final KProperty<Object>[] $$delegatedProperties = new KProperty[]{Reflection.mutableProperty1(new MutablePropertyReference1Impl(WeightPref.class, "weightData", "getWeightData()Ljava/lang/String;", 0))};

    public static final WeightPref INSTANCE = new WeightPref();

    /**
     * Declared after INSTANCE, which it receives as its store; static fields and the block below
     * run in textual order.
     */
    private static final ReadWriteProperty weightData = BasePreferenceStore.stringPref$default(INSTANCE, "[]", "data_weight", false, false, 12, null);

    static {
        // Moves weight data kept in the shared user preferences into this store
        String legacyData = UserPrefs.getString2(INSTANCE.getContext(), "data_weight", (String) null);
        // Reads with a default of the empty string rather than [], so a missing key counts as
        // empty here.
        String currentData = INSTANCE.getString("data_weight", "");
        if (legacyData != null && Intrinsics.areEqual(currentData, "")) {
            // Commits the copy before removing the old key, so a stop between the two steps leaves
            // the data in the old store. Once the old key is removed, later loads find no legacy
            // value and skip this step.
            INSTANCE.putString("data_weight", legacyData, true);
            UserPrefs.removeKey(INSTANCE.getContext(), "data_weight");
        }
    }

    private WeightPref() {
        super(null, null, 3, null);
    }

    @Override
    public String getPrefName() {
        return "WeightPref";
    }

    public final String getWeightData2() {
        ReadWriteProperty preferenceProperty = weightData;
        KProperty[] kPropertyArr = $$delegatedProperties;
        return (String) preferenceProperty.getValue(this, kPropertyArr[0]);
    }

    public final void setWeightData(String str) {
        ReadWriteProperty preferenceProperty = weightData;
        KProperty<Object>[] kPropertyArr = $$delegatedProperties;
        preferenceProperty.setValue(this, kPropertyArr[0], str);
    }
}
