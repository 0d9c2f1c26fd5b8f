/*
 * Robolectric tests of app start-up. They check what the Application has already set up when a
 * test runs, and that concurrent first reads of workout history raise nothing. They check how the
 * splash screen either holds on a dialog or routes onward, depending on Decoder.loaded and the
 * has_show_guide flag. They also check how the home screen switches its four tabs and handles
 * back. Decoder.loaded is a static flag shared by the tests in this process, so the @After method
 * resets it. launchSplash and pressBack both drain the main looper, so posted work runs before the
 * asserts.
 */
package com.evvavo.shap.for_.you;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.evvavo.shap.for_.you.activity.NewGuideActivity;
import com.evvavo.shap.for_.you.activity.GuideActivity;
import com.evvavo.shap.for_.you.activity.SplashActivity;
import com.evvavo.shap.for_.you.base.MyBaseApp;
import com.evvavo.shap.for_.you.base.WorkoutDatabase;
import com.google.firebase.storage.FirebaseStorage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CyclicBarrier;

import app.home.HomeFragment2;
import app.home.RecentWorkoutFragment;
import app.home.SettingFragment;
import app.home.VideoCourseFragment;
import app.home.WeightCalendarFragment;
import app.language.LocaleUtils;
import app.plan.HistoryRepository;
import app.lp.decode.Decoder;
import app.prefs.UserPrefs;
import appcontext.AppContextHolder;
import workout.WorkoutLoaderKt;
import workout.WorkoutManager;

