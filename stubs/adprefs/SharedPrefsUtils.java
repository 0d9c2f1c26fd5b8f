// Stand-in for the ad network SDK's stored settings, which is not served: the ad configuration
// JSON the SDK keeps from its server (never fetched here, so empty unless stored) and its strings.
package adprefs;

import android.content.Context;
import android.content.SharedPreferences;

public final class SharedPrefsUtils {
    private static final String FILE = "ad_sdk_prefs";
    static final String KEY_AD_CONFIG = "ad_config_json";

    private SharedPrefsUtils() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    /** The stored ad configuration JSON, or "" when none was stored. */
    public static String getAdConfigJson(Context context) {
        return getString(context, KEY_AD_CONFIG, "");
    }

    public static String getString(Context context, String key, String defaultValue) {
        return prefs(context).getString(key, defaultValue);
    }
}
