package theme;

/**
 * The resources of the current theme (gendered art, colours, app name) that
 * ThemeResources.applyTheme sets for the shared screens; every value is a resource id, 0 until set.
 */
public final class AppDebugConfig {
    public static final AppDebugConfig instance = new AppDebugConfig();

    private int legsProgressDrawable;
    private int creditButtonBackground;
    private int reviewCardDrawable;
    private int reviewCardBottomDrawable;
    private int pitProgressDrawable;
    private int accentColor;
    private int primaryColor;
    private int squareProgressDrawable;
    private int readySelector;
    private int appName;

    private AppDebugConfig() {
    }

    public void setLegsProgressDrawable(int res) {
        legsProgressDrawable = res;
    }

    public void setCreditButtonBackground(int res) {
        creditButtonBackground = res;
    }

    public void setReviewCardDrawable(int res) {
        reviewCardDrawable = res;
    }

    public void setReviewCardBottomDrawable(int res) {
        reviewCardBottomDrawable = res;
    }

    public void setPitProgressDrawable(int res) {
        pitProgressDrawable = res;
    }

    public void setAccentColor(int res) {
        accentColor = res;
    }

    public void setPrimaryColor(int res) {
        primaryColor = res;
    }

    public void setSquareProgressDrawable(int res) {
        squareProgressDrawable = res;
    }

    public void setReadySelector(int res) {
        readySelector = res;
    }

    public void setAppName(int res) {
        appName = res;
    }
}
