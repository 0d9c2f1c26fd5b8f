package theme;

import com.evvavo.shap.for_.you.R;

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

    /** The music screen's art: title bar, volume bar and its thumb, and the screen's theme. */
    public static int titleBackgroundRes = R.drawable.music_title_bg;
    public static int seekBarProgressRes = R.drawable.music_seekbar_progress;
    public static int seekBarThumbRes = R.drawable.music_seekbar_thumb;
    public static int themeRes = R.style.MusicSettingTheme;

    /** Debug build switch and event sink of the music/video helpers; SplashActivity sets both. */
    private static boolean debug;
    private static music.EventReporter eventReporter;

    private AppDebugConfig() {
    }

    public static boolean isDebug() {
        return debug;
    }

    public static void setDebug(boolean value) {
        debug = value;
    }

    /** Null until set: events are then dropped. */
    public static music.EventReporter getEventReporter() {
        return eventReporter;
    }

    public static void setEventReporter(music.EventReporter reporter) {
        eventReporter = reporter;
    }

    /** A music-list row's icons, playing animation and colours (by state). */
    public int getPlayingIcon() {
        return R.drawable.music_ic_playing;
    }

    public int getDefaultIcon() {
        return R.drawable.music_ic_play;
    }

    public int getPausedIcon() {
        return R.drawable.music_ic_pause;
    }

    public int getPlayingAnimation() {
        return R.drawable.music_playing_anim;
    }

    public int getPlayingTextColor() {
        return R.color.music_playing_text;
    }

    public int getDownloadingColor() {
        return R.color.music_downloading;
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
