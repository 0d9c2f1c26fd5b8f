/*
 * Forwards to VoiceActivity with "tag_select_tts" set to true and finishes at once, so it never
 * shows any UI of its own.
 */
package com.evvavo.shap.for_.you.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class SelectTTSActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(this, VoiceActivity.class);
        intent.putExtra("tag_select_tts", true);
        startActivity(intent);
        finish();
    }
}
