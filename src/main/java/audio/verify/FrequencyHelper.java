package audio.verify;

import android.content.Context;

/**
 * How long (ms) the recorded-voice files wait between two checks against the server, kept in the
 * preference file "audio_verify"; one day until set. Zero turns the check off.
 */
public final class FrequencyHelper {
    private static final String PREFS = "audio_verify";
    private static final String KEY = "frequency_time";
    private static final long DEFAULT = 24 * 60 * 60 * 1000L;

    private FrequencyHelper() {
    }

    public static long getFrequencyTime(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getLong(KEY, DEFAULT);
    }
}
