package com.zaldadex.workout.lanredor.reminder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import app.lanredor.DrinkModelCenter;

import logging.Logger;

import reminder.ReminderManager;

import kotlin.jvm.internal.DefaultConstructorMarker;

import util.DeviceUtils;

public final class DrinkReceiver extends android.content.BroadcastReceiver {
    public static final Companion Companion;
    /**
     * One shared receiver instance, so register always hands the same object to the context.
     */
    private static final DrinkReceiver receiver = new DrinkReceiver();
    public static final class Companion {
        private Companion() {
        }
        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
        /**
         * A null context registers nothing. The action string comes from DeviceUtils.getAction for
         * "alarm_drink" on this context.
         */
        public final void register(Context context) {
            if (context == null) {
                return;
            }
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(DeviceUtils.getAction(context, "alarm_drink"));
            // From Android 13 a receiver registered at run time must say whether other apps may
            // send to it (Android 14 throws otherwise); the alarm comes from this app's own intent.
            if (android.os.Build.VERSION.SDK_INT >= 33) {
                context.registerReceiver(getReceiver(), intentFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                context.registerReceiver(getReceiver(), intentFilter);
            }
        }
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        if (context == null || intent == null) {
            return;
        }
        Logger.tag("WaterReminder").log("DrinkReceiver receive");
        DrinkModelCenter.Companion companion = DrinkModelCenter.Companion;
        ReminderManager model = companion.getInstance(context).getModel();
        // The next alarm is scheduled before the current one is handled. If showReminder throws,
        // the following reminder is already queued.
        model.scheduleReminders();
        model.showReminder("DrinkReceiver");
    }
    static {
        Companion = new Companion(null);
    }
    /** The static form Kotlin callers use: the companion's register(context). */
    public static void register(Context context) {
        Companion.register(context);
    }
    public static final DrinkReceiver getReceiver() {
        return receiver;
    }
}
