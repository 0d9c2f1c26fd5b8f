/*
 * Builds and schedules workout reminder notifications. The constructor wraps the context and makes
 * sure the "normal" and "exercise" channels exist. showReminder posts the general reminder as
 * notification 0 with text from buildMessage. showExerciseLater posts a resume-workout
 * notification as id 3. scheduleLaterReminder and scheduleSnooze clear the visible notification
 * and arrange a later one, through ReminderScheduler2 or through AlarmManager and JobScheduler.
 * The Receiver broadcast actions and the notification ids 0 and 3 tie the posting methods to the
 * cancelling ones.
 */
package app.reminder;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.PersistableBundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import analytics.EventLogger;

import b.b.fg.core.R;

import com.evvavo.shap.for_.you.activity.ActionActivity;
import com.evvavo.shap.for_.you.activity.ActionIdMapperKt;
import com.evvavo.shap.for_.you.activity.SplashActivity;
import com.evvavo.shap.for_.you.data.WorkoutCatalog;
import com.evvavo.shap.for_.you.service.ExerciseLaterJobService;
import com.evvavo.shap.for_.you.utils.AppUtils;
import com.evvavo.shap.for_.you.utils.ReminderPref;
import com.evvavo.shap.for_.you.utils.reminder.Receiver;
import com.zjlib.workouthelper.utils.EditedWorkoutPlanSp;
import com.zjlib.workouthelper.vo.ActionListVo;

import java.util.Calendar;
import java.util.List;

import app.prefs.DateUtils;
import app.prefs.ThemeResources;
import app.prefs.UserPrefs;
import app.prefs.WorkoutUtils;

import app.plan.AppState;

import format.WorkoutTextUtils;

import app.language.LayoutDirectionUtils;

import workout.WorkoutData2;
import workout.WorkoutListData;

import stats.model.DayStats;

import com.zjlib.workouthelper.vo.WorkoutVo;

import workout.WorkoutManager;

public class ReminderScheduler {



    /**
     * 1*10*60*1000 = 600000 ms, ten minutes, used by scheduleLaterReminder. laterDelayMillis is
     * 1800000 ms, thirty minutes, used by scheduleSnooze. Both are public, static and mutable, so
     * a change affects every instance.
     */
    public static int snoozeDelayMillis = 1 * 10 * 60 * 1000;
    public static int laterDelayMillis = 30 * 60 * 1000;

    private Context context;

    public ReminderScheduler(Context context) {
        // Every later resource lookup and system service call goes through this wrapped context,
        // including the channel names read in createChannels.
        this.context = LayoutDirectionUtils.wrapContext(context);

        createChannels();

    }

    /**
     * Posts notification 3, which reopens ActionActivity at the given plan, day and progress. It
     * also offers a Snooze action that broadcasts the same three values to Receiver.
     */
    public void showExerciseLater(long planId, int day, int progress) {
        Intent intent = new Intent(context, ActionActivity.class);

        DayStats dayStats = new DayStats();
        // DayStats carries the return target: the day as priority, index 0 and the plan id stored
        // as timestamp. The workout data then reads the plan id back as its workout id.
        dayStats.setPriority(day);
        dayStats.setIndex(0);
        dayStats.setTimestamp(planId);

        WorkoutData2 workoutData = new WorkoutData2();
        workoutData.setDay(day);
        workoutData.setWorkoutId(dayStats.getTimestamp());
        // The name and background image are filled in only for ids the catalog recognises as
        // plans; for other ids they are left unset.
        if (WorkoutCatalog.INSTANCE.isPlanId(planId)) {
            final int planIndex = WorkoutCatalog.INSTANCE.getPlanIndex(planId);

            workoutData.setName(WorkoutCatalog.INSTANCE.getDayLabel(context, planIndex, day));
            workoutData.setImage(
                    WorkoutTextUtils.fromResource(context, app.plan.WorkoutUtils.getBackgroundRes(WorkoutUtils.isGenderMale(context), planIndex)));
        }

        WorkoutListData records = new WorkoutListData();
        records.workoutDataList.add(workoutData);

        dayStats.setConfig(records);

        intent.putExtra("extra_back_data", dayStats);

        List<ActionListVo> list =
                new EditedWorkoutPlanSp(planId, day).getActionList();

        WorkoutVo vo;

        // A non-empty stored edited action list for this plan and day takes precedence. Otherwise
        // the workout is built from the plan's own definition.
        if (list.isEmpty()) {
            vo = WorkoutManager.getInstance().buildWorkout(context, planId, day);
        } else {
            // Action ids on the edited list are restored before the list is turned into a
            // WorkoutVo.
            ActionIdMapperKt.restoreActionIds(list);
            vo = WorkoutManager.getInstance().buildWorkoutFromList(context, planId, list);
        }
        intent.putExtra("extra_workout", vo);

        intent.putExtra("extra_progress", progress);
        intent.setPackage(context.getPackageName());

        PendingIntent exerciseIntent;
        // FLAG_IMMUTABLE is only added from API 23, where it exists. FLAG_UPDATE_CURRENT makes a
        // repeated post replace the extras of a matching existing PendingIntent.
        int flag = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= 23) {
            flag |= PendingIntent.FLAG_IMMUTABLE;
        }
        // Request code 0 also appears in showReminder, but the target activities differ, so the
        // two PendingIntents stay distinct.
        exerciseIntent = PendingIntent.getActivity(context, 0, intent, flag);


