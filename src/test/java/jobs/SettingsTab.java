package jobs;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cytevex.widget.setting.view.ContainerView;
import com.evvavo.shap.for_.you.LWIndexActivity;
import com.evvavo.shap.for_.you.R;

import org.robolectric.Robolectric;

import java.util.function.BooleanSupplier;

import app.ids.ViewIds;

/** Home with its settings tab shown, as a person opens it; rows are tapped by their ids. */
final class SettingsTab {
    final LWIndexActivity index;

    SettingsTab() {
        index = Robolectric.buildActivity(LWIndexActivity.class).setup().get();
        idle();
        index.findViewById(R.id.home_tab_setting).performClick();
        idle();
    }

    ContainerView rows() {
        return index.findViewById(ViewIds.settingContainer);
    }

    void tap(int rowId) {
        rows().a(rowId).performClick();
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Stops the ANR watchdogs the Application started, which would report after the test ends. */
    static void stopWatchdogs() {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getName().equals("|ANR-WatchDog|")) t.interrupt();
        }
    }

    /** Forgets the days unlocked in this process (kept in memory) and stops the watchdogs, for the next test. */
    static void forgetUnlocks() throws Exception {
        java.lang.reflect.Field unlocked = com.evvavo.shap.for_.you.data.WorkoutCatalog.class.getDeclaredField("lockMap");
        unlocked.setAccessible(true);
        unlocked.set(com.evvavo.shap.for_.you.data.WorkoutCatalog.INSTANCE, null);
        stopWatchdogs();
    }

    /** Runs the main looper until the background work is seen done (at most 10 s). */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle();
        }
    }
}
