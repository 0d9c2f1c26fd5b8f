package app.reminder;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.PersistableBundle;
import android.text.TextUtils;
import android.text.format.DateFormat;

import androidx.core.app.AlarmManagerCompat;

import com.evvavo.shap.for_.you.service.ReminderJobService;
import com.evvavo.shap.for_.you.utils.ActivationReminderPref;
import com.evvavo.shap.for_.you.utils.ReminderItemComparator;
import com.evvavo.shap.for_.you.utils.ReminderPref;
import com.evvavo.shap.for_.you.utils.TimeUtils;
import com.evvavo.shap.for_.you.utils.reminder.Receiver;
import com.evvavo.shap.for_.you.utils.reminder.ReminderItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.plan.AppState;
import app.prefs.DateUtils;
import app.prefs.UserPrefs;

import org.json.JSONArray;

/**
 * Utility class for scheduling reminders using JobScheduler and AlarmManager
 */
public class ReminderScheduler2 {
    
    /**
     * Created lazily in getInstance. The class holds no fields, so every instance behaves alike.
     */
    private static ReminderScheduler2 instance;
    
    private ReminderScheduler2() {
    }
    
    public static synchronized ReminderScheduler2 getInstance() {
        if (instance == null) {
            instance = new ReminderScheduler2();
        }
        return instance;
    }
    
    public static boolean canScheduleExactAlarms(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Exact alarms need no permission before API 31, so older releases always get true and
        // never call the newer method.
        return Build.VERSION.SDK_INT < 31 || alarmManager.canScheduleExactAlarms();
    }

