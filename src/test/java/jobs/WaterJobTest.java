/*
 * Drives the water-tracking screens under Robolectric and checks what they store and show. A
 * notification-style intent goes to the splash, and the test follows each started intent into the
 * water screen and then into its settings. Along the way it counts stored cup rows, reads the
 * shown totals and checks the saved goal, unit and start hour. Process-wide singletons are reset
 * before and after each test by singletonsBack, so every test gets new ones. waitFor, rows and
 * lastDialog let the test wait on background work and find open dialogs. A second test checks that
 * a bubble view's rapid animation thread ends when interrupted before the view is laid out.
 */
package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.evvavo.shap.for_.you.R;
import com.evvavo.shap.for_.you.activity.SplashActivity;
import com.evvavo.shap.for_.you.water.WaterActivity;
import com.evvavo.shap.for_.you.water.WaterHistoryRepository;
import com.evvavo.shap.for_.you.water.WaterSettingActivity;
import com.zaldadex.workout.lanredor.data.WaterRecordRepository;
import com.zaldadex.workout.lanredor.views.BubbleView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.time.Duration;

import app.lanredor.DrinkModelCenter;
import app.lp.decode.Decoder;
import app.water.query.SettingsHolder;
import cn.carbswang.android.numberpickerview.library.NumberPickerView;

/** Job 14: the drink notification opens the water screen; cups are stored, counted and undone; its settings change unit, goal and window. */
@RunWith(RobolectricTestRunner.class)
public class WaterJobTest {
    /**
     * Set in fresh before each test and used as the context for the record database.
     */
    private Application app;