        Intent i = new Intent(context, Receiver.class);
        i.setAction("com.evvavo.shap.for.you.reminder.exercisesnooze_later");
        i.setPackage(context.getPackageName());
        // The plan id travels under the snooze_level key, as in scheduleSnooze.
        i.putExtra("snooze_level", planId);
        i.putExtra("snooze_day", day);
        i.putExtra("extra_progress", progress);

        // Request code 3 matches the PendingIntent in scheduleSnooze, but the action strings
        // differ, so neither overwrites the other.
        PendingIntent snoozeIntent = PendingIntent.getBroadcast(context, 3, i, flag);

        Context context = this.context;
        String content = context.getString(R.string.reminder_abstract);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "exercise");
        builder.setSmallIcon(R.drawable.noti_icon);
        builder.setContentTitle(context.getString(R.string.app_name));
        NotificationCompat.BigTextStyle bigStyle = new NotificationCompat.BigTextStyle();
        bigStyle.setBigContentTitle(context.getString(R.string.app_name));
        bigStyle.bigText(content);
        builder.setStyle(bigStyle);
        builder.setContentText(content);

        // -1 is DEFAULT_ALL: sound, vibration and lights before Android O. From O on, the
        // "exercise" channel's silent settings apply instead.
        builder.setDefaults(-1);
        builder.setAutoCancel(true);
        builder.setColor(ThemeResources.instance.getPrimaryColor());
        Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(), R.mipmap.app_logo);
        builder.setColor(ThemeResources.instance.getPrimaryColor());
        builder.setLargeIcon(largeIcon);

        builder.setContentIntent(exerciseIntent);
        builder.addAction(0, context.getString(R.string.snooze), snoozeIntent);
        // Start reuses the content intent, so tapping the body and tapping Start do the same
        // thing.
        builder.addAction(0, context.getString(R.string.start), exerciseIntent);
        // 1 is PRIORITY_HIGH, which only takes effect before Android O.
        builder.setPriority(1);

        // Id 3 is the one that scheduleSnooze and cancelNotifications remove.
        notificationManager.notify(3, builder.build());

    }

    private String pickRandomPhrase() {
        Context context = this.context;
        String[] phrases = context.getResources().getStringArray(R.array.reminder_phrases);
        // Relies on AppUtils.randomInt(phrases.length) giving an index from 0 to length-1; any
        // other value makes the array access throw.
        int id = AppUtils.randomInt(phrases.length);
        return phrases[id];
    }

    /**
     * Chooses the reminder text from the stored first-use and last-exercise timestamps. The
     * default is reminder_abstract, and three or more days without exercise switch to a counted
     * message. For English locales with a recorded first-use day, the choice is made again. Three
     * or more idle days give another counted message, exactly two days since first use gives a
     * fixed message, and anything else gives a random phrase. For example, an English user who
     * first used the app 5 days ago and exercised 1 day ago gets a random phrase.
     */
    private String buildMessage() {
        final String language = context.getResources().getConfiguration().locale.getLanguage();
        // Zero stands for "never recorded" for both timestamps.
        Long defaultValue = 0L;
        long firstUseDay = UserPrefs.getLong2(context, "first_use_day", defaultValue);
        long lastExerciseTime = UserPrefs.getLong2(context, "last_exercise_time", defaultValue);

        String content =  context.getString(R.string.reminder_abstract);
        // Without this guard, a stored 0 would be measured from the epoch and would always count
        // as more than three days.
        if (lastExerciseTime > 0L) {
            int daysSinceExercise = DateUtils.daysBetween(lastExerciseTime, System.currentTimeMillis());
            if (daysSinceExercise >= 3) {
                content = context.getString(2131820982, "" + daysSinceExercise);
            }
        }

        // English users get a message chosen from their usage history
        if (!TextUtils.isEmpty(language) && TextUtils.equals(language.toLowerCase(), "en") && firstUseDay > 0L) {
            // This is computed even when lastExerciseTime is 0, but it is only used under the
            // lastExerciseTime > 0 check below.
            int daysSinceExercise = DateUtils.daysBetween(lastExerciseTime, System.currentTimeMillis());
            int daysSinceFirstUse = DateUtils.daysBetween(firstUseDay, System.currentTimeMillis());
            Log.e("--reminder--", daysSinceExercise + "no  first" + daysSinceFirstUse);
            if (lastExerciseTime > 0L && daysSinceExercise >= 3) {
                content = context.getString(2131821059, "" + daysSinceExercise);
            } else if (daysSinceFirstUse == 2) {
                content = context.getString(2131820983);
            } else {
                content = pickRandomPhrase();
            }
        }

        return content;
    }



    /**
     * On Android O and later, creates the "normal" channel with high importance, vibration and the
     * default notification sound, and the "exercise" channel with default importance, no vibration
     * and no sound. A channel that already exists is skipped, so editing these settings here does
     * not change devices that already have it.
     */
    private void createChannels() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                if (nm != null) {
                    NotificationChannel mChannel1 = nm.getNotificationChannel("normal");
                    if (mChannel1 == null) {
                        mChannel1 = new NotificationChannel("normal", context.getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH);
                        mChannel1.enableVibration(true);
                        mChannel1.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION), Notification.AUDIO_ATTRIBUTES_DEFAULT);
                        nm.createNotificationChannel(mChannel1);
                    }
                    NotificationChannel mChannel2 = nm.getNotificationChannel("exercise");
                    if (mChannel2 == null) {
                        mChannel2 = new NotificationChannel("exercise", context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT);
                        mChannel2.enableVibration(false);
                        mChannel2.setSound(null, null);
                        nm.createNotificationChannel(mChannel2);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Posts the general reminder as notification 0 on the "normal" channel, after logging the
     * event and storing last_show_reminder. Tapping the body or Start opens SplashActivity. Snooze
     * broadcasts the reminder.later action to Receiver with id 2048.
     */
    public void showReminder(boolean isBackground) {
        // Repeating this is harmless, because existing channels are skipped, and it restores any
        // channel that has been deleted.
        createChannels();

        EventLogger.logReminderShown(context);

        // The time is stored before the notification is built, so it is recorded even if posting
        // fails afterwards.
        UserPrefs.saveLong(context,"last_show_reminder",System.currentTimeMillis());


        Context context = this.context;
        String content = buildMessage();
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "normal");

        NotificationCompat.BigTextStyle bigStyle = new NotificationCompat.BigTextStyle();
        builder.setSmallIcon(R.drawable.noti_icon);
        String remind = context.getString(R.string.app_name);
        builder.setContentTitle(remind);
        bigStyle.setBigContentTitle(remind);
        builder.setColor(ThemeResources.instance.getPrimaryColor());
        Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(), R.mipmap.app_logo);
        builder.setLargeIcon(largeIcon);
        bigStyle.bigText(content);
        builder.setStyle(bigStyle);
        builder.setContentText(content);

        builder.setDefaults(-1);
        builder.setAutoCancel(true);

        Intent intent1 = new Intent(context, SplashActivity.class);
        intent1.putExtra("tag_from_desktop", false);
        intent1.putExtra("from_notification", true);

        int flag = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= 23) {
            flag |= PendingIntent.FLAG_IMMUTABLE;
        }
        Intent intent = new Intent(context, Receiver.class);

        intent.setAction("com.evvavo.shap.for.you.reminder.later");
        int notification_id = 2048;
        intent.putExtra("id", notification_id);
        intent.setPackage("com.evvavo.shap.for.you");
        // The second setPackage replaces the first, so the broadcast is limited to the running
        // app's package.
        intent.setPackage(context.getPackageName());
        // Request code 2048 equals the id extra it carries.
        PendingIntent stopIntent = PendingIntent.getBroadcast(context, notification_id, intent, flag);
        PendingIntent clickIntent = PendingIntent.getActivity(context, 0, intent1, flag);

        builder.setContentIntent(clickIntent);

        builder.addAction(0, context.getString(R.string.snooze), stopIntent);
        builder.addAction(0, context.getString(R.string.start), clickIntent);



        builder.setPriority(1);

        // Id 0 is the one that cancelReminder, scheduleLaterReminder and cancelNotifications
        // remove.
        notificationManager.notify(0, builder.build());
    }



    /**
     * Dismisses the general reminder and asks ReminderScheduler2 to fire reminder.later_show at
     * the start of the current minute plus snoozeDelayMillis. For example, a tap at 8:15:42
     * schedules 8:25:00.
     */
    public void scheduleLaterReminder() {
        Context context = this.context;
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(0);

        final Calendar calendar = Calendar.getInstance();

        // truncate to the start of the current minute.
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        long time = calendar.getTimeInMillis();

        time += snoozeDelayMillis;


        // The alarm id is the saved reminder count plus 1024*2+1 = 2049, so three saved reminders
        // give id 2052.
        int laterId = ReminderPref.INSTANCE.getReminders().size();

        ReminderScheduler2.getInstance().scheduleAlarm(context, time,
                "com.evvavo.shap.for.you.reminder.later_show", laterId + 1024 * 2 + 1);
    }


    /**
     * Reschedules the exercise snooze for laterDelayMillis after the start of the current minute.
     * It first clears any pending alarm, job 3 and notification 3. Depending on the AppState
     * flags, the new snooze uses an exact alarm, a JobScheduler job carrying the same data, both,
     * or neither. Any exception is printed and swallowed.
     */
    public void scheduleSnooze(long snoozeLevel, int day, int progress) {
        try {

            Context context = this.context;
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            Intent intent = new Intent(context, Receiver.class);
            intent.setAction("com.evvavo.shap.for.you.reminder.exercisesnooze");
            intent.setPackage(context.getPackageName());
            intent.putExtra("id", 3);
            intent.putExtra("snooze_level", snoozeLevel);
            intent.putExtra("snooze_day", day);
            intent.putExtra("extra_progress", progress);
            int flag;
            if (Build.VERSION.SDK_INT >= 23) {
                flag = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
            } else {
                flag = PendingIntent.FLAG_UPDATE_CURRENT;
            }
            // The request code, action and component are the same on every call, and PendingIntent
            // matching ignores extras. So this matches the previously set alarm, and cancel
            // removes it.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 3, intent, flag);
            alarmManager.cancel(pendingIntent);
            ReminderScheduler2.getInstance().cancelJob(context, 3);
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(3);
            Calendar instance = Calendar.getInstance();
            instance.set(Calendar.SECOND, 0);
            instance.set(Calendar.MILLISECOND, 0);
            // For example, a call at 20:04:30 gives 20:04:00 + 30 min = 20:34:00.
            long timeInMillis = instance.getTimeInMillis() + (long) laterDelayMillis;

            if (AppState.getInstance().useAlarm) {
                try {
                    if (Build.VERSION.SDK_INT >= 23) {
                        // Type 0 is RTC_WAKEUP, wall-clock time that wakes the device.
                        // setExactAndAllowWhileIdle, from API 23, also fires while the device is
                        // idle.
                        alarmManager.setExactAndAllowWhileIdle(0, timeInMillis, pendingIntent);
                    } else {
                        alarmManager.set(0, timeInMillis, pendingIntent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (AppState.getInstance().useJobScheduler && Build.VERSION.SDK_INT >= 21) {
                try {
                    // The current time is read without truncation, so the latency is 30 minutes
                    // minus the seconds already past in this minute; at 30 s past, that is 1770000
                    // ms.
                    final long time = System.currentTimeMillis();
                    PersistableBundle bundle = new PersistableBundle();
                    bundle.putLong("setTime", timeInMillis);
                    bundle.putLong("snooze_level", snoozeLevel);
                    bundle.putInt("snooze_day", day);
                    bundle.putInt("extra_progress", progress);
                    String action = "com.evvavo.shap.for.you.reminder.exercisesnooze";
                    bundle.putString("action", action);
                    ComponentName componentName = new ComponentName(context, ExerciseLaterJobService.class);
                    JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
                    // Job id 3 is what cancelJob(context, 3) removes above. Network type 1 is
                    // NETWORK_TYPE_ANY. The override deadline, 10 s after the minimum latency,
                    // lets the job run even without a connection.
                    JobInfo jobInfo = new JobInfo.Builder(3, componentName).setExtras(bundle).setMinimumLatency(timeInMillis - time).setOverrideDeadline(timeInMillis - time + 10000).setRequiredNetworkType(1).build();
                    jobScheduler.schedule(jobInfo);


                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        } catch (Exception e3) {
            e3.printStackTrace();
        }



    }

    /**
     * Removes only the general reminder, id 0. A failure from the system service is printed and
     * ignored.
     */
    public void cancelReminder(){
        try {
            Context context = this.context;
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Removes both the exercise notification, id 3, and the general reminder, id 0.
     */
    public void cancelNotifications() {
        try {
            final NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(3);
            notificationManager.cancel(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