    public static void cancelJob(Context context, int jobId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ((JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE)).cancel(jobId);
        }
    }

    /**
     * The job runs between setTime and 10 seconds after it. Example: a setTime 60000 ms ahead
     * gives a minimum latency of 60000 and a deadline of 70000. NETWORK_TYPE_ANY makes the job
     * wait for some connection. Builder or scheduler errors are only logged.
     */
    public static void scheduleJob(Context context, int jobId, String action, long setTime) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                long currentTime = System.currentTimeMillis();
                PersistableBundle bundle = new PersistableBundle();
                bundle.putLong("setTime", setTime);
                bundle.putString("action", action);
                ComponentName componentName = new ComponentName(context, ReminderJobService.class);
                JobScheduler jobScheduler = (JobScheduler) context.getSystemService("jobscheduler");
                JobInfo jobInfo = new JobInfo.Builder(jobId, componentName).setExtras(bundle).setMinimumLatency(setTime - currentTime).setOverrideDeadline((setTime - currentTime) + 10000).setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY).build();
                jobScheduler.schedule(jobInfo);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
        
    
    public static void requestExactAlarmPermission(Context context) {
        if (context == null) {
            return;
        }
        // The settings screen reports no result back. Callers such as the adapter re-check
        // canScheduleExactAlarms on their next redraw.
        Uri parse = Uri.parse("package:com.evvavo.shap.for.you");
        Intent intent = new Intent("android.settings.REQUEST_SCHEDULE_EXACT_ALARM", parse);
        context.startActivity(intent);
    }
    /**
     * Cancel all scheduled reminder alarms
     */
    public void cancelAllAlarms(Context context) {
        try {
            Intent intent = new Intent(context, Receiver.class);
            intent.setAction("com.evvavo.shap.for.you.reminder");
            intent.setPackage(context.getPackageName());
            
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            
            // Cancel alarms for all reminders
            int size = ReminderPref.INSTANCE.getReminders().size();
            // Cancellation matches setAlarm only if action, package, component and request code
            // agree. Extras play no part in that match, so the "id" extra does not matter here.
            int pendingFlags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? 
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE : 
                    PendingIntent.FLAG_UPDATE_CURRENT;
            
            for (int i = 0; i < size; i++) {
                // Slots map to codes from 2048 upward: slot 0 is 2048 and slot 3 is 2051. The same
                // number is also the job id.
                int requestCode = i + 2048;
                intent.putExtra("id", requestCode);
                PendingIntent pendingIntent = PendingIntent.getBroadcast(context, requestCode, intent, pendingFlags);
                alarmManager.cancel(pendingIntent);
                cancelJob(context, requestCode);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void clearReminders(Context context) {
        ReminderPref.INSTANCE.setArrivedReminders(Collections.emptyList());
    }
    
    public void removeAllReminders(Context context) {
        cancelAllAlarms(context);
        // Alarms are cancelled before the list is emptied, because cancelAllAlarms sizes its loop
        // from the stored list.
        ReminderPref.INSTANCE.setReminders(Collections.emptyList());
    }
    
    /**
     * Format time according to system 12/24 hour setting
     */
    public String formatTime(Context context, int hour, int minute) {
        // The 24-hour form has no leading zero on the hour, giving 7:05 and 19:05.
        if (DateFormat.is24HourFormat(context)) {
            return String.format(getLocale(context), "%d", hour) + ":" + 
                   String.format(getLocale(context), "%02d", minute);
        } else {
            return formatTimeWithAmPm(context, hour, minute);
        }
    }

    private String formatTimeWithAmPm(Context context, int hour, int minute) {
        boolean isAfternoon = false;
        
        // Example: 15:30 becomes 3:30 with the PM label. Hour 12 is kept as 12, and hour 0 becomes
        // 12.
        if (hour >= 12) {
            isAfternoon = true;
            // Convert to 12-hour format for PM hours
            if (hour != 12) {
                hour = hour - 12;
            }
        }
        if (hour == 0) {
            hour = 12;
        }
        
        StringBuilder timeText = new StringBuilder();
        timeText.append(String.format(getLocale(context), "%d", hour)).append(":")
               .append(String.format(getLocale(context), "%02d", minute));
        
        // For language zh the label goes before the time; for every other language it goes after.
        if (this.isChineseLocale(context)) {
            timeText.insert(0, " ");
            timeText.insert(0, this.getAmPmLabel(context, isAfternoon));
        } else {
            timeText.append(" ").append(this.getAmPmLabel(context, isAfternoon));
        }
        
        return timeText.toString();
    }

    public Locale getLocale(Context context) {
        // Falls back to English when no configuration can be reached.
        if (context == null || context.getResources() == null || context.getResources().getConfiguration() == null) {
            return Locale.ENGLISH;
        }
        return context.getResources().getConfiguration().locale;
    }
    
    /**
     * Get AM/PM label based on system locale
     */
    private String getAmPmLabel(Context context, boolean isPm) {
        // The labels come from formatting the fixed hours 6 and 22 with pattern "a", so they
        // follow the locale's own AM/PM strings.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 6); // AM time
        SimpleDateFormat amFormat = new SimpleDateFormat("a", getLocale(context));
        String amLabel = amFormat.format(calendar.getTime());
        
        calendar.set(Calendar.HOUR_OF_DAY, 22); // PM time (10 PM)
        String pmLabel = amFormat.format(calendar.getTime());
        
        return isPm ? pmLabel : amLabel;
    }
    
    private boolean isChineseLocale(Context context) {
        return context.getResources().getConfiguration().locale.getLanguage().toLowerCase().equals("zh");
    }
    

    /**
     * Get reminder summary text for display
     */
    public String getReminderSummary(Context context) {
        List<ReminderItem> reminders = ReminderPref.INSTANCE.getReminders();
        
        if (reminders.isEmpty()) {
            // An empty list gives a single space, while a list with no selected reminder gives an
            // empty string.
            return " ";
        }
        
        StringBuilder summaryText = new StringBuilder();
        Collections.sort(reminders, new ReminderItemComparator());
        
        int selectedReminders = 0;
        // Shows at most two distinct selected times and adds "..." once a third distinct time is
        // found. Example: 7:00, 7:00, 8:00, 9:00 gives "7:00, 8:00...".
        for (int i = 0; i < reminders.size(); i++) {
            ReminderItem item = reminders.get(i);
            if (item != null && item.isSelected) {
                String timeText = formatTime(context, item.hour, item.minute);
                
                // Avoid duplicate times
                if (summaryText.indexOf(timeText) == -1) {
                    // Add comma separator if needed
                    if (selectedReminders == 1) {
                        summaryText.append(", ");
                    }

                    // Only show first two reminders
                    if (selectedReminders < 2) {
                        summaryText.append(timeText);
                    }
                    
                    selectedReminders++;
                }
                
                // Add ellipsis if more than two reminders
                if (selectedReminders > 2) {
                    summaryText.append("...");
                    break;
                }
            }
        }
        
        return summaryText.toString();
    }
    
    /**
     * Check whether any reminder should be shown at the given time
     */
    public boolean hasReminderInTime(Context context, long time) {
        List<ReminderItem> reminders = ReminderPref.INSTANCE.getReminders();
        for (ReminderItem reminder : reminders) {
            if (reminder.shouldShowInTime(context, time)) {
                return true;
            }
        }
        return false;
    }

    public boolean isNotYetArrived(Context context, long reminderTime) {
        // The stored value is a JSON array of millisecond times. Unparsable text is logged and
        // treated as an empty array, which counts as not arrived.
        String userPrefString = ReminderPref.INSTANCE.getString("arrived_reminder", "");
        if (TextUtils.isEmpty(userPrefString)) {
            return true;
        }

        JSONArray jsonArray = new JSONArray();
        try {
            jsonArray = new JSONArray(userPrefString);
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        JSONArray todayReminders = new JSONArray();
        for (int i = 0; i < jsonArray.length(); i++) {
            Long reminderTime2 = jsonArray.optLong(i);
            if (TimeUtils.helper.isSameDay(reminderTime2, System.currentTimeMillis())) {
                todayReminders.put(reminderTime2);
            }
        }

        if (todayReminders.length() == 0) {
            return true;
        }

        boolean isNotYetArrived = true;
        for (int i = 0; i < todayReminders.length(); i++) {
            Long todayTime = todayReminders.optLong(i);
            // The match is exact to the millisecond, so callers must pass the same value that
            // addArrivedReminder recorded.
            if (todayTime == reminderTime) {
                isNotYetArrived = false;
            }
        }
        
        return isNotYetArrived;
    }
    
    /**
     * Schedules the update reminder at 11am or 11pm with a random minute
     */
    private void scheduleFixedHourReminder(Context context, long hour, long currentTime) {
        // Both branches follow one rule. Nothing is scheduled during the target hour itself;
        // otherwise a minute from randomInt(60) is set in that hour today, or tomorrow if that
        // time has passed. These use request code -hour (-11, -23), outside the 2048-based slots,
        // so cancelAllAlarms never cancels them and neither replaces the other.
        Calendar now = Calendar.getInstance();
        long alarmTime;
        
        if (hour == 11) { // 11am reminder
            int randomMinute = DateUtils.randomInt(60);
            
            // Don't schedule for 11am if current hour is already 11am
            if (now.get(Calendar.HOUR_OF_DAY) == 11) {
                return;
            }
            
            Calendar alarm = Calendar.getInstance();
            alarm.set(Calendar.HOUR_OF_DAY, 11);
            alarm.set(Calendar.MINUTE, randomMinute);
            alarm.set(Calendar.SECOND, 0);
            alarm.set(Calendar.MILLISECOND, 0);
            
            alarmTime = alarm.getTimeInMillis();
            
            // If time already passed or it's currently 11am, schedule for tomorrow
            if (alarmTime < System.currentTimeMillis() || now.get(Calendar.HOUR_OF_DAY) == 11) {
                // 24 × 60 × 60 × 1000 = 86 400 000 ms, which still fits in an int.
                alarmTime += 24 * 60 * 60 * 1000; // Add one day
            }
        } else if (hour == 23) { // 11pm reminder
            int randomMinute = DateUtils.randomInt(60);
            
            // Don't schedule for 11pm if current hour is already 11pm
            if (now.get(Calendar.HOUR_OF_DAY) == 23) {
                return;
            }
            
            Calendar alarm = Calendar.getInstance();
            alarm.set(Calendar.HOUR_OF_DAY, 23);
            alarm.set(Calendar.MINUTE, randomMinute);
            alarm.set(Calendar.SECOND, 0);
            alarm.set(Calendar.MILLISECOND, 0);
            
            alarmTime = alarm.getTimeInMillis();
            
            // If time already passed or it's currently 11pm, schedule for tomorrow
            if (alarmTime < currentTime || now.get(Calendar.HOUR_OF_DAY) == 23) {
                alarmTime += 24 * 60 * 60 * 1000; // Add one day
            }
        } else {
            return; // Not a supported fixed hour
        }
        
        // Schedule the alarm
        setAlarm(context, alarmTime, "com.evvavo.shap.for.you.reminder.update", (int) -hour, false);
    }
    
    /**
     * Cancels and reschedules all reminders, then schedules the fixed-hour update reminders
     */
    public void rescheduleAll(Context context) {
        // Step 1: Cancel all existing reminder alarms
        cancelAllAlarms(context);
        
        // Step 2: Schedule regular reminders from preferences
        scheduleNextReminders(context, false, true);
        
        // Step 3: Schedule special fixed-hour reminders (11am and 11pm)
        long currentTime = System.currentTimeMillis();
        // These run after cancellation and slot scheduling, so clearing the slot alarms never
        // touches them.
        scheduleFixedHourReminder(context, 11, currentTime);
        scheduleFixedHourReminder(context, 23, currentTime);
    }

    /**
     * Same as rescheduleAll but without the fixed-hour alarms. The flag is passed as resetAlready.
     */
    public void rescheduleWithFlag(Context context, boolean flag) {
        cancelAllAlarms(context);
        scheduleNextReminders(context, flag, true);
    }
    
    /**
     * Schedules the next alarm of each selected reminder
     */
    public void scheduleNextReminders(Context context, boolean resetAlready, boolean alreadyCanceled) {
        // Only today and tomorrow are considered. A time still ahead today needs today's repeat
        // flag, and a time already passed needs tomorrow's. Any other reminder gets no alarm until
        // the next reschedule.
        List<ReminderItem> reminders = ReminderPref.INSTANCE.getReminders();
        
        for (int index = 0; index < reminders.size(); index++) {
            ReminderItem reminder = reminders.get(index);
            
            if (reminder.isSelected) {
                int hour = reminder.hour;
                int minute = reminder.minute;
                
                // Get current time
                Calendar now = Calendar.getInstance();
                int currentDay = (now.get(Calendar.DAY_OF_WEEK) + 5) % 7; // 0=Monday, 1=Tuesday, ..., 6=Sunday
                
                // Calculate alarm time for today
                Calendar alarmTime = Calendar.getInstance();
                alarmTime.set(Calendar.HOUR_OF_DAY, hour);
                alarmTime.set(Calendar.MINUTE, minute);
                alarmTime.set(Calendar.SECOND, 0);
                alarmTime.set(Calendar.MILLISECOND, 0);
                long alarmTimeMillis = alarmTime.getTimeInMillis();
                
                // If alarm time is before current time, schedule for next occurrence
                if (alarmTimeMillis < System.currentTimeMillis()) {
                    // Move to next day if needed
                    if (reminder.repeat[(currentDay + 1) % 7]) {
                        // (currentDay + 1) % 7 wraps Sunday (6) to Monday (0). Example: on
                        // Tuesday at 20:00, a 07:00 reminder is set for Wednesday 07:00 only if
                        // Wednesday's slot is set.
                        alarmTime = Calendar.getInstance();
                        alarmTime.setTimeInMillis(alarmTimeMillis);
                        // Adding to DAY_OF_WEEK moves the date forward one day and keeps the
                        // wall-clock time.
                        alarmTime.add(Calendar.DAY_OF_WEEK, 1);
                        alarmTimeMillis = alarmTime.getTimeInMillis();
                    } else {
                        continue; // Skip if next day is not selected
                    }
                } else {
                    // Treat reminders cancelled today as already handled
                    if (!resetAlready) {
                        // resetAlready is not cleared between iterations, so a cancel stamp from
                        // today also applies to every later reminder still ahead today in this
                        // run.
                        long resetTime = UserPrefs.getLong2(context, "cancel_reminder_day", 0L);
                        if (resetTime != 0 && DateUtils.isSameDay(new Date(resetTime), new Date())) {
                            resetAlready = true;
                        }
                    }
                    
                    // Handle special case for single reminder
                    if (resetAlready && reminders.size() <= 1) {
                        if (resetAlready && reminders.size() == 1) {
                            ReminderScheduler2.getInstance().addArrivedReminder(context, alarmTimeMillis);
                        }
                        continue;
                    }
                    
                    // Check if today is selected
                    if (!reminder.repeat[currentDay]) {
                        continue; // Today is not selected, skip
                    }
                }
                
                // Schedule the alarm
                setAlarm(context, alarmTimeMillis, "com.evvavo.shap.for.you.reminder", index + 2048, false);
            }
        }
    }

    public void addArrivedReminder(Context context, long arrivedTime) {
        // Keeps only today's entries and then appends, so the stored list holds at most one day of
        // times. Duplicates are kept.
        List<Long> arrivedReminders = ReminderPref.INSTANCE.getArrivedReminders();
        List<Long> filteredReminders = new ArrayList<>();

        long now = System.currentTimeMillis();
        for (Long reminderTime : arrivedReminders) {
           if (TimeUtils.helper.isSameDay(reminderTime, now)) {
               filteredReminders.add(reminderTime);
           }
        }

        filteredReminders.add(arrivedTime);
        ReminderPref.INSTANCE.setArrivedReminders(filteredReminders);
    }
    
    /**
     * Save reminder list to preferences and reschedule all alarms
     */
    public void saveReminderList(Context context, List<ReminderItem> reminders) {
        // Update total show time if needed
        if (reminders.size() == 0) {
            ActivationReminderPref.INSTANCE.setTotalShowTime(0);
        }
        
        cancelAllAlarms(context);
        // Save to preferences
        ReminderPref.INSTANCE.setReminders(reminders);
        
        // Reschedule all alarms
        ReminderScheduler2.getInstance().rescheduleAll(context);
    }
    
    public void scheduleAlarm(Context context, long alarmTime, String alarmAction, int requestCode) {
        setAlarm(context, alarmTime, alarmAction, requestCode, true);
    }
    
    /**
     * Set an alarm using AlarmManager and/or JobScheduler
     */
    public void setAlarm(Context context, long alarmTime, String alarmAction, int requestCode, boolean isManualSet) {
            // Do not schedule if alarm time is in the past
            if (alarmTime < System.currentTimeMillis()) {
                // Past times are dropped silently, and nothing retries them.
                return;
            }

            // Check if exact alarm permission is available
            if (!ReminderScheduler2.canScheduleExactAlarms(context)) {
               // Without exact-alarm permission this returns before both paths, so no job is set
               // either.
               return;
            }

            // Schedule using AlarmManager if enabled
            if (AppState.getInstance().useAlarm) {
                // The AlarmManager and JobScheduler paths are independent. With both flags on,
                // both are scheduled, and the job uses the request code as its id.
                Intent intent = new Intent(context, Receiver.class);
                intent.setAction(alarmAction);
                intent.setPackage(context.getPackageName());
                // The extras carry the slot code and time to Receiver. They do not affect
                // PendingIntent matching, so a later call for the same code and action replaces
                // the alarm, and FLAG_UPDATE_CURRENT writes in the new extras.
                intent.putExtra("id", requestCode);
                intent.putExtra("setTime", alarmTime);
                intent.putExtra("type", "Alarm");

                // FLAG_IMMUTABLE exists from API 23. From API 31 a PendingIntent must state either
                // immutable or mutable.
                int pendingFlags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? 
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE : 
                        PendingIntent.FLAG_UPDATE_CURRENT;
                
                PendingIntent pendingIntent = PendingIntent.getBroadcast(context, requestCode, intent, pendingFlags);
                AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

                // A failure here is only logged, and the job path below still runs.
                try {
                    AlarmManagerCompat.setExactAndAllowWhileIdle(alarmManager, 0, alarmTime, pendingIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Schedule using JobScheduler if enabled
            if (AppState.getInstance().useJobScheduler) {
                scheduleJob(context, requestCode, alarmAction, alarmTime); 
            }
    }
}
