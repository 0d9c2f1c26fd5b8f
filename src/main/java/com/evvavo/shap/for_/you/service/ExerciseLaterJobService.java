/*
 * Turns a fired scheduled job into an explicit broadcast to the reminder Receiver and carries the
 * job's saved values forward. onStartJob reads the action, set time, snooze level, snooze day and
 * progress from the job's PersistableBundle. It adds the job id as "id" and "JOB" as "type", then
 * sends the intent. All work finishes inside onStartJob, so returning false tells JobScheduler the
 * job is done, and onStopJob's false asks for no reschedule.
 */
package com.evvavo.shap.for_.you.service;

import android.annotation.TargetApi;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;
import android.os.PersistableBundle;
import android.util.Log;

import com.evvavo.shap.for_.you.utils.reminder.Receiver;

@TargetApi(21)
public class ExerciseLaterJobService extends JobService {
    @Override
    public boolean onStartJob(JobParameters params) {
        Log.e("-job-", "-job success-" + params.getJobId());
        try {
            PersistableBundle extras = params.getExtras();
            if (extras != null) {
                long setTime = extras.getLong("setTime");
                String action = extras.getString("action");

                // A key missing from the bundle reads as 0 here, since the PersistableBundle
                // getters default to zero.
                long snooze_level = extras.getLong("snooze_level");
                int snooze_day = extras.getInt("snooze_day");

                Intent intent = new Intent(this, Receiver.class);
                intent.setAction(action);
                intent.putExtra("id", params.getJobId());
                intent.putExtra("setTime", setTime);
                intent.putExtra("type", "JOB");
                intent.putExtra("snooze_level", snooze_level);
                intent.putExtra("snooze_day", snooze_day);
                intent.putExtra("extra_progress", extras.getInt("extra_progress"));

                sendBroadcast(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
