package settings;

/**
 * App-wide switches for ads and logging. MyBaseApp sets them at start; the debug settings page
 * toggles debugMode. In debug mode, ads log more, count clicks/dismissals, and per-placement
 * debug switches apply.
 */
public final class AdSettings {
    public static boolean debugMode;
    /** The server's feature switch (FeatureGate), read at start. */
    public static boolean featureEnabled;

    private AdSettings() {
    }
}
