/*
 * Checks the drink reminder from three sides: turning the reminder toggle on in the settings tab
 * schedules the drink alarm; firing that alarm's broadcast posts the reminder notification, whose
 * tap resolves to the splash screen, and schedules another alarm; and a drink recorded before the
 * next slot moves that alarm later. The water database, the drink model singleton and the reminder
 * settings are static state, so the same reset method runs before and after each test, and the
 * setup then builds a new model for this test's Application.
 */
package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.evvavo.shap.for_.you.LWIndexActivity;
import com.evvavo.shap.for_.you.R;
import com.evvavo.shap.for_.you.activity.SplashActivity;
import com.zaldadex.workout.lanredor.data.WaterRecordRepository;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.time.Duration;

import app.lanredor.DrinkModelCenter;
import app.water.query.SettingsHolder;
import waterdata.WaterPrefs;

/** Job 15: reminders turned on in the settings tab set the drink alarm; its broadcast posts the notification, which opens the splash, and sets the next. */
@RunWith(RobolectricTestRunner.class)
public class DrinkReminderJobTest {
    private Application app;

    @Before
    public void fresh() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Runs the cleanup first as well, clearing state an earlier test may have left before the
        // model is rebuilt.
        singletonsBack();
        DrinkModelCenter.Companion.getInstance(app); // as the Application's setup makes it (a test before may have left its own)
    }

    @After
    public void singletonsBack() throws Exception {
        WaterRecordRepository db = WaterRecordRepository.getInstance();
        // The database is closed before its instance is cleared, so the old connection is not left
        // open.
        if (db != null) db.close();
        WaterRecordRepository.setInstance(null);
        // The private static INSTANCE is nulled by reflection, so the next getInstance call builds
        // a model bound to the current Application.
        java.lang.reflect.Field f = DrinkModelCenter.class.getDeclaredField("INSTANCE");
        f.setAccessible(true);
        f.set(null, null);
        SettingsHolder.INSTANCE.setDrinkEnabled(false);
        // 60 * 60 * 1000 = 3,600,000 ms, one hour; together with 8:00 to 22:00 these are the
        // defaults each test starts from.
        SettingsHolder.INSTANCE.setIntervalMs(60 * 60 * 1000);
        SettingsHolder.INSTANCE.setStartHour(8);
        SettingsHolder.INSTANCE.setEndHour(22);
        SettingsHolder.INSTANCE.setEndMinute(0);
    }

    @Test
    public void alarmFromTheSettingsToggleFiresTheNotificationAndTheNextAlarm() throws Exception {
        // A user of some days (first reminder long past), a window of the whole day, a reminder every minute.
        WaterPrefs.INSTANCE.setFirstReminderTime(1L);
        // A window from 0:00 to 23:59 and a 60,000 ms (one minute) interval put a slot soon after
        // whatever time the test runs.
        SettingsHolder.INSTANCE.setStartHour(0);
        SettingsHolder.INSTANCE.setEndHour(23);
        SettingsHolder.INSTANCE.setEndMinute(59);
        SettingsHolder.INSTANCE.setIntervalMs(60_000);

        LWIndexActivity index = Robolectric.buildActivity(LWIndexActivity.class).setup().get();
        // The main looper is idled after setup and after the tab click, so posted work has run
        // before the next view is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        index.findViewById(R.id.home_tab_setting).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        index.findViewById(R.id.setting_row_reminder_toggle).performClick();
        assertTrue(SettingsHolder.INSTANCE.getDrinkEnabled());

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // getNextScheduledAlarm returns the alarm that fires first; its saved intent must carry
        // the package name plus ".alarm_drink".
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertNotNull(alarm);
        assertEquals(app.getPackageName() + ".alarm_drink", shadowOf(alarm.operation).getSavedIntent().getAction());
        ((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).cancel(alarm.operation);

        // The alarm was cancelled just before, so any alarm still scheduled at the end must have
        // been set while this broadcast was handled.
        alarm.operation.send();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Up to 100 rounds, each advancing the main looper 50 ms and sleeping 50 ms of real time,
        // wait at most about 5 seconds; the loop stops at the first posted notification.
        for (int i = 0; i < 100 && shadowOf(manager).getAllNotifications().isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        // The reminder is looked up by notification id 100; a null here means it was posted under
        // another id or not at all.
        Notification shown = shadowOf(manager).getNotification(100);
        assertNotNull(shown);
        // The tap action is the package name plus ".action_add_drink".
        assertEquals(app.getPackageName() + ".action_add_drink", shadowOf(shown.contentIntent).getSavedIntent().getAction());
        // A tap opens the splash, which takes the drink on to the water screen (WaterJobTest).
        assertEquals(SplashActivity.class.getName(), app.getPackageManager().resolveActivity(shadowOf(shown.contentIntent).getSavedIntent(), 0).activityInfo.name);
        // Proves that firing one reminder schedules the next.
        assertNotNull("the next alarm is set", alarms.getNextScheduledAlarm());
    }

    @Test
    public void aDrinkJustBeforeTheNextSlotMovesTheAlarmOneIntervalOn() {
        WaterPrefs.INSTANCE.setFirstReminderTime(1L);
        SettingsHolder.INSTANCE.setStartHour(0);
        SettingsHolder.INSTANCE.setEndHour(23);
        SettingsHolder.INSTANCE.setEndMinute(59);
        // A one-hour interval (3,600,000 ms) leaves a wide gap between the slot and the moment of
        // the drink.
        SettingsHolder.INSTANCE.setIntervalMs(3_600_000);
        SettingsHolder.INSTANCE.setDrinkEnabled(true);
        DrinkModelCenter center = DrinkModelCenter.Companion.getInstance(app);
        center.getIntervalFactors().setDrinkBeforeRate(1.0); // any drink since the last slot counts
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        center.getModel().scheduleReminders();
        // The trigger time of the first scheduled slot is kept as the baseline for comparison.
        long slot = alarms.getNextScheduledAlarm().triggerAtTime;

        com.evvavo.shap.for_.you.water.WaterHistoryRepository.Companion.getInstance(app).addWaterRecord(app, 0, 250);
        // The next alarm is read only after save(), so the test expects saving the model to
        // reschedule from the new drink.
        center.getModel().save();
        long next = alarms.getNextScheduledAlarm().triggerAtTime;
        assertTrue("moved past the slot after the drink", next > slot);
    }
}
