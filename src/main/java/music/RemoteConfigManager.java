package music;

import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigValue;

import java.util.concurrent.TimeUnit;

/**
 * Initializes Firebase Remote Config and reads values from it.
 */
public class RemoteConfigManager {

    /**
     * Callback interface for notifying when the fetch operation is complete.
     */
    public interface FetchCallback {
        void onComplete(boolean success);
    }

    /**
     * Created on the first getInstance call. Only that call's callback drives a fetch; later
     * callbacks are never called.
     */
    private static RemoteConfigManager instance;
    /**
     * -1 means no successful fetch yet, so the first check always counts as expired.
     */
    private static long lastFetchTime = -1;
    /**
     * Half a day: 43,200,000 ms.
     */
    private static long cacheExpirationMillis = TimeUnit.DAYS.toMillis(1) / 2;

    private FirebaseRemoteConfig remoteConfig;
    private boolean fetching = false;

    private RemoteConfigManager(FetchCallback callback) {
        fetch(callback);
    }

    public synchronized static RemoteConfigManager getInstance(FetchCallback callback) {
        if (instance == null) {
            instance = new RemoteConfigManager(callback);
        }
        return instance;
    }


    /**
     * Fetches Remote Config values asynchronously.
     * Ensures only one fetch request runs at a time.
     *
     * @param callback Callback to notify the result of the fetch.
     */
    private synchronized void fetch(FetchCallback callback) {
        try {
            // Ensure Firebase Remote Config is initialized
            remoteConfig = FirebaseRemoteConfig.getInstance();

            // Example: a fetch 6 hours ago is not expired, so the callback gets false and nothing
            // is fetched.
            boolean dataExpired = (System.currentTimeMillis() - lastFetchTime) > cacheExpirationMillis;
            if (!dataExpired) {
                if (callback != null) {
                    callback.onComplete(false);
                }
                return;
            }

            // Stays -1 until a success sets it, so a failed fetch leaves the data expired.
            lastFetchTime = -1;

            // Prevent duplicate fetch requests
            if (fetching) {
                if (callback != null) {
                    callback.onComplete(false);
                }
                return;
            }
            // Set under the lock; the listeners clear it later on their own thread.
            fetching = true;

            // Success listener
            OnSuccessListener successListener = new OnSuccessListener<Boolean>() {
                @Override
                public void onSuccess(Boolean result) {
                    Log.e("ad_log", result + "  x ");
                    // The callback gets true even when result is false, that is, when nothing new
                    // was activated.
                    lastFetchTime = System.currentTimeMillis();
                    if (callback != null) {
                        callback.onComplete(true);
                    }
                    fetching = false;
                }
            };

            // Failure listener
            OnFailureListener failureListener = new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    if (callback != null) {
                        callback.onComplete(false);
                    }
                    fetching = false;
                }
            };

            // Configure Remote Config settings
            FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                    .setMinimumFetchIntervalInSeconds(60 * 60)  // 1-hour interval
                    .setFetchTimeoutInSeconds(60)                            // 60-second timeout
                    .build();
            // Applied asynchronously and not awaited before the fetch starts.
            remoteConfig.setConfigSettingsAsync(configSettings);

            // Asynchronously fetch and activate Remote Config
            remoteConfig.fetchAndActivate()
                    .addOnSuccessListener(successListener)
                    .addOnFailureListener(failureListener);

        } catch (Throwable throwable) {
            // Any error, including one from getInstance, reports false and clears the fetching
            // flag.
            throwable.printStackTrace();
            if (callback != null) {
                callback.onComplete(false);
            }
            fetching = false;
        }
    }

    /**
     * Retrieves a String value from Remote Config by key.
     *
     * @param key          Remote Config key.
     * @param defaultValue Value to return if the key is missing or invalid.
     * @return The retrieved string value or defaultValue if not found.
     */
    public String getString(String key, String defaultValue) {
        try {
            // Ensure Remote Config is initialized before retrieving values
            if (remoteConfig == null) {
                remoteConfig = FirebaseRemoteConfig.getInstance();
            }

            if (!TextUtils.isEmpty(key)) {
                // For an unknown key Firebase returns a static default, not null. So defaultValue
                // comes back only for an empty key or a thrown error.
                FirebaseRemoteConfigValue value = remoteConfig.getValue(key);
                if (value != null) {
                    return value.asString();
                }
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

        return defaultValue;
    }
}
