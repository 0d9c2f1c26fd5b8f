/*
 * Builds its view in code: two switches and two buttons in a padded vertical layout. Each switch
 * starts from the stored value and writes through to TtsManager on change, so this screen keeps no
 * state of its own. The music button forwards the EXTRA_FROM value this screen was started with.
 */
package com.evvavo.shap.for_.you.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import com.evvavo.shap.for_.you.R;
import com.zaldadex.music_lib.ui.MusicSettingActivity;
import com.zj.lib.tts.TtsManager;

/**
 * Sound options: the voice guide on or off, and the sound-effects-only mode, kept in the voice
 * library's switches (TtsManager), and the ways to the voice page (VoiceActivity) and the background-music page. EXTRA_FROM tells where it was opened (1 the settings tab).
 */
public class SoundOptionsActivity extends AppCompatActivity {
    public static final String EXTRA_FROM = "from";

    public static void start(Context context, int from) {
        Intent intent = new Intent(context, SoundOptionsActivity.class);
        intent.putExtra(EXTRA_FROM, from);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.setting_sound_options);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        SwitchCompat voice = new SwitchCompat(this);
        voice.setId(R.id.sound_options_voice);
        voice.setText(R.string.sound_options_voice);
        // The switch shows the opposite of isVoiceOff: checked means the voice is on.
        voice.setChecked(!TtsManager.getInstance().isVoiceOff(this));
        voice.setOnCheckedChangeListener((v, checked) -> {
            // updateVoice runs only when the new switch state disagrees with the stored one, e.g.
            // switching on while isVoiceOff is true; a state that already matches calls nothing.
            if (checked == TtsManager.getInstance().isVoiceOff(this)) {
                TtsManager.getInstance().updateVoice(this, true);
            }
        });
        SwitchCompat sound = new SwitchCompat(this);
        sound.setId(R.id.sound_options_sound_only);
        sound.setText(R.string.sound_options_sound_only);
        sound.setChecked(TtsManager.isSoundOn(this));
        sound.setOnCheckedChangeListener((v, checked) -> TtsManager.setSoundOn(this, checked));
        // 16 dp in pixels: at density 2.0 the padding is 32 px on every side.
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        root.addView(voice);
        root.addView(sound);
        android.widget.Button voicePage = new android.widget.Button(this);
        voicePage.setId(R.id.sound_options_voice_page);
        voicePage.setText(R.string.sound_options_voice_page);
        voicePage.setOnClickListener(v -> startActivity(new Intent(this, VoiceActivity.class)));
        root.addView(voicePage);
        android.widget.Button music = new android.widget.Button(this);
        music.setId(R.id.sound_options_music);
        music.setText(R.string.sound_options_music);
        // A missing extra is passed on as 0.
        music.setOnClickListener(v -> MusicSettingActivity.Launcher.start(this, getIntent().getIntExtra(EXTRA_FROM, 0)));
        root.addView(music);
        setContentView(root);
    }
}
