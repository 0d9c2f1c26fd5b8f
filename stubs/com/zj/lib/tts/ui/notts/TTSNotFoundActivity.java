// Stand-in for the maker's text-to-speech library (com.zj.lib.tts), which is not served: the
// screen that walks the user through getting a TTS engine and voice data when none is found.
package com.zj.lib.tts.ui.notts;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.zj.lib.tts.TtsEngine;

import app.tts.notfound.TtsNotFoundStep2Fragment;
import app.tts.notfound.TtsNotFoundStep2WaitingFragment;

/**
 * Opened by TtsEngine when the engine fails to start. Hosts the app's steps: step 2 (the voice
 * language), whose next shows its download page; that page's nextStep opens the voice-data
 * install and closes the flow.
 */
public class TTSNotFoundActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, TtsNotFoundStep2Fragment.factory.newInstance()).commit();
        }
    }

    public void nextStep() {
        if (getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof TtsNotFoundStep2Fragment) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, TtsNotFoundStep2WaitingFragment.factory.newInstance()).commit();
            return;
        }
        TtsEngine.downloadTtsData(this);
        finish();
    }
}
