package app.config;

/**
 * The insets a DefaultPadding starts with, in pixels.
 */
public final class PaddingDefaults {
    public static final int left = 16;
    public static final int top = 8;
    public static final int right = 16;
    public static final int bottom = 8;

    private PaddingDefaults() {
    }
}
