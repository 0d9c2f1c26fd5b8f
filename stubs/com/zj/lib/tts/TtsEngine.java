// Stand-in for the maker's text-to-speech library (com.zj.lib.tts), which is not served: the
// engine wrapper, handing every text on to android.speech.tts.TextToSpeech.
package com.zj.lib.tts;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.speech.tts.Voice;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import speech.SpeechCallback;

/**
 * One TextToSpeech for the process. Texts are queued (or flush the queue) with the speech volume;
 * when the engine reports a text done, stopped or failed, its callback runs on the main thread.
 * The engine is the one picked in showEnginePicker, else the system's default; the voice is the
 * one picked in showVoicePicker, else the language given to TtsManager.init.
 */
public class TtsEngine implements TextToSpeech.OnInitListener {
    static final String PREFS = "tts_settings";
    private static final String KEY_VOICE = "selected_voice";
    private static final String KEY_ENGINE = "selected_engine";
    private static TtsEngine engine;
    private static float volume = 1f;
    static String defaultLanguage;
    static final int REQUEST_NOT_FOUND = 0x7e5;

    private final Context context;
    public TextToSpeech textToSpeech;
    /** UNANSWERED until the engine has answered, then TextToSpeech.SUCCESS or ERROR (which is -1). */
    private static final int UNANSWERED = Integer.MIN_VALUE;
    private int initStatus = UNANSWERED;
    private Runnable readyCallback;
    private java.lang.ref.WeakReference<android.app.Activity> boundScreen = new java.lang.ref.WeakReference<>(null);
    private boolean helpShown;
    private int nextId;
    /** Texts and callbacks of the utterances not yet ended, by utterance id. */
    private final Map<String, SpeechItem> texts = new HashMap<>();
    private final Map<String, SpeechCallback> callbacks = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized TtsEngine getInstance(Context context) {
        if (engine == null) {
            engine = new TtsEngine(context.getApplicationContext());
        }
        return engine;
    }

    static synchronized TtsEngine peek() {
        return engine;
    }

    private TtsEngine(Context context) {
        this.context = context;
        start();
    }

    private void start() {
        initStatus = UNANSWERED;
        textToSpeech = new TextToSpeech(context, this, prefs(context).getString(KEY_ENGINE, null));
        textToSpeech.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String utteranceId) {
            }

            @Override
            public void onDone(String utteranceId) {
                finish(utteranceId);
            }

            @Override
            public void onError(String utteranceId) {
                finish(utteranceId);
            }

