package app.tts.notfound;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.speech.tts.TextToSpeech;
import android.widget.TextView;

import com.evvavo.shap.for_.you.R;
import com.zj.lib.tts.ui.notts.TTSNotFoundActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "en-rUS")
public class TtsNotFoundStepsTest {

    private static TTSNotFoundActivity host(TtsNotFoundBaseFragment step) {
        TTSNotFoundActivity activity = Robolectric.setupActivity(TTSNotFoundActivity.class);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, step).commitNow();
        return activity;
    }

    @Test
    public void stepTwoNamesTheLocaleAndNextEndsTheFlow() {
        TtsNotFoundStep2Fragment step = TtsNotFoundStep2Fragment.factory.newInstance();
        TTSNotFoundActivity activity = host(step);
        assertEquals("Step 2/2", ((TextView) step.getView().findViewById(R.id.tv_step)).getText().toString());
        assertEquals("English(United States)", ((TextView) step.getView().findViewById(R.id.tv_language)).getText().toString());

        step.getView().findViewById(R.id.tv_next).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void waitingStepOffersTheVoiceDataOfTheLocale() {
        TtsNotFoundStep2WaitingFragment step = TtsNotFoundStep2WaitingFragment.factory.newInstance();
        TTSNotFoundActivity activity = host(step);
        TextView subtitle = step.getView().findViewById(R.id.tv_sub_title);
        assertEquals("Download the voice data for English(United States)", subtitle.getText().toString());

        subtitle.performClick();
        assertTrue(activity.isFinishing());
    }
}
