// Stand-in for the maker's explore library (renamed package), which is not served. The explore data
// was refreshed from the maker's cloud config, which is not served: the shipped data is the only
// version, so a load reports "no update" (onResult(false)).
package explorecore;

import android.content.Context;

public final class ConfigLoader {
    private ConfigLoader() {
    }

    public interface ConfigCallback {
        void onResult(boolean isActiveUpdate);

        void onError(String msg);
    }

    /** Records the shipped version for the default key when none is stored yet. */
    public static void prepareConfig(Context context) {
        String key = ConfigUtils.versionKey("explore_default");
        PrefsUtils.putInt(context, key, PrefsUtils.getInt(context, key, DataLoader.SHIPPED_VERSION));
    }

    public static void loadConfig(Context context, int version, String configKey, ConfigCallback callback) {
        LogUtils.log("explore config " + configKey + " v" + version + ": no newer version is served");
        if (callback != null) {
            callback.onResult(false);
        }
    }
}
