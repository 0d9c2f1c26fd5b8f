package apputils;

import android.content.Context;
import android.content.SharedPreferences;

/** Marks the water module as started: the first start time is kept once in "water_settings". */
public final class StartupHelper {

  public static final StartupHelper INSTANCE = new StartupHelper();

  private StartupHelper() {}

  public void init(Context context) {
    SharedPreferences prefs = context.getSharedPreferences("water_settings", Context.MODE_PRIVATE);
    if (!prefs.contains("first_start_time")) {
      prefs.edit().putLong("first_start_time", System.currentTimeMillis()).apply();
    }
  }
}
