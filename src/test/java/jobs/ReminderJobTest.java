package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;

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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;
import java.util.stream.IntStream;

import app.reminder.ReminderScheduler2;
import cn.carbswang.android.numberpickerview.library.NumberPickerView;

/** Job 13: a reminder added on the reminder screen sets an alarm; the alarm posts the notification once; snooze sets the later one. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class ReminderJobTest {

    private static final int[] DAY_ROWS = {R.id.ll_mon, R.id.ll_tue, R.id.ll_wed, R.id.ll_thu, R.id.ll_fri, R.id.ll_sat, R.id.ll_sun};

    @Test
    public void reminderOnOneWeekdaySetsItsAlarmWhichNotifiesAndSnoozeSetsTheLaterOne() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        Settings.System.putString(ctx.getContentResolver(), Settings.System.TIME_12_24, "24");
        ShadowAlarmManager.setCanScheduleExactAlarms(true); // the user allowed exact alarms
        Calendar at = Calendar.getInstance(); // the next minute, on the day the alarm is delivered
        at.add(Calendar.MINUTE, 1);
        at.set(Calendar.SECOND, 0);
        at.set(Calendar.MILLISECOND, 0);
        if (at.get(Calendar.HOUR_OF_DAY) == 0 && at.get(Calendar.MINUTE) == 0) {
            Thread.sleep(at.getTimeInMillis() - System.currentTimeMillis() + 1000);
            at.add(Calendar.MINUTE, 1);
        }
        int dayRow = (at.get(Calendar.DAY_OF_WEEK) + 5) % 7; // the sheet's rows run Monday..Sunday

        // As the settings tab starts it: add a reminder, tap each wheel one down to the time, keep only that weekday, save.
        ReminderSettingActivity screen = Robolectric.buildActivity(ReminderSettingActivity.class,
                new Intent(ctx, ReminderSettingActivity.class)).setup().get();
        assertNotNull("the add button shows nothing", ((android.widget.ImageView) screen.findViewById(R.id.btn_action)).getDrawable());
        screen.findViewById(R.id.btn_action).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // the sheet slides up
        NumberPickerView hours = screen.findViewById(R.id.hourPicker);
        NumberPickerView minutes = screen.findViewById(R.id.minutePicker);
        hours.setValue((at.get(Calendar.HOUR_OF_DAY) + 23) % 24);
        minutes.setValue((at.get(Calendar.MINUTE) + 59) % 60);
        tap(screen, hours, 5 / 6f); // the lower third steps one on
        tap(screen, minutes, 5 / 6f);
        for (int i = 0; i < 7; i++) {
            if (i != dayRow) tap(screen, screen.findViewById(DAY_ROWS[i]), 0.5f);
        }
        tap(screen, screen.findViewById(R.id.set), 0.5f);

        ReminderItem saved = ReminderPref.INSTANCE.getReminders().get(0);
        assertEquals(at.get(Calendar.HOUR_OF_DAY), saved.hour);
        assertEquals(1, IntStream.range(0, 7).filter(i -> saved.repeat[i]).count());
        ShadowAlarmManager.ScheduledAlarm alarm = find((AlarmManager) screen.getSystemService(Context.ALARM_SERVICE), "com.evvavo.shap.for.you.reminder");
        assertNotNull("no reminder alarm", alarm);
        assertEquals(at.getTimeInMillis(), alarm.getTriggerAtMs());

        // The alarm goes off: the receiver posts the reminder; dismissed, the same alarm again posts nothing.
        deliver(alarm.operation);
        NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(nm).getNotification(0);
        assertNotNull("no reminder notification", shown);
        nm.cancelAll();
        deliver(alarm.operation);
        assertNull("the reminder notified twice", shadowOf(nm).getNotification(0));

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

    @Test
    public void bothFixedHourUpdateRemindersAreSet() {
        TimeZone zone = TimeZone.getDefault();
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", (8 - utcHour + 36) % 24 - 12))); // 8 o'clock here
        try {
            ShadowAlarmManager.setCanScheduleExactAlarms(true);
            Context ctx = RuntimeEnvironment.getApplication();
            ReminderScheduler2.getInstance().rescheduleAll(ctx);
            long updates = shadowOf((AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().stream()
                    .filter(a -> "com.evvavo.shap.for.you.reminder.update".equals(shadowOf(a.operation).getSavedIntent().getAction())).count();
            assertEquals("the 11 o'clock and the 23 o'clock update reminders", 2, updates);
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    /** A finger's tap at the view's place on screen (a fraction of its height down), so only a view that shows takes it. */
    private static void tap(Activity activity, View view, float down) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() * down;
        View root = activity.getWindow().getDecorView();
        long t = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS); // the click it posts, and the sheet sliding out after save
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
