/*
 * Robolectric test that opens VoiceSettingsDialog and flips its sound, voice and coach switches.
 * After each flip it checks both the switch states and what TtsManager and AppSettings report.
 * Sound mode turns voice off and puts it back on exit. Turning the coach on leaves sound mode and
 * keeps the stored voice state. The app context holder and WorkoutManager are set up before the
 * dialog is built.
 */
package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import com.evvavo.shap.for_.you.R;
import com.zj.lib.tts.TtsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import appcontext.AppContextHolder;
import settings.AppSettings;
import com.zjlib.workouthelper.utils.WorkoutConfig;
import workout.WorkoutManager;

@RunWith(RobolectricTestRunner.class)
public class VoiceSettingsDialogTest {

    @Test
    public void soundModeTurnsVoiceAndCoachOffAndBackAsTheyWere() {
        Context app = RuntimeEnvironment.getApplication();
        AppContextHolder.init(app);
        WorkoutManager.init(app, new WorkoutConfig.Builder().setModule("workout").setActionPath("action_pl/").build());
        Activity activity = Robolectric.setupActivity(AppCompatActivity.class);
        // The coach starts off, so the coach switch's first state is known.
        AppSettings.instance.setCoachEnabled(false);

        VoiceSettingsDialog settings = new VoiceSettingsDialog(activity);
        final int[] actions = new int[1];
        settings.setListener(new VoiceSettingsDialog.VoiceSettingsListener() {
            @Override
            public void onAction() {
                actions[0]++;
            }

            @Override
            public void onDismiss() {
            }
        });
        settings.show();
        // The dialog's views are reached through the last dialog Robolectric recorded as shown.
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        SwitchCompat sound = dialog.findViewById(R.id.sound_switch);
        SwitchCompat voice = dialog.findViewById(R.id.voice_switch);
        SwitchCompat coach = dialog.findViewById(R.id.coach_switch);
        assertFalse(sound.isChecked());
        assertTrue(voice.isChecked());
        assertFalse(coach.isChecked());

        // Entering sound mode unchecks voice, and TTS then reports voice off and muted.
        sound.setChecked(true);
        assertTrue(TtsManager.isSoundOn(app));
        assertFalse(voice.isChecked());
        assertTrue(TtsManager.getInstance().isVoiceOff(app));
        assertTrue(TtsManager.isMuted(app));

        // Leaving sound mode restores voice as it was before and leaves the coach off.
        sound.setChecked(false);
        assertTrue(voice.isChecked());
        assertFalse(coach.isChecked());
        assertFalse(TtsManager.getInstance().isVoiceOff(app));
        assertFalse(TtsManager.isMuted(app));

        // Turning the coach on leaves sound mode without touching the stored states.
        sound.setChecked(true);
        coach.setChecked(true);
        assertFalse(sound.isChecked());
        assertFalse(voice.isChecked());
        assertTrue(AppSettings.instance.isCoachEnabled());
        // The saved pre-mute voice state still reads true after the coach switch.
        assertTrue(AppSettings.instance.getVoiceStatusBeforeMute());
        // The four setChecked calls made by the test add up to eight onAction calls.
        assertEquals(8, actions[0]);
    }
}
