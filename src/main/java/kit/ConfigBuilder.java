package kit;

/** The network kit's settings (retry count, a flag), built up and then applied as the current ones. */
public final class ConfigBuilder {

  private static final ConfigBuilder INSTANCE = new ConfigBuilder();
  private static int appliedRetry;
  private static boolean appliedFlag;

  private int retry;
  private boolean flag;

  private ConfigBuilder() {}

  public static ConfigBuilder getInstance() {
    return INSTANCE;
  }

  public ConfigBuilder setRetry(int value) {
    retry = value;
    return this;
  }

  public ConfigBuilder setFlag(boolean value) {
    flag = value;
    return this;
  }

  public void apply() {
    appliedRetry = retry;
    appliedFlag = flag;
  }

  public static int getRetry() {
    return appliedRetry;
  }

  public static boolean getFlag() {
    return appliedFlag;
  }
}
