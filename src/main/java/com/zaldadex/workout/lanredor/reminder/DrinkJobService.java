/*
 * On job start, asks the shared DrinkModelCenter model to schedule reminders. Returning false from
 * both callbacks tells the system the work finished synchronously and need not be rescheduled.
 */
package com.zaldadex.workout.lanredor.reminder;

import android.annotation.TargetApi;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;

import app.lanredor.DrinkModelCenter;

import logging.Logger;

import kotlin.jvm.internal.Intrinsics;

@TargetApi(21)
public final class DrinkJobService extends android.app.job.JobService {
    @Override
    public boolean onStartJob(JobParameters jobParameters) {
        Logger.tag("WaterReminder").log("onStartJob ");
        DrinkModelCenter.Companion companion = DrinkModelCenter.Companion;
        Context applicationContext = getApplicationContext();
        Intrinsics.checkNotNullExpressionValue(applicationContext, "applicationContext");
        companion.getInstance(applicationContext).getModel().scheduleReminders();
        // The scheduling call has already returned, so no jobFinished call is needed.
        return false;
    }
    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        Logger.tag("WaterReminder").log("onStopJob");
        return false;
    }
}
