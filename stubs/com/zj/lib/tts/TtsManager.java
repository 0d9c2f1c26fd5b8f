// Stand-in for the maker's text-to-speech library (com.zj.lib.tts), which is not served: the
// entry point the app speaks through, keeping the voice switches, handing texts to TtsEngine.
package com.zj.lib.tts;

import android.content.Context;
import android.util.Log;

import speaker.BaseSpeechHelper;
import speech.SpeechCallback;

/**
 * Speaks texts unless the voice is muted, and keeps the switches in the library's preferences.
 * Muted means the voice switch is off or sound mode (sound effects only, no voice) is on.
 */
public class TtsManager {
    public static final TtsManager instance = new TtsManager();
    private static final String KEY_VOICE_OFF = "voice_off";
    private static final String KEY_SOUND_ON = "sound_on";
    private static final String KEY_ALL_MUTE = "all_sound_mute";
    private static Context appContext;
    private static boolean initialized;

    private final Config config = new Config();
    private EventListener eventListener;
    private BaseSpeechHelper promptHelper = new BaseSpeechHelper();

    public static TtsManager getInstance() {
        return instance;
    }

    /** Receives the library's events (category, action) for logging. */
    public interface EventListener {
        void onEvent(String category, String action);
    }

    public static class Config {
        /** When set, callers do not wait for the end of a text but for a fixed time. */
        public boolean simpleMode;

        public boolean isSimpleMode() {
            return simpleMode;
        }
    }

    public Config getConfig() {
        return config;
    }

    private static void remember(Context context) {
        if (context != null) {
            appContext = context.getApplicationContext();
        }
    }

    /**
     * Starts the engine, speaking language (a tag such as "en") unless a voice was picked, and
     * logs which screen (owner, may be null) started it.
     */
    public void init(Context context, String language, Class<?> owner, EventListener listener) {
        remember(context);
        TtsEngine.defaultLanguage = language;
        this.eventListener = listener;
        TtsEngine.getInstance(context);
        initialized = true;
        logEvent("TTS init", owner == null ? "" : owner.getSimpleName());
    }

    public void updateContext(Context context) {
        remember(context);
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public boolean isTtsReady(Context context) {
        return TtsEngine.getInstance(context).isReady();
    }

    public static boolean isUnavailable(Context context) {
        return TtsEngine.getInstance(context).isUnavailable();
    }

    public static boolean isMuted(Context context) {
        remember(context);
        return instance.isVoiceOff(context) || isSoundOn(context) || isAllSoundMute(context);
    }

    /** As isMuted(Context), with the last context seen; false before any. */
    public static boolean isMuted() {
        return appContext != null && isMuted(appContext);
    }

    public boolean isVoiceOff(Context context) {
        return TtsEngine.prefs(context).getBoolean(KEY_VOICE_OFF, false);
    }

    /** Turns the voice off when on and on when off; turning it off with stopNow stops speech. */
    public void updateVoice(Context context, boolean stopNow) {
        boolean off = !isVoiceOff(context);
        TtsEngine.prefs(context).edit().putBoolean(KEY_VOICE_OFF, off).apply();
        if (off && stopNow) {
            stop(context);
        }
    }

    /** The voice switch (off = muted), with the last context seen; false before any. */
    public static boolean isVoiceMute() {
        return appContext != null && instance.isVoiceOff(appContext);
    }

    public static void setVoiceMute(boolean mute) {
        if (appContext != null) {
            TtsEngine.prefs(appContext).edit().putBoolean(KEY_VOICE_OFF, mute).apply();
        }
    }

    /** Every sound off: voice and sound effects. */
    public static boolean isAllSoundMute(Context context) {
        return TtsEngine.prefs(context).getBoolean(KEY_ALL_MUTE, false);
    }

    public static void setAllMute(Context context, boolean mute) {
        remember(context);
        TtsEngine.prefs(context).edit().putBoolean(KEY_ALL_MUTE, mute).apply();
    }

    /** Sound mode: sound effects only, no voice. */
    public static boolean isSoundOn(Context context) {
        return TtsEngine.prefs(context).getBoolean(KEY_SOUND_ON, false);
    }

    public static void setSoundOn(Context context, boolean on) {
        TtsEngine.prefs(context).edit().putBoolean(KEY_SOUND_ON, on).apply();
    }

    public void speak(Context context, String text, boolean flush) {
        speakAndNotify(context, text, flush, null);
    }

    /** Speaks text (flush drops what is queued); callback hears its end. Muted: nothing. */
    public void speakAndNotify(Context context, String text, boolean flush, SpeechCallback callback) {
        if (isMuted(context)) {
            return;
        }
        TtsEngine.getInstance(context).speak(text, flush, callback);
    }

    /**
     * As speakAndNotify; when muted and endWhenMuted is set, callback hears the end at once, so a
     * caller waiting for it moves on.
     */
    public void speakItem(Context context, SpeechItem item, boolean flush, SpeechCallback callback, boolean endWhenMuted) {
        if (isMuted(context)) {
            if (endWhenMuted && callback != null) {
                callback.onSpeechEnd(item.text);
            }
            return;
        }
        TtsEngine.getInstance(context).speak(item, flush, callback);
    }

    /** True while a text handed to the engine has not ended. */
    public static boolean isSpeaking() {
        TtsEngine engine = TtsEngine.peek();
        return engine != null && engine.hasPending();
    }

    /** The helper that says workout prompts; the app sets its own at start. */
    public BaseSpeechHelper getPromptHelper() {
        return promptHelper;
    }

    public void setPromptHelper(BaseSpeechHelper helper) {
        promptHelper = helper;
    }

    public void stop(Context context) {
        TtsEngine engine = TtsEngine.peek();
        if (engine != null) {
            engine.stop();
        }
    }

    public void release(Context context) {
        TtsEngine engine = TtsEngine.peek();
        if (engine != null) {
            engine.release();
        }
        initialized = false;
    }

    public void logEvent(String category, String action) {
        if (eventListener != null) {
            eventListener.onEvent(category, action);
        } else {
            Log.d("TtsManager", category + ": " + action);
        }
    }
}
