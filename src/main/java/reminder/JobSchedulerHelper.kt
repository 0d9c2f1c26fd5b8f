/*
 * Wraps the platform JobScheduler for the drink reminder. scheduleJob books a job by id that may
 * run from the trigger time until 30 seconds after it, and stores that trigger time in the job's
 * extras. cancelJob drops a pending job by the same id. Both return quietly on a null context, and
 * scheduleJob also returns on a null component.
 */
package reminder

import android.annotation.TargetApi
import android.app.job.JobScheduler
import android.content.ComponentName
import android.content.Context
import android.os.Build
import android.os.PersistableBundle
import logging.Logger

object JobSchedulerHelper {
    @JvmStatic
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    fun cancelJob(context: Context?, jobId: Int) {
        if (context == null) return
        val jobScheduler =
            context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler
        jobScheduler.cancel(jobId)
        Logger.forTag("WaterReminder").info("Cancel job:$jobId")
    }

    @JvmStatic
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    fun scheduleJob(
        context: Context?,
        triggerTime: Long,
        jobId: Int,
        cls: ComponentName?
    ) {
        context ?: return
        cls ?: return
        val jobInfoBuilder =
            android.app.job.JobInfo.Builder(jobId, cls)

        val now = System.currentTimeMillis()
        // Both delays count from now. A trigger 10 minutes ahead gives a minimum latency of 600000
        // ms and a deadline of 630000 ms.
        val defferTime = triggerTime - now
        jobInfoBuilder.setMinimumLatency(defferTime)
        val deadline = defferTime + 30 * 1000
        jobInfoBuilder.setOverrideDeadline(deadline)

        val persistableBundle = PersistableBundle()
        // ReminderManager puts the alarm time on its alarm intent under this same key.
        persistableBundle.putLong("extra_trigger_time", triggerTime)
        jobInfoBuilder.setExtras(persistableBundle)

        val jobScheduler =
            context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler
        // A failed schedule is only logged and not rethrown, so the caller's alarm setup goes on.
        try {
            jobScheduler.schedule(jobInfoBuilder.build())
        } catch (e: Exception) {
            // log the scheduling error
            Logger.forTag("WaterReminder").error("Schedule job failed:$jobId $e")
        }
    }
}
