/*
 * Singleton preference store named "RatePref" that holds four values through Kotlin property
 * delegates built by BasePreferenceStore. first_finish_workout is an int with default 0, and
 * limit_free_showed, faq_clicked and first_exercise are booleans with defaults false, false and
 * true. Only firstFinishWorkout has accessors here. RateManager treats 1 as its trigger and writes
 * 2 after handling it.
 */
package com.evvavo.shap.for_.you.utils;

import kotlin.reflect.KProperty;

import preference.BasePreferenceStore;

import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.Reflection;

import kotlin.properties.ReadWriteProperty;

public final class RatePreferences extends BasePreferenceStore {
    static final KProperty<Object>[] propertyDelegates;
    private static final String prefTag = "RatePref";
    private static final ReadWriteProperty firstFinishWorkoutPref;
    private static final ReadWriteProperty limitFreeShowedPref;
    private static final ReadWriteProperty faqClickedPref;
    private static final ReadWriteProperty firstExercisePref;

    /**
     * Field initializers and static blocks run in source order, so INSTANCE already exists when
     * the static block below passes it to the pref factories.
     */
    public static final RatePreferences INSTANCE = new RatePreferences();

    private RatePreferences() {
        super(null, null, 3, null);
    }

    static {
        // The order here must match the indices the accessors use: index 0 is firstFinishWorkout.
        propertyDelegates = new KProperty[]{
                Reflection.mutableProperty1(new MutablePropertyReference1Impl(RatePreferences.class, "firstFinishWorkout", "getFirstFinishWorkout()I", 0)),
                Reflection.mutableProperty1(new MutablePropertyReference1Impl(RatePreferences.class, "limitFreeShowed", "getLimitFreeShowed()Z", 0)),
                Reflection.mutableProperty1(new MutablePropertyReference1Impl(RatePreferences.class, "faqClicked", "getFaqClicked()Z", 0)),
                Reflection.mutableProperty1(new MutablePropertyReference1Impl(RatePreferences.class, "firstExercise", "getFirstExercise()Z", 0))
        };

        firstFinishWorkoutPref = BasePreferenceStore.intPref$default(INSTANCE, 0, "first_finish_workout", false, false, 13, null);
        limitFreeShowedPref = BasePreferenceStore.booleanPref$default(INSTANCE, false, "limit_free_showed", false, false, 12, null);
        faqClickedPref = BasePreferenceStore.booleanPref$default(INSTANCE, false, "faq_clicked", false, false, 12, null);
        firstExercisePref = BasePreferenceStore.booleanPref$default(INSTANCE, true, "first_exercise", false, false, 12, null);
    }

    @Override
    public String getPrefName() {
        return prefTag;
    }

    public final int getFirstFinishWorkout() {
        // Reads through the delegate, which returns a boxed number that is unboxed to an int.
        return ((Number) RatePreferences.firstFinishWorkoutPref.getValue(this, propertyDelegates[0])).intValue();
    }

    public final void setFirstFinishWorkout(int i) {
        RatePreferences.firstFinishWorkoutPref.setValue(this, propertyDelegates[0], i);
    }
}