            @Override
            public void onStop(String utteranceId, boolean interrupted) {
                finish(utteranceId);
            }
        });
    }

    @Override
    public void onInit(int status) {
        initStatus = status;
        if (status != TextToSpeech.SUCCESS) {
            Log.w("TtsEngine", "TTS engine failed to start: " + status);
            android.app.Activity screen = boundScreen.get();
            // the not-found help opens once, so a retry that fails again does not open it anew
            if (screen != null && !screen.isFinishing() && !helpShown) {
                helpShown = true;
                screen.startActivityForResult(new Intent(screen, com.zj.lib.tts.ui.notts.TTSNotFoundActivity.class), REQUEST_NOT_FOUND);
            }
            return;
        }
        String tag = getSelectedVoice(context);
        if (tag.isEmpty()) {
            tag = defaultLanguage == null ? "" : defaultLanguage;
        }
        if (!tag.isEmpty()) {
            textToSpeech.setLanguage(Locale.forLanguageTag(tag.replace('_', '-')));
        }
        Runnable callback = readyCallback;
        if (callback != null) {
            callback.run();
        }
    }

    public boolean isReady() {
        return initStatus == TextToSpeech.SUCCESS;
    }

    /** True once the engine has answered with an error (no engine or no voice data). */
    public boolean isUnavailable() {
        return initStatus != UNANSWERED && initStatus != TextToSpeech.SUCCESS;
    }

    /** Starts the engine again when it answered with an error (e.g. voice data since installed). */
    public void init(Context context) {
        if (isUnavailable()) {
            start();
        }
    }

    /** The screen that shows the engine's pages (the not-found help when the engine fails to start); kept weakly. */
    public void bind(android.app.Activity activity) {
        boundScreen = new java.lang.ref.WeakReference<>(activity);
    }

    /** A result coming back to the bound screen: after a visit to the not-found help, retry a failed start. */
    public void onActivityResult(android.app.Activity activity, int requestCode, int resultCode, Intent data) {
        if (boundScreen.get() == activity) {
            init(activity);
        }
    }

    public Runnable getReadyCallback() {
        return readyCallback;
    }

    /** Runs every time the engine (re)starts successfully, until set to null. */
    public void setReadyCallback(Runnable readyCallback) {
        this.readyCallback = readyCallback;
    }

    public void speak(String text) {
        speak(text, true, null);
    }

    void speak(String text, boolean flush, SpeechCallback callback) {
        speak(new SpeechItem(text, 0), flush, callback);
    }

    void speak(SpeechItem item, boolean flush, SpeechCallback callback) {
        String text = item.text;
        String id;
        synchronized (this) {
            id = "tts-" + (++nextId);
            texts.put(id, item);
            if (callback != null) {
                callbacks.put(id, callback);
            }
        }
        Bundle params = new Bundle();
        params.putFloat(TextToSpeech.Engine.KEY_PARAM_VOLUME, volume);
        int result = textToSpeech.speak(text, flush ? TextToSpeech.QUEUE_FLUSH : TextToSpeech.QUEUE_ADD, params, id);
        if (result != TextToSpeech.SUCCESS) {
            finish(id);
        }
    }

    synchronized boolean hasPending() {
        return !texts.isEmpty();
    }

    private void finish(String utteranceId) {
        final SpeechItem item;
        final SpeechCallback callback;
        synchronized (this) {
            item = texts.remove(utteranceId);
            callback = callbacks.remove(utteranceId);
        }
        if (item != null && callback != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onSpeechEnd(item.text);
                }
            });
        }
    }

    public void stop() {
        textToSpeech.stop();
    }

    /** Stops the engine when every text still waiting is of the given kind. */
    synchronized void stopIfOnly(int type) {
        for (SpeechItem item : texts.values()) {
            if (item.type != type) {
                return;
            }
        }
        if (!texts.isEmpty()) {
            stop();
        }
    }

    /** Shuts the engine down; the next getInstance starts a new one. */
    public void release() {
        textToSpeech.shutdown();
        synchronized (TtsEngine.class) {
            if (engine == this) {
                engine = null;
            }
        }
    }

    /**
     * Lists the engine's voices by language; a pick is stored, the engine restarts with it and
     * then listener hears the pick.
     */
    public void showVoicePicker(Context context, final DialogInterface.OnClickListener listener) {
        Set<String> tagSet = new TreeSet<>();
        try {
            Set<Voice> voices = textToSpeech.getVoices();
            if (voices != null) {
                for (Voice voice : voices) {
                    tagSet.add(voice.getLocale().toLanguageTag());
                }
            }
        } catch (RuntimeException e) {
            Log.w("TtsEngine", "no voice list", e);
        }
        final List<String> tags = new ArrayList<>(tagSet);
        String[] names = new String[tags.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = Locale.forLanguageTag(tags.get(i)).getDisplayName();
        }
        new AlertDialog.Builder(context)
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        prefs(TtsEngine.this.context).edit().putString(KEY_VOICE, tags.get(which)).apply();
                        textToSpeech.shutdown();
                        start();
                        if (listener != null) {
                            listener.onClick(dialog, which);
                        }
                    }
                })
                .show();
    }

    /** Lists the installed engines, the one in use checked; a pick is stored and the engine restarts with it. */
    public void showEnginePicker(Context context, CharSequence title) {
        final List<TextToSpeech.EngineInfo> engines = textToSpeech.getEngines();
        String current = prefs(this.context).getString(KEY_ENGINE, textToSpeech.getDefaultEngine());
        String[] names = new String[engines.size()];
        int checked = -1;
        for (int i = 0; i < names.length; i++) {
            names[i] = engines.get(i).label;
            if (engines.get(i).name.equals(current)) {
                checked = i;
            }
        }
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setSingleChoiceItems(names, checked, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        prefs(TtsEngine.this.context).edit().putString(KEY_ENGINE, engines.get(which).name).apply();
                        textToSpeech.shutdown();
                        start();
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /** The picked voice as a language tag such as "en-US", or "" when none was picked. */
    public static String getSelectedVoice(Context context) {
        return prefs(context).getString(KEY_VOICE, "");
    }

    public static float getVolume() {
        return volume;
    }

    public static void setVolume(float value) {
        volume = value;
    }

    public static void openSystemTtsSettings(Context context) {
        open(context, new Intent("com.android.settings.TTS_SETTINGS"));
    }

    public static void openMoreEngines(Context context) {
        open(context, new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=text%20to%20speech%20engine")));
    }

    public static void downloadTtsData(Context context) {
        open(context, new Intent(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA));
    }

    private static void open(Context context, Intent intent) {
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.w("TtsEngine", "no activity for " + intent, e);
        }
    }

    static android.content.SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
