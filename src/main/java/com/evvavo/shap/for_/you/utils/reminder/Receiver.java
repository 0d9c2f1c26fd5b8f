/*
 * Handles reminder broadcasts and routes each one by the suffix of its action string. Depending on
 * that suffix it shows a reminder, schedules a later one, or shows or reschedules an exercise
 * snooze. Each intent with a non-empty action first asks ReminderScheduler2 to reschedule all
 * alarms, then takes one branch. Plain reminders must pass a check on AppState and checks on
 * ReminderScheduler2's record of the scheduled time before analytics are logged and
 * ReminderScheduler shows the notification; snoozed reminders skip the time checks. Extras missing
 * from the intent fall back to null, zero or false.
 */
package com.evvavo.shap.for_.you.utils.reminder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import analytics.Analytics2;
import analytics.EventLogger;

import app.plan.AppState;

import logging.Logger;

import app.reminder.ReminderScheduler;
import app.reminder.ReminderScheduler2;

/**
 * Receiver for scheduled reminder alarms and reminder actions.
 */
public class Receiver extends BroadcastReceiver {

    /**
     * Sends the reminder type as the single "type" parameter of a "reminder_success" analytics
     * event.
     */
    private void trackReminderSuccess(Context context, String reminderType) {
        Analytics2.logEvent(context, "reminder_success", new String[]{"type"}, new Object[]{reminderType});
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // An intent with no action or an empty one is dropped before any rescheduling or
        // analytics.
        if (TextUtils.isEmpty(action)) {
            return;
        }

        String reminderType = intent.getStringExtra("type");
        // A missing "setTime" gives 0, and that value is still passed to the time checks below.
        long scheduledTime = intent.getLongExtra("setTime", 0);
        // Runs for every action before the branch is chosen and before any early return, so alarms
        // are rebuilt even when nothing is shown.
        ReminderScheduler2.getInstance().rescheduleAll(context);

        if (action.endsWith("com.evvavo.shap.for.you.reminder")
                || action.endsWith("com.evvavo.shap.for.you.reminder.later_show")) {
            // The first branch matches both actions, and this flag splits them so that only the
            // plain reminder goes through the time checks.
            boolean isSnooze = action.endsWith("com.evvavo.shap.for.you.reminder.later_show");

            //in exercise,cancel show
            if (AppState.getInstance().sessionActive) {
                Logger.tag("Reminders").log("is doing exercise,return=");
                return;
            }

            Logger.tag("Reminders").log("isSnooze=" + isSnooze);
            if (!isSnooze) {
                // A time that ReminderScheduler2 reports as already arrived is not shown again.
                if (!ReminderScheduler2.getInstance().isNotYetArrived(context, scheduledTime)) {
                    Logger.tag("Reminders").log("reminder is show,return");
                    return;
                }

                // Only a time that matches an entry in ReminderScheduler2's reminder list is
                // shown.
                if (!ReminderScheduler2.getInstance().hasReminderInTime(context, scheduledTime)) {
                    Logger.tag("Reminders").log("reminder is not in reminder list");
                    return;
                }
                // Records the time as arrived after both checks pass and before the reminder is
                // shown.
                ReminderScheduler2.getInstance().addArrivedReminder(context, scheduledTime);
            }

            EventLogger.logEvent(context, "reminderType", reminderType);
            trackReminderSuccess(context, reminderType);
            new ReminderScheduler(context).showReminder(isSnooze);
        } else if (action.endsWith("com.evvavo.shap.for.you.reminder.later")) {
            // If the intent carries "userSetReminder", its boolean picks the set or unset click
            // event, and the optional "analyticsText" is logged as the event text.
            if (intent.hasExtra("userSetReminder")) {
                String event = intent.getBooleanExtra("userSetReminder", false) ? "reminder_set_text_click" : "reminder_unset_text_click";
                String text = null;
                if (intent.hasExtra("analyticsText")) {
                    text = intent.getStringExtra("analyticsText");
                }
                EventLogger.logEvent(context, event, text);
            }
            new ReminderScheduler(context).scheduleLaterReminder();
            EventLogger.logReminderLater(context);
        } else if (action.endsWith("com.evvavo.shap.for.you.reminder.exercisesnooze")) {
            // As in the reminder branch, nothing is shown while a session is active.
            if (AppState.getInstance().sessionActive) {
                return;
            }
            // Missing extras default to 0 for level, day and progress.
            long snoozeLevel = intent.getLongExtra("snooze_level", 0);
            int snoozeDay = intent.getIntExtra("snooze_day", 0);
            int snoozeProgress = intent.getIntExtra("extra_progress", 0);
            new ReminderScheduler(context).showExerciseLater(snoozeLevel, snoozeDay, snoozeProgress);
        } else if (action.endsWith("com.evvavo.shap.for.you.reminder.exercisesnooze_later")) {
            // Unlike the branch above, this one does not check AppState before scheduling.
            int snoozeLevel = intent.getIntExtra("snooze_level", 0);
            int snoozeDay = intent.getIntExtra("snooze_day", 0);
            int snoozeProgress = intent.getIntExtra("extra_progress", 0);
            new ReminderScheduler(context).scheduleSnooze(snoozeLevel, snoozeDay, snoozeProgress);
        }
    }
}