/** The app's start: the Application's setup, the splash gate and its routing, and home's four tabs. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Runs after every test. A test that sets Decoder.loaded to true therefore cannot pass it on
     * to the next test, where the splash gate test would then see routing instead of its dialog.
     */
    @After
    public void gateBack() {
        Decoder.loaded = false;
    }

    @Test
    public void applicationSetsUpPlansLanguagesAndReminderScreens() {
        // Robolectric builds the application named in the manifest and runs its onCreate before
        // the test. The asserts below check the effects of that setup and call no setup
        // themselves.
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MyBaseApp);
        assertSame(app, AppContextHolder.getContext());
        assertTrue(WorkoutManager.isConfigured());
        // Plan 653, day 0, must load with at least one exercise. This shows that workout data
        // actually loads, not merely that the manager is flagged as configured.
        assertTrue(WorkoutLoaderKt.loadWorkout(WorkoutManager.getInstance(), 653L, 0).getDataList().size() > 0);
        // Pins the supported language list at 17 entries; adding or removing a language means
        // changing this number.
        assertEquals(17, LocaleUtils.getSupportedLanguages().size());
        assertSame(LWIndexActivity.class, WorkoutDatabase.getInstance(app).mainActivity);
        // The bucket reported by the app context must match the bucket of the default Firebase
        // Storage instance's root reference.
        assertEquals(AppContextHolder.getBucket(), FirebaseStorage.getInstance().getReference().getBucket());
    }

    @Test
    public void historyReadFromSeveralThreadsAtAFreshStartFailsNone() throws Exception {
        // Home's cards read the history off the main thread, several at once on a fresh start.
        Application app = RuntimeEnvironment.getApplication();
        // Filled from the reader threads, hence synchronized. An exception thrown inside a thread
        // would otherwise never reach JUnit, which only sees failures on the test thread.
        List<Throwable> errors = Collections.synchronizedList(new ArrayList<>());
        // Five rounds, each starting with the database file deleted, so every round goes through
        // creating the database again rather than reading an existing one.
        for (int round = 0; round < 5; round++) {
            app.deleteDatabase("thirtydayfit.db");
            // The barrier releases the eight threads only once all of them have reached await, so
            // their reads start as close together as possible.
            CyclicBarrier together = new CyclicBarrier(8);
            List<Thread> readers = new ArrayList<>();
            for (int i = 0; i < 8; i++) {
                readers.add(new Thread(() -> {
                    try {
                        together.await();
                        HistoryRepository.getRecentWorkouts(app);
                    } catch (Throwable e) {
                        errors.add(e);
                    }
                }));
                readers.get(i).start();
            }
            // Joining every reader before the next round means no thread from one round is still
            // reading while the next round deletes the database.
            for (Thread reader : readers) reader.join();
        }
        // Comparing against an empty list puts any collected exceptions into the failure message.
        assertEquals(Collections.emptyList(), errors);
    }

    /**
     * Launches SplashActivity the way the launcher does. It then moves the main looper's clock
     * forward fifteen seconds, so delayed work the splash screen posts has run before the caller
     * inspects it.
     */
    private Activity launchSplash() {
        // A device with room to spare (Robolectric reports no free space, which shows the low-storage notice).
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000000, 500000, 500000);
        // A MAIN intent with the LAUNCHER category, the same as a start from the home screen.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        return splash;
    }

    @Test
    public void splashGateShowsTheStoreDialogWhileTheLibraryIsNotLoaded() {
        Activity splash = launchSplash();
        // The latest dialog is cast to the AndroidX AlertDialog; if the splash showed a different
        // dialog class, the cast fails before any assert.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(((TextView) dialog.findViewById(android.R.id.message)).getText().length() > 0);
        // No activity is started while the gate holds, so the splash screen stays in front.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void splashRoutesANewUserToTheGuideAndAReturningOneHome() {
        // Opening the gate lets the splash screen route onward; gateBack closes it again after the
        // test.
        Decoder.loaded = true;
        Intent next = shadowOf(launchSplash()).getNextStartedActivity();
        assertNotNull(next);
        String guide = next.getComponent().getClassName();
        // Either guide screen is accepted for a new user; the class name found doubles as the
        // failure message.
        assertTrue(guide, guide.equals(GuideActivity.class.getName()) || guide.equals(NewGuideActivity.class.getName()));

        // Marking the guide as seen before a second launch makes this a returning user, who must
        // go straight to LWIndexActivity.
        UserPrefs.saveBoolean(RuntimeEnvironment.getApplication(), "has_show_guide", true);
        next = shadowOf(launchSplash()).getNextStartedActivity();
        assertEquals(LWIndexActivity.class.getName(), next.getComponent().getClassName());
    }

    /**
     * Returns home's child fragment that sits in the tab container and is not hidden, or null if
     * none does. Tabs are hidden and shown rather than replaced, so several tab fragments can
     * exist at once and only the visible one counts.
     */
    private Fragment shownTab(HomeFragment2 home) {
        for (Fragment tab : home.getChildFragmentManager().getFragments()) {
            if (!tab.isHidden() && tab.getId() == R.id.home_tab_container) return tab;
        }
        return null;
    }

    /**
     * Sends only the key-down event of back, then runs pending main-looper work. Fragment changes
     * and finish requests caused by back are thus done before the caller asserts.
     */
    private void pressBack(Activity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void homeOpensEachOfItsFourTabsAndBackLeadsToTrainingThenOut() {
        LWIndexActivity index = Robolectric.buildActivity(LWIndexActivity.class).setup().get();
        // Idling commits the first fragment transactions, so HomeFragment2 and its first tab exist
        // before they are looked up.
        shadowOf(Looper.getMainLooper()).idle();
        HomeFragment2 home = index.findFragment(HomeFragment2.class);
        assertTrue(shownTab(home) instanceof RecentWorkoutFragment);
        // tabs and pages are parallel arrays: clicking tabs[i] must show an instance of pages[i].
        // Training comes last, so the loop ends on the tab home opened with.
        int[] tabs = {R.id.home_tab_explore, R.id.home_tab_report, R.id.home_tab_setting, R.id.home_tab_training};
        Class<?>[] pages = {VideoCourseFragment.class, WeightCalendarFragment.class, SettingFragment.class, RecentWorkoutFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            index.findViewById(tabs[i]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(pages[i].getSimpleName(), pages[i].isInstance(shownTab(home)));
        }
        // From the report tab, the first back returns to training and leaves the activity open; a
        // second back from training finishes it.
        index.findViewById(R.id.home_tab_report).performClick();
        pressBack(index);
        assertTrue(shownTab(home) instanceof RecentWorkoutFragment);
        assertFalse(index.isFinishing());
        pressBack(index);
        assertTrue(index.isFinishing());
    }
}
