/*
 * Keeps a single integer count in a preference store named by getPrefName, exposed through a
 * singleton whose getter and setter go through an int delegate made by the base class with default
 * 0 under the key "exercise_count"; the properties array supplies the property reference that each
 * delegate call needs.
 */
package com.evvavo.shap.for_.you.utils;

import preference.BasePreferenceStore;

import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.properties.ReadWriteProperty;
import kotlin.reflect.KProperty;

public final class ExerciseCountPrefs extends BasePreferenceStore {

    public  static  final ExerciseCountPrefs INSTANCE = new ExerciseCountPrefs();

    /**
     * Must be declared after INSTANCE, because static fields initialize in textual order and this
     * call receives the store instance.
     */
    private static final ReadWriteProperty exerciseCountPref =
            BasePreferenceStore.intPref$default(INSTANCE,0,"exercise_count",false,false,12  ,null);

    private static final KProperty<?>[] properties = {
            Reflection.mutableProperty1(new MutablePropertyReference1Impl(ExerciseCountPrefs.class, "exerciseCount", "getExerciseCount()I", 0))
    };


    private ExerciseCountPrefs() {
        super(null, null, 3, null);
    }
    private static  final  String prefName = "tmp_pref";

    @Override
    public String getPrefName() {
        return prefName;
    }

    public int getExerciseCount() {
        return  ((Number) exerciseCountPref.getValue(this,properties[0])).intValue();
    }

    public void setExerciseCount(int count) {
        exerciseCountPref.setValue(this,properties[0],count);
    }
}
