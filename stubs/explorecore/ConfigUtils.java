// Stand-in for the maker's explore library (renamed package), which is not served: the version of
// the explore data in use for a config key (the shipped version until another is stored).
package explorecore;

import android.content.Context;

public final class ConfigUtils {
    private ConfigUtils() {
    }

    static String versionKey(String configKey) {
        return "explore_version_" + configKey;
    }

    public static int getVersion(Context context, String configKey) {
        return PrefsUtils.getInt(context, versionKey(configKey), DataLoader.SHIPPED_VERSION);
    }
}
