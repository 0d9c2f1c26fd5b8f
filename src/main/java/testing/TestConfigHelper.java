package testing;

/** Debug builds read the workout config and workouts from these test keys instead of the normal ones. */
public final class TestConfigHelper {

  private static String configKey;
  private static String workoutsKey;

  private TestConfigHelper() {}

  public static void setConfigKey(String key) {
    configKey = key;
  }

  public static void setWorkoutsKey(String key) {
    workoutsKey = key;
  }

  /** The key to read: the test key when one is set, else the given normal key. */
  public static String configKey(String normal) {
    return configKey != null ? configKey : normal;
  }

  public static String workoutsKey(String normal) {
    return workoutsKey != null ? workoutsKey : normal;
  }
}
