/*
 * Drives the hidden debug page end to end: ten taps on the settings tab's version row start the
 * debug activity, then that page's rows set a full-ad timeout by key presses, pick a voice-clip
 * speed from a list, and open the exercise list and one exercise from it. The settings-tab helper
 * supplies the taps and the idle and await calls used before each assertion. The debug flag, the
 * speech speaker and the helper's watchdogs are shared across the test process, so the cleanup
 * method resets them after each test.
 */
package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;

import androidx.appcompat.test.exercisestester.AllExerciseActivity;
import androidx.appcompat.test.exercisestester.ExerciseDetailActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.cytevex.widget.setting.view.ContainerView;
import com.evvavo.shap.for_.you.R;
import com.evvavo.shap.for_.you.activity.DebugActivity;
import com.evvavo.shap.for_.you.utils.DebugPref;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.exercise.tips.TtsConfig;
import app.prefs.UserPrefs;
import util.ScaleSettings;

/**
 * Job 25: the hidden debug page (version row tapped ten times) keeps the full-ad timeout typed in
 * its dialog (numbers only), the voice-clip speed picked in its list, and opens the exercise tester, which lists the
 * shipped exercises and opens one.
 */
@RunWith(RobolectricTestRunner.class)
public class DebugToolsJobTest {

    @After
    public void putBack() {
        // Runs after every test, pass or fail, so a later test in this process does not start with
        // debug enabled, a leftover speaker or running watchdogs.
        DebugPref.INSTANCE.setDebugEnabled(false);
        TtsConfig.INSTANCE.setSpeaker(null);
        SettingsTab.stopWatchdogs();
    }

    @Test
    public void versionRowOpensTheDebugPageWhoseTesterListsAndOpensExercises() throws Exception {
        SettingsTab settings = new SettingsTab();
        // Nine taps are one short of the required ten, so no activity may have been started yet;
        // this catches a threshold that fires early.
        for (int i = 0; i < 9; i++) settings.tap(R.id.setting_row_version);
        assertEquals("nine taps open nothing", null, shadowOf(settings.index).getNextStartedActivity());
        settings.tap(R.id.setting_row_version);
        Intent debug = shadowOf(settings.index).getNextStartedActivity();
        assertEquals(DebugActivity.class.getName(), debug.getComponent().getClassName());

        // setup() takes the activity through create, start and resume, so its container and rows
        // exist before they are clicked.
        DebugActivity page = Robolectric.buildActivity(DebugActivity.class, debug).setup().get();
        ((ContainerView) page.findViewById(R.id.debug_container)).a(R.id.debug_season_open_off).performClick();
        android.app.Dialog fullAds = ShadowDialog.getLatestDialog();
        EditText timeout = fullAds.findViewById(R.id.full_ad_timeout);
        // Keys 4, 5 and S are typed, but the field takes digits only, so its text is "45" and the
        // stored value is 45.
        for (int key : new int[]{KeyEvent.KEYCODE_4, KeyEvent.KEYCODE_5, KeyEvent.KEYCODE_S}) {
            timeout.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
            timeout.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
        }
        fullAds.dismiss();
        SettingsTab.idle();
        // The default of -1 makes a missing save fail the assertion instead of matching by chance.
        assertEquals("the letter is not taken", 45, UserPrefs.getInt2(page, "full_ad_timeout", -1));

        // TTS Speed: the picked scale is the rate the recorded voice clips play at.
        ((ContainerView) page.findViewById(R.id.debug_container)).a(R.id.debug_tts_speed).performClick();
        RecyclerView scales = ShadowDialog.getLatestDialog().findViewById(R.id.rec_scale);
        // A RecyclerView creates its rows only during a layout pass, so it is measured and laid
        // out at 600 by 2000 px, which gives index 2 a row to click.
        scales.measure(0, 0);
        scales.layout(0, 0, 600, 2000);
        scales.getChildAt(2).performClick();
        assertEquals(0.6f, ScaleSettings.getPitch(), 0f);

        ((ContainerView) page.findViewById(R.id.debug_container)).a(R.id.debug_show_all_exercise).performClick();
        // A one-element array lets the lambda store the intent, since a lambda can only capture
        // effectively final locals.
        Intent[] tester = new Intent[1];
        // The started activity is polled for rather than read once, so the test waits until the
        // click has recorded its start.
        SettingsTab.await(() -> (tester[0] = shadowOf(page).getNextStartedActivity()) != null);
        assertEquals(AllExerciseActivity.class.getName(), tester[0].getComponent().getClassName());

        AllExerciseActivity list = Robolectric.buildActivity(AllExerciseActivity.class, tester[0]).setup().get();
        RecyclerView recycler = list.findViewById(R.id.all_exercise_recycler);
        recycler.measure(0, 0);
        recycler.layout(0, 0, 1080, 4000);
        // More than one item must exist, because the click below uses the second row, at index 1.
        assertTrue(recycler.getAdapter().getItemCount() > 1);
        recycler.getChildAt(1).performClick();
        Intent opened = shadowOf(list).getNextStartedActivity();
        assertEquals(ExerciseDetailActivity.class.getName(), opened.getComponent().getClassName());
        // A missing extra reads as -1, so any positive id proves the list passed along an
        // exercise.
        assertTrue(opened.getIntExtra("extra_exercise_id", -1) > 0);
    }
}
