package prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Whether banner ads may be loaded at all (a stored switch, on unless turned off).
 */
public final class AdPrefs {
    private static final String FILE = "ad_prefs";
    private static final String KEY_AD_ENABLED = "ad_enabled";

    public final boolean adEnabled;

    private AdPrefs(SharedPreferences prefs) {
        adEnabled = prefs.getBoolean(KEY_AD_ENABLED, true);
    }

    /** Reads the stored switches afresh on each call. */
    public static AdPrefs getInstance(Context context) {
        return new AdPrefs(context.getSharedPreferences(FILE, Context.MODE_PRIVATE));
    }
}
