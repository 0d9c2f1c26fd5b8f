package util;

import android.content.Context;
import android.content.SharedPreferences;

import appcontext.AppContextHolder;

/**
 * Playback of recorded-voice clips: the SoundPool rate, the scale picked on the debug page's TTS
 * speed list (0.5 to 1.0), 1 (as recorded) until one is picked. Also the state of the downloaded
 * clips, kept in the preference file "audio_settings": when each voice set was last checked
 * against the server, and whether its base data arrived and is still good.
 */
public final class ScaleSettings {
    private ScaleSettings() {
    }

    public static float getScale() {
        Context context = AppContextHolder.getContext();
        return context == null ? 1f : prefs(context).getFloat("scale", 1f);
    }

    public static void setScale(Context context, float scale) {
        prefs(context).edit().putFloat("scale", scale).apply();
    }

    public static float getPitch() {
        return getScale();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("audio_settings", Context.MODE_PRIVATE);
    }

    public static long getLastVerifyTime(Context context, String gender, String version) {
        return prefs(context).getLong("verify_time_" + gender + "_" + version, 0L);
    }

    public static void saveVerifyTime(Context context, long time, String gender, String version) {
        prefs(context).edit().putLong("verify_time_" + gender + "_" + version, time).apply();
    }

    public static boolean isBaseDataFileExist(Context context, boolean isMale) {
        return prefs(context).getBoolean("base_data_ok_" + isMale, false);
    }

    /** Set once the base data has been downloaded. */
    public static void setAudioBaseZipOk(Context context, boolean isMale) {
        prefs(context).edit().putBoolean("base_data_ok_" + isMale, true).apply();
    }

    /** Set when the base data failed its check and was deleted: it must be fetched again. */
    public static void setAudioBaseZipNotOk(Context context, boolean isMale) {
        prefs(context).edit().putBoolean("base_data_ok_" + isMale, false).apply();
    }
}
