package query;

import android.content.Context;
import android.content.SharedPreferences;

import appcontext.AppContextHolder;

/**
 * The water module's check time: the first read stores the current time, so a fresh install is
 * not stale.
 */
public final class WaterQuery {

  public static final WaterQuery instance = new WaterQuery();
  private static final String KEY = "last_check_time";

  private WaterQuery() {}

  public long getLastCheckTime() {
    SharedPreferences prefs = prefs();
    long time = prefs.getLong(KEY, 0L);
    if (time == 0L) {
      time = System.currentTimeMillis();
      prefs.edit().putLong(KEY, time).apply();
    }
    return time;
  }

  public void setLastCheckTime(long time) {
    prefs().edit().putLong(KEY, time).apply();
  }

  /** The drink mode in use when reminders were last turned on. */
  public static void setLastDrinkModel(int mode) {
    prefs().edit().putInt("last_drink_model", mode).apply();
  }

  private static SharedPreferences prefs() {
    return AppContextHolder.getContext().getSharedPreferences("water_settings", Context.MODE_PRIVATE);
  }
}
