package resource;

/** The key under which the app's downloadable resources are filed. */
public final class ResourceManager {

  private static String appKey = "";

  private ResourceManager() {}

  public static void setAppKey(String key) {
    appKey = key == null ? "" : key;
  }

  public static String getAppKey() {
    return appKey;
  }
}
