package settings;

import android.content.Context;

import com.zj.lib.tts.TtsManager;

import app.prefs.UserPrefs;
import appcontext.AppContextHolder;

/**
 * The workout sound switches kept in UserPrefs: coach tips, and the voice and coach states saved
 * when sound mode turns them off (restored when it is turned off again).
 */
public final class AppSettings {
    public static final AppSettings instance = new AppSettings();
    private static final String VOICE_STATUS_BEFORE_MUTE = "VOICE_STATUS_BEFORE_MUTE";
    private static final String COACH_STATUS_BEFORE_MUTE = "COACH_STATUS_BEFORE_MUTE";

    private AppSettings() {
    }

    private static Context context() {
        return AppContextHolder.get();
    }

    public boolean isCoachEnabled() {
        return UserPrefs.isCoachTipEnabled(context());
    }

    public void setCoachEnabled(boolean enabled) {
        UserPrefs.saveBoolean(context(), UserPrefs.ENABLE_COACH_TIP, enabled);
    }

    /** Unsaved, the voice counts as it is now. */
    public boolean getVoiceStatusBeforeMute() {
        Context context = context();
        return UserPrefs.getBoolean2(context, VOICE_STATUS_BEFORE_MUTE, !TtsManager.getInstance().isVoiceOff(context));
    }

    public void setVoiceStatusBeforeMute(boolean on) {
        UserPrefs.saveBoolean(context(), VOICE_STATUS_BEFORE_MUTE, on);
    }

    public boolean getCoachStatusBeforeMute() {
        return UserPrefs.getBoolean2(context(), COACH_STATUS_BEFORE_MUTE, true);
    }

    public void setCoachStatusBeforeMute(boolean on) {
        UserPrefs.saveBoolean(context(), COACH_STATUS_BEFORE_MUTE, on);
    }
}
