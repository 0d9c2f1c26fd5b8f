/*
 * Two Robolectric flows around text-to-speech. In the first, the settings tab opens the sound
 * options, whose voice switch must flip the stored state. The voice page there must save a picked
 * voice, and after an engine round trip through SelectTTSActivity, a picked engine must replace
 * the TextToSpeech instance and persist its package. In the second, an engine that fails to
 * initialize must open TTSNotFoundActivity, whose steps end by starting the voice-data install.
 * After the return home, a second failure must open nothing. The static TtsEngine.engine field is
 * cleared before and after each test.
 */
package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.Voice;
import android.widget.TextView;

import android.app.AlertDialog;

import com.evvavo.shap.for_.you.LWIndexActivity;
import com.evvavo.shap.for_.you.R;
import com.evvavo.shap.for_.you.activity.SelectTTSActivity;
import com.evvavo.shap.for_.you.activity.SoundOptionsActivity;
import com.evvavo.shap.for_.you.activity.VoiceActivity;
import com.zj.lib.tts.TtsEngine;
import com.zj.lib.tts.TtsManager;
import com.zj.lib.tts.ui.notts.TTSNotFoundActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.Collections;
import java.util.Locale;

/**
 * Job 17: the sound options and the voice page they open keep what the user chooses; an engine
 * that fails to start opens the not-found steps, which end in the voice-data install.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceJobTest {

    /**
     * Runs both before and after each test, nulling the static engine field so no TtsEngine from
     * an earlier test carries over its state.
     */
    @Before
    @After
    public void engineBack() throws Exception {
        java.lang.reflect.Field engine = TtsEngine.class.getDeclaredField("engine");
        engine.setAccessible(true);
        engine.set(null, null);
    }

    @Test
    public void voiceSwitchAndPickedVoiceAreSaved() {
        LWIndexActivity index = Robolectric.buildActivity(LWIndexActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        index.findViewById(R.id.home_tab_setting).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        index.findViewById(R.id.setting_row_sound).performClick();
        Intent open = shadowOf(index).getNextStartedActivity();

        SoundOptionsActivity sound = Robolectric.buildActivity(SoundOptionsActivity.class, open).setup().get();
        // Reads the current state first, so the toggle check works whichever way the switch
        // starts.
        boolean wasOff = TtsManager.getInstance().isVoiceOff(sound);
        sound.findViewById(R.id.sound_options_voice).performClick();
        assertEquals(!wasOff, TtsManager.getInstance().isVoiceOff(sound));

        // The voice page opens from the sound options.
        sound.findViewById(R.id.sound_options_voice_page).performClick();
        Intent voicePage = shadowOf(sound).getNextStartedActivity();
        assertEquals(VoiceActivity.class.getName(), voicePage.getComponent().getClassName());
        // Registers a German voice before VoiceActivity is built, so its language picker has an
        // entry to show; item 0 is then expected to save as "de-DE".
        ShadowTextToSpeech.addVoice(new Voice("de", Locale.GERMANY, Voice.QUALITY_NORMAL, Voice.LATENCY_NORMAL, false, Collections.emptySet()));
        VoiceActivity voice = Robolectric.buildActivity(VoiceActivity.class, voicePage).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        voice.findViewById(R.id.setting_voice_lang).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(picker.getListView()).performItemClick(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("de-DE", TtsEngine.getSelectedVoice(voice));
        // The label must show German in the screen's own locale, matching how getDisplayLanguage
        // names it for that configuration.
        assertTrue(texts(voice.findViewById(R.id.setting_voice_lang)).contains(Locale.GERMANY.getDisplayLanguage(voice.getResources().getConfiguration().locale)));
        assertEquals(voice.getString(R.string.sound_options_voice_page), voice.getTitle().toString());

        // Select TTS engine: through SelectTTSActivity back to this page, which lists the installed engines.
        ComponentName service = new ComponentName("com.example.tts", "com.example.tts.Engine");
        // Registers a service answering the TTS service intent with the default category, so the
        // engine list built on the voice page contains com.example.tts.
        shadowOf(voice.getPackageManager()).addServiceIfNotPresent(service);
        IntentFilter filter = new IntentFilter(TextToSpeech.Engine.INTENT_ACTION_TTS_SERVICE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(voice.getPackageManager()).addIntentFilterForService(service, filter);
        voice.findViewById(R.id.setting_switch_engine).performClick();
        Intent select = shadowOf(voice).getNextStartedActivity();
        // SelectTTSActivity starts the voice page again on setup; that intent is used to build the
        // page whose engine dialog is picked from next.
        Intent again = shadowOf(Robolectric.buildActivity(SelectTTSActivity.class, select).setup().get()).getNextStartedActivity();
        Robolectric.buildActivity(VoiceActivity.class, again).setup();
        shadowOf(Looper.getMainLooper()).idle();
        picker = (AlertDialog) ShadowDialog.getLatestDialog();
        // Keeps the current TextToSpeech so the check below can show that picking an engine built
        // a new one rather than reusing it.
        TextToSpeech before = TtsEngine.getInstance(voice).textToSpeech;
        shadowOf(picker.getListView()).performItemClick(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(picker.isShowing());
        assertNotSame(before, TtsEngine.getInstance(voice).textToSpeech);
        // The chosen engine's package is kept under selected_engine in the tts_settings
        // preferences.
        assertEquals("com.example.tts", voice.getSharedPreferences("tts_settings", 0).getString("selected_engine", null));
    }

    /**
     * Fixes the locale to US English, so the language strings shown by the help screens are known
     * in advance.
     */
    @Test
    @Config(qualifiers = "en-rUS")
    public void engineThatFailsToStartOpensTheNotFoundStepsEndingInTheVoiceDataInstall() {
        LWIndexActivity index = Robolectric.buildActivity(LWIndexActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        TtsEngine engine = TtsEngine.getInstance(index);
        // Calls onInit directly with ERROR, which reaches the same failure path as a system
        // callback would.
        engine.onInit(TextToSpeech.ERROR); // the system's answer: no engine or no voice data
        Intent help = shadowOf(index).getNextStartedActivity();
        assertEquals(TTSNotFoundActivity.class.getName(), help.getComponent().getClassName());

        TTSNotFoundActivity flow = Robolectric.buildActivity(TTSNotFoundActivity.class, help).setup().get();
        // texts joins each TextView's text with a trailing "|", so a single TextView reading Step
        // 2/2 gives "Step 2/2|".
        assertEquals("Step 2/2|", texts(flow.findViewById(R.id.tv_step)));
        assertEquals("English(United States)|", texts(flow.findViewById(R.id.tv_language)));
        flow.findViewById(R.id.tv_next).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Next moves to the download step inside the same activity instead of finishing it.
        assertFalse(flow.isFinishing());
        assertEquals("Download the voice data for English(United States)|", texts(flow.findViewById(R.id.tv_sub_title)));
        flow.findViewById(R.id.tv_download).performClick();
        assertEquals(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA, shadowOf(flow).getNextStartedActivity().getAction());
        // Download both starts the system's install-voice-data action and finishes the help flow.
        assertTrue(flow.isFinishing());

        // Back home the engine starts again; failing again, it does not reopen the help.
        TextToSpeech failed = engine.textToSpeech;
        // Delivers the help screen's result to home as a cancel; home must react by starting a new
        // TextToSpeech, checked by identity next.
        shadowOf(index).receiveResult(help, android.app.Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotSame(failed, engine.textToSpeech);
        engine.onInit(TextToSpeech.ERROR);
        // Null means nothing was started: a repeated failure after the help was shown once must
        // not reopen it.
        assertNull(shadowOf(index).getNextStartedActivity());
    }

    /**
     * Depth-first over the view tree: a group holding TextViews A and B gives "A|B|", and a view
     * that is neither a TextView nor a group adds nothing.
     */
    private static String texts(android.view.View view) {
        if (view instanceof TextView) return ((TextView) view).getText() + "|";
        StringBuilder all = new StringBuilder();
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) all.append(texts(((android.view.ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }
}
