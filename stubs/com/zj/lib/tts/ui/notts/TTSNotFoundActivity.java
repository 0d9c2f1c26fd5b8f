// Stand-in for the maker's text-to-speech library (com.zj.lib.tts), which is not served: the
// screen that walks the user through getting a TTS engine and voice data when none is found.
package com.zj.lib.tts.ui.notts;

import androidx.fragment.app.FragmentActivity;

import com.zj.lib.tts.TtsEngine;

/**
 * Hosts the steps; the app's step 2 is the last, so nextStep opens the voice-data install and
 * closes the flow.
 */
public class TTSNotFoundActivity extends FragmentActivity {
    public void nextStep() {
        TtsEngine.downloadTtsData(this);
        finish();
    }
}
