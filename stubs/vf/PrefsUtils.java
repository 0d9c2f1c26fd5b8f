// Stand-in for the maker's voice-tips download library (renamed package), which is not served: its
// settings, kept in the preference file "tips_download_prefs" (e.g. "audio_language", the JSON map
// of language keys whose recorded voice may be downloaded).
package vf;

import android.content.Context;
import android.content.SharedPreferences;

public final class PrefsUtils {
    private PrefsUtils() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("tips_download_prefs", Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }
}