    @Before
    public void fresh() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Calling the reset before each test as well clears any singletons a test in another class
        // left behind.
        singletonsBack();
    }

    /**
     * Also called from fresh, so it must work when nothing was created, such as when getInstance()
     * returns null.
     */
    @After
    public void singletonsBack() throws Exception {
        Decoder.loaded = false;
        // The open database is closed before its instance is cleared so its connection is not left
        // open.
        WaterRecordRepository db = WaterRecordRepository.getInstance();
        if (db != null) db.close();
        WaterRecordRepository.setInstance(null);
        // Both classes keep their singleton in a static INSTANCE field, which reflection sets back
        // to null. getDeclaredField throws if the field is absent, and that fails the test.
        for (Class<?> c : new Class<?>[] {WaterHistoryRepository.class, DrinkModelCenter.class}) {
            java.lang.reflect.Field f = c.getDeclaredField("INSTANCE");
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    /**
     * Polls for up to 100 rounds. Each round sleeps 50 ms of real time for background threads and
     * then moves the main looper 100 ms of virtual time. That gives at most about 5 s of real
     * waiting, and the final assert fails if the condition is still false.
     */
    private void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        // The condition is checked before each round, so one that already holds costs no sleep.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Counts every stored record on a new thread and joins it. The one-element array carries the
     * count out of the lambda.
     */
    private int rows() {
        int[] n = new int[1];
        Thread t = new Thread(() -> n[0] = WaterRecordRepository.getInstance(app).getDao().getAll().size());
        t.start();
        try {
            t.join();
        } catch (InterruptedException e) {
            // The interruption is rethrown unchecked so rows() can be called inside a
            // BooleanSupplier.
            throw new RuntimeException(e);
        }
        return n[0];
    }

    /**
     * Keeps the last DialogFragment in fragment-manager order and returns null if there is none.
     */
    private static DialogFragment lastDialog(WaterSettingActivity settings) {
        DialogFragment picker = null;
        for (Fragment f : settings.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment) picker = (DialogFragment) f;
        }
        return picker;
    }

    @Test
    public void notificationOpensWaterCupsAreStoredAndSettingsChangeGoalAndWindow() throws Exception {
        // The notification's content intent lands on the splash (past the native gate: the test's own assignment).
        Decoder.loaded = true;
        // Registers block counts for the data directory so any free-space check made on it sees
        // room.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000000, 500000, 500000);
        Intent fromNotification = new Intent(app.getPackageName() + ".action_add_drink").putExtra("extra_from", 2);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, fromNotification).setup().get();
        // The intent the splash started is reused to build the water screen, so its action and
        // extras carry over.
        Intent water = shadowOf(splash).getNextStartedActivity();
        assertEquals(WaterActivity.class.getName(), water.getComponent().getClassName());

        WaterActivity activity = Robolectric.buildActivity(WaterActivity.class, water).setup().get();
        WaterHistoryRepository repo = WaterHistoryRepository.Companion.getInstance(activity);
        // The cup capacity is read only after the repository reports it has updated.
        waitFor(repo::getUpdated);
        int cup = repo.getCurrentCupCapacity();
        assertTrue(cup > 0);
        waitFor(() -> rows() == 1); // a notification's visit adds one cup by itself
        activity.findViewById(R.id.iv_water_add).performClick();
        waitFor(() -> rows() == 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Two stored rows show twice one cup; with a cup of 250 the text must be "500".
        assertEquals(String.valueOf(2 * cup), ((TextView) activity.findViewById(R.id.tv_water_drink_count)).getText().toString());
        int goal = repo.getLanreDor().getWaterGoalVolume();
        assertTrue(((TextView) activity.findViewById(R.id.tv_water_goal)).getText().toString().contains(String.valueOf(goal)));

        // Undo takes the last cup away, and the next cup counts again.
        activity.findViewById(R.id.iv_water_minus).performClick();
        // Waits for both the deleted row and the repository's changing flag to clear before the
        // next tap.
        waitFor(() -> rows() == 1 && !repo.getChangingWaterData());
        Thread.sleep(500); // the add button takes one tap in half a second
        activity.findViewById(R.id.iv_water_add).performClick();
        waitFor(() -> rows() == 2);

        // The settings icon opens the settings; ml to fl oz shows the goal converted, and a new goal and start of the window are kept.
        activity.findViewById(R.id.iv_water_set).performClick();
        Intent settingsIntent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WaterSettingActivity.class.getName(), settingsIntent.getComponent().getClassName());
        WaterSettingActivity settings = Robolectric.buildActivity(WaterSettingActivity.class, settingsIntent).setup().get();
        TextView goalTv = settings.findViewById(R.id.tv_goal);
        settings.findViewById(R.id.ll_units).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Picking this row must set goal unit 1 and change the goal. The goal text must then equal
        // the repository's own formatting of the new volume.
        lastDialog(settings).getDialog().findViewById(R.id.ll_unit_lbs).performClick();
        waitFor(() -> repo.getLanreDor().getWaterGoalUnit() == 1 && repo.getLanreDor().getWaterGoalVolume() != goal
                && goalTv.getText().toString().equals(repo.formatCapacityText(settings, String.valueOf(repo.getLanreDor().getWaterGoalVolume()))));
        int ozGoal = repo.getLanreDor().getWaterGoalVolume();
        settings.findViewById(R.id.ll_goal).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment picker = lastDialog(settings);
        View pickerView = picker.getDialog().findViewById(R.id.goal_picker_value);
        NumberPickerView values = (NumberPickerView) pickerView;
        // Steps the picker up by one, wrapping to the minimum at the maximum, so the saved goal
        // differs from the shown one. Example: at 10 with a maximum of 10 it goes to the minimum.
        values.setValue(values.getValue() == values.getMaxValue() ? values.getMinValue() : values.getValue() + 1);
        picker.getDialog().findViewById(R.id.goal_picker_save).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        int newGoal = repo.getLanreDor().getWaterGoalVolume();
        assertTrue(newGoal != ozGoal);
        assertTrue(goalTv.getText().toString().contains(String.valueOf(newGoal)));

        settings.findViewById(R.id.ll_start_time).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        android.app.Dialog time = ShadowDialog.getLatestDialog();
        NumberPickerView hour = time.findViewById(R.id.pick_hour);
        // The same wrap-around step makes the confirmed start hour differ from the previous one.
        hour.setValue(hour.getValue() == hour.getMaxValue() ? hour.getMinValue() : hour.getValue() + 1);
        int startBefore = SettingsHolder.INSTANCE.getStartHour();
        time.findViewById(R.id.tv_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(SettingsHolder.INSTANCE.getStartHour() != startBefore);
        // SettingsHolder is not reset by singletonsBack, so the original start hour is put back by
        // hand.
        SettingsHolder.INSTANCE.setStartHour(startBefore);

        // Closed, the settings leave the water screen showing the new goal.
        settings.findViewById(R.id.iv_close).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After the settings close, the water screen's goal text must end with the new goal
        // formatted by the repository.
        assertTrue(((TextView) activity.findViewById(R.id.tv_water_goal)).getText().toString().endsWith(repo.formatCapacityText(activity, String.valueOf(newGoal))));
        // The unit is set back to 0 for later tests for the same reason.
        SettingsHolder.INSTANCE.setUnit(0);
    }

    @Test
    public void rapidBubblesStartedBeforeTheViewIsMeasuredStopWhenAsked() throws Exception {
        // Built with no attributes and never laid out, so its width and height are zero.
        BubbleView bubbles = new BubbleView(app, null); // not measured yet
        // The animation thread is private and is read by reflection after startRapid creates it.
        java.lang.reflect.Field thread = BubbleView.class.getDeclaredField("animThread");
        thread.setAccessible(true);
        bubbles.startRapid();
        Thread rapid = (Thread) thread.get(bubbles);
        rapid.interrupt(); // as the view's stop does
        // Waits at most two seconds for the thread to end after the interrupt.
        rapid.join(2000);
        assertFalse("the rapid bubble thread still spins", rapid.isAlive());
    }

}
