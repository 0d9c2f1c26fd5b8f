package sharedprefs;

import android.content.Context;
import android.text.TextUtils;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

/** Remote-config strings (e.g. "drink_config", "anr_config"): the fetched value, or def when empty. */
public final class SharedPrefs {

  private SharedPrefs() {}

  public static String getString(Context context, String key, String def) {
    String value = FirebaseRemoteConfig.getInstance().getString(key);
    return TextUtils.isEmpty(value) ? def : value;
  }

  public static String getStringValue(Context context, String key, String def) {
    return getString(context, key, def);
  }
}
