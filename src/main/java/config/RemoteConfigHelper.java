package config;

import android.content.Context;
import android.text.TextUtils;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

/**
 * Reads the activated remote config values (Firebase Remote Config), with a default for a key that
 * has no value.
 */
public final class RemoteConfigHelper {
    private static final RemoteConfigHelper INSTANCE = new RemoteConfigHelper();

    private RemoteConfigHelper() {
    }

    /** The context is not needed: the remote config is one per process. */
    public static RemoteConfigHelper getConfig(Context context) {
        return INSTANCE;
    }

    public String getString(String key, String defValue) {
        String value = FirebaseRemoteConfig.getInstance().getString(key);
        return TextUtils.isEmpty(value) ? defValue : value;
    }
}
