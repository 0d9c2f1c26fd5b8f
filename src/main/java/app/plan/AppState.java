package app.plan;

import com.zjlib.thirtydaylib.vo.ExerciseProgressVo;

import java.util.HashMap;

import com.zjlib.workouthelper.vo.ActionFrames;

public class AppState {
    /**
     * Created lazily on first call. Every caller shares this one instance and mutates its public
     * fields directly.
     */
    private static AppState instance;

    public static AppState getInstance() {
        if (instance == null) {
            instance = new AppState();
        }
        return instance;
    }

    public long lastUpdateTime = 0;

    public boolean isSoundEnabled = false;
    public boolean isVibrateEnabled = false;
    public boolean isReminderSet = false;
    public boolean showRate = true;
    public String voiceTestText = "Did you hear the test voice?";

    public boolean isPaused = false;
    public boolean isRated = false;

    /**
     * Defaults to -1, not 0.
     */
    public int selectedIndex = -1;
    public HashMap<Integer, ActionFrames> actionMap = new HashMap<>();

    public boolean isTestMode = false;
    /** Set at start: true until the user has finished the first guide. */
    public boolean isNewUser = false;
    /** Cleared by the splash on every start; set while the app restarts itself (e.g. a language change). */
    public boolean isRestarting = false;
    /** True when the last water config check is over seven days old (set by the Application). */
    public boolean is7Day = false;
    /** While the home screen is up (set by it, cleared when it goes). */
    public boolean indexShowing = false;
    /** A workout session is running in this process. */
    public boolean sessionActive = false;
    /** The user chose to leave the app from the home screen. */
    public boolean exiting = false;
    /** The home screen was opened by the splash (cleared once the home screen has set up). */
    public boolean fromSplash = false;
    /** The workout screen is up; it paused the music; it is swapping its pages. */
    public boolean isForeground = false;
    public boolean pausedByPlayer = false;
    public boolean switchingFragment = false;
    public boolean isLoggedIn = false;
    public boolean isDirty = false;
    /** A workout result is waiting to be shown / the result screen is up (cleared when it finishes). */
    public boolean resultPending = false;
    public boolean resultShown = false;
    /** The user has worked out on seven days (logged as exercise_complete_7d on the result screen). */
    public boolean completed7Days = false;
    /** The result screen still owes its confetti ribbon (cleared on a fresh result screen and on leaving it). */
    public boolean pendingRibbon = false;
    /** Reminders are set both as an alarm and as a job (Receiver drops a time that already arrived). */
    public boolean useAlarm = true;
    public boolean useJobScheduler = true;

    public HashMap<String, ExerciseProgressVo> progressMap = new HashMap<>();

    public boolean isDebugMode = false;
    public HashMap<Integer, Boolean> completedMap = new HashMap<>();

    public boolean isFirstLaunch = true;
    public boolean isAdEnabled = true;
    public boolean isSoundOn = true;
    public boolean isPremium = false;
    public boolean hellowday = false;
    /** Debug menu switches for the step padding (left, top, right); not stored. */
    public boolean stepPaddingLeft = false;
    public boolean stepPaddingTop = false;
    public boolean stepPaddingRight = false;
    /** Units follow the device region on the first guide screen (until the user picks units). */
    public boolean autoUnitEnabled = true;
}
