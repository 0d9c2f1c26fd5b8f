package config;

import android.content.Context;

/**
 * Base of the readers of the app's server config: the last config JSON received is kept as one string
 * in the "server_config" preferences, and each reader picks its own keys from it.
 */
public class ConfigBase {
    public static final String PREFS_NAME = "server_config";
    public static final String KEY_CONFIG_JSON = "config_json";

    /**
     * The stored config JSON, or "" when none has been received.
     */
    protected static String loadConfigJson(Context context) {
        String json = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(KEY_CONFIG_JSON, "");
        return json == null ? "" : json;
    }
}
