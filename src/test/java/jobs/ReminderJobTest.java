package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Configuration;
import android.provider.Settings;

import com.evvavo.shap.for_.you.R;
import com.evvavo.shap.for_.you.activity.ReminderSettingActivity;
import com.evvavo.shap.for_.you.utils.ReminderPref;
import com.evvavo.shap.for_.you.utils.reminder.Receiver;
import com.evvavo.shap.for_.you.utils.reminder.ReminderItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;
import java.util.stream.IntStream;

import cn.carbswang.android.numberpickerview.library.NumberPickerView;

/** Job 13: a reminder added on the reminder screen sets an alarm; the alarm posts the notification; snooze sets the later one. */
@RunWith(RobolectricTestRunner.class)
public class ReminderJobTest {

    private static final int[] DAY_ROWS = {R.id.ll_mon, R.id.ll_tue, R.id.ll_wed, R.id.ll_thu, R.id.ll_fri, R.id.ll_sat, R.id.ll_sun};

    @Test
    public void reminderOnOneWeekdaySetsItsAlarmWhichNotifiesAndSnoozeSetsTheLaterOne() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        Settings.System.putString(ctx.getContentResolver(), Settings.System.TIME_12_24, "24");
        ShadowAlarmManager.setCanScheduleExactAlarms(true); // the user allowed exact alarms
        Calendar at = Calendar.getInstance();
        at.add(Calendar.HOUR_OF_DAY, 2);
        at.set(Calendar.SECOND, 0);
        at.set(Calendar.MILLISECOND, 0);
        int dayRow = (at.get(Calendar.DAY_OF_WEEK) + 5) % 7; // the sheet's rows run Monday..Sunday

        // As the settings tab starts it: add a reminder, pick the time, keep only that weekday, save.
        ReminderSettingActivity screen = Robolectric.buildActivity(ReminderSettingActivity.class,
                new Intent(ctx, ReminderSettingActivity.class)).setup().get();
        screen.findViewById(R.id.btn_action).performClick();
        ShadowLooper.idleMainLooper();
        ((NumberPickerView) screen.findViewById(R.id.hourPicker)).setValue(at.get(Calendar.HOUR_OF_DAY));
        ((NumberPickerView) screen.findViewById(R.id.minutePicker)).setValue(at.get(Calendar.MINUTE));
        for (int i = 0; i < 7; i++) {
            if (i != dayRow) screen.findViewById(DAY_ROWS[i]).performClick();
        }
        screen.findViewById(R.id.set).performClick();
        ShadowLooper.idleMainLooper();

        ReminderItem saved = ReminderPref.INSTANCE.getReminders().get(0);
        assertEquals(at.get(Calendar.HOUR_OF_DAY), saved.hour);
        assertEquals(1, IntStream.range(0, 7).filter(i -> saved.repeat[i]).count());
        ShadowAlarmManager.ScheduledAlarm alarm = find((AlarmManager) screen.getSystemService(Context.ALARM_SERVICE), "com.evvavo.shap.for.you.reminder");
        assertNotNull("no reminder alarm", alarm);
        assertEquals(at.getTimeInMillis(), alarm.getTriggerAtMs());

        // The alarm goes off: the receiver posts the reminder.
        deliver(alarm.operation);
        NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(nm).getNotification(0);
        assertNotNull("no reminder notification", shown);

        // Snooze: the notification goes and a later alarm is set for ten minutes on, which shows it again.
        deliver(shown.actions[0].actionIntent);
        assertNull(shadowOf(nm).getNotification(0));
        ShadowAlarmManager.ScheduledAlarm later = find((AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE), "com.evvavo.shap.for.you.reminder.later_show");
        assertNotNull("no snooze alarm", later);
        Calendar minute = Calendar.getInstance();
        minute.set(Calendar.SECOND, 0);
        minute.set(Calendar.MILLISECOND, 0);
        assertEquals(minute.getTimeInMillis() + 10 * 60 * 1000, later.getTriggerAtMs());
        deliver(later.operation);
        assertNotNull("no snoozed reminder", shadowOf(nm).getNotification(0));
    }

    private static ShadowAlarmManager.ScheduledAlarm find(AlarmManager manager, String action) {
        for (ShadowAlarmManager.ScheduledAlarm a : shadowOf(manager).getScheduledAlarms()) {
            if (a.operation != null && action.equals(shadowOf(a.operation).getSavedIntent().getAction())) return a;
        }
        return null;
    }

    /** Hands a broadcast PendingIntent's intent to the receiver it names. */
    private static void deliver(PendingIntent operation) {
        Intent intent = shadowOf(operation).getSavedIntent();
        assertEquals(Receiver.class.getName(), intent.getComponent().getClassName());
        new Receiver().onReceive(new OneAlarmService(RuntimeEnvironment.getApplication()), intent);
        ShadowLooper.idleMainLooper();
    }

    /** On a device every context reaches the one alarm service; under Robolectric each context has its own, so the receiver's contexts keep the application's. */
    private static class OneAlarmService extends ContextWrapper {
        OneAlarmService(Context base) { super(base); }
        @Override public Object getSystemService(String name) {
            return ALARM_SERVICE.equals(name) ? RuntimeEnvironment.getApplication().getSystemService(name) : super.getSystemService(name);
        }
        @Override public Context createConfigurationContext(Configuration config) { return new OneAlarmService(super.createConfigurationContext(config)); }
    }
}
