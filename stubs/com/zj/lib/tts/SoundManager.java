// Stand-in for the maker's text-to-speech library (com.zj.lib.tts), which is not served: the
// sound-effect settings (mute, volume), kept in the library's preferences "tts_settings".
package com.zj.lib.tts;

import android.content.SharedPreferences;

import appcontext.AppContextHolder;

public final class SoundManager {
    private static final SoundManager INSTANCE = new SoundManager();
    private static final String KEY_MUTE = "sound_mute";
    private static final String KEY_VOLUME = "sound_effect_volume";

    private SoundManager() {
    }

    public static SoundManager getInstance() {
        return INSTANCE;
    }

    public boolean isSoundMute() {
        return prefs().getBoolean(KEY_MUTE, false);
    }

    public void setSoundMute(boolean mute) {
        prefs().edit().putBoolean(KEY_MUTE, mute).apply();
    }

    /** Effect volume from 0 to 1; 1 until set. */
    public float getEffectVolume() {
        return prefs().getFloat(KEY_VOLUME, 1f);
    }

    public void setEffectVolume(float volume) {
        prefs().edit().putFloat(KEY_VOLUME, Math.max(0f, Math.min(1f, volume))).apply();
    }

    private static SharedPreferences prefs() {
        return TtsEngine.prefs(AppContextHolder.getContext());
    }
}
