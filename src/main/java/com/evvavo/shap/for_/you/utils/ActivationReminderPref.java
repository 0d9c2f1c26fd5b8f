/*
 * Keeps two reminder values, a long and an int, in the preference store named
 * "ActivationReminderPref" through the single INSTANCE. The only accessor writes the int count
 * through its delegate.
 */
package com.evvavo.shap.for_.you.utils;

import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.properties.ReadWriteProperty;
import kotlin.reflect.KProperty;

import org.jetbrains.annotations.NotNull;

import preference.BasePreferenceStore;

public final class ActivationReminderPref extends BasePreferenceStore {
    @NotNull
    private static final String prefName;
    @NotNull
    public final static ActivationReminderPref INSTANCE;

    private static final ReadWriteProperty lastReminderTime;
    private static final ReadWriteProperty totalShowTime;

    static final KProperty<Object>[] delegatedProperties;


    private ActivationReminderPref() {
        super(null, null, 3, null);
    }

    @Override
    @NotNull
    public String getPrefName() {
        return prefName;
    }

    /**
     * Boxes the int and writes it through the delegate at index 1 of delegatedProperties.
     */
    public final void setTotalShowTime(int value) {
        totalShowTime.setValue(this, delegatedProperties[1], Integer.valueOf(value));
    }

    static {

        // Created first because the delegate factories below take INSTANCE as an argument.
        INSTANCE = new ActivationReminderPref();

        prefName = "ActivationReminderPref";

        lastReminderTime = BasePreferenceStore.longPref$default(INSTANCE, 0L, "lrt", false, false, 12, null);
        totalShowTime = BasePreferenceStore.intPref$default(INSTANCE, 0, "tst", false, false, 12, null);

        // Built last, after both delegates exist. Index 0 is lastReminderTime and index 1 is
        // totalShowTime, and setTotalShowTime relies on that order.
        delegatedProperties = new KProperty[]{Reflection.mutableProperty1(new MutablePropertyReference1Impl(ActivationReminderPref.class, "lastReminderTime", "getLastReminderTime()J", 0)), Reflection.mutableProperty1(new MutablePropertyReference1Impl(ActivationReminderPref.class, "totalShowTime", "getTotalShowTime()I", 0))};
    }
}
