/*
 * Base class for voice prompts during a workout. It speaks through TtsManager and posts delayed
 * prompts on a Handler, and reads the current exercise and action from the shared SharedData. Its
 * speaking flag is set when a prompt begins and cleared in a SpeechCallback once the matching text
 * ends. Subclasses check that flag to avoid talking over a prompt. Several progress hooks do
 * nothing here and are left for subclasses; StepSpeaker and TimerSpeaker override some of them.
 * cancelCallbacks drops every delayed prompt still pending.
 */
package app.theme;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;
import com.evvavo.shap.for_.you.R;
import com.zj.lib.tts.SpeechItem;
import com.zj.lib.guidetips.ExerciseVo;
import speech.SpeechCallback;
import app.data.SharedData;
import com.zj.lib.tts.TtsManager;
import java.util.ArrayList;

public class SpeakerHelper {
    /**
     * new Handler() binds to the Looper of the thread that builds this helper, so construction
     * needs a thread with a Looper; delayed prompts run on that thread.
     */
    protected Handler handler = new Handler();

    protected SharedData state;
    /**
     * True while a prompt started here plays; end callbacks clear it only when the ending text
     * matches what was spoken.
     */
    protected boolean speaking;

    public SpeakerHelper(SharedData state) {
        this.state = state;
    }

    /**
     * Hook for subclasses to change text before speakTextDelayed speaks it; the then flag is
     * unused here.
     */
    protected String decorateText(boolean then, final String speakText) {
        return speakText;
    }

    protected String getStartText(final Context context) {
        return context.getString(R.string.tts_start_text);
    }

    protected String getWarmupText(final Context context) {
        return context.getString(R.string.tts_warmup_text);
    }

    protected String getRestText(final Context context) {
        return context.getString(R.string.tts_rest_text);
    }

    protected String getCountdownText(final Context context) {
        return context.getString(R.string.tts_countdown_text);
    }

    /**
     * Only logs here. Callers pass 0 for an ordinary tick, 1 near the end, 2 on the final tick and
     * 3 at a midpoint cue.
     */
    protected void playOtherSound(Context context, int type) {
        Log.d("SpeakerHelper", "onPlayOtherSound: " + type);
    }

    /**
     * 取消
     */
    /** The prompt that was playing has ended. */
    public void onSpeakFinished() {
        speaking = false;
    }

    public void cancelCallbacks() {
        if (handler != null) {
            // A null token removes every pending runnable and message on this handler, including
            // delayed prompts and faked speech endings.
            handler.removeCallbacksAndMessages(null);
        }
    }

    public void speakPrompt(Context context) {
        TtsManager.instance.speak(context, getCountdownText(context), true);
    }


    public void speakWithCallback(final Context context, final SpeechCallback callback) {
        // When muted or unavailable, nothing is spoken, but the callback still fires 1000 ms later
        // with the countdown text, so the caller proceeds as if it had been heard.
        if (TtsManager.isMuted(context) || TtsManager.isUnavailable(context)) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    callback.onSpeechEnd(getCountdownText(context));
                }
            }, 1000L);
            return;
        }

        final TtsManager ttsManager = TtsManager.instance;
        // Simple mode gives no end notification, so the ending is faked 1000 ms later however long
        // the speech actually takes.
        if (ttsManager.getConfig().isSimpleMode()) {
            ttsManager.speak(context, getCountdownText(context), true);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    callback.onSpeechEnd(getCountdownText(context));
                }
            }, 1000L);
        } else {
            ttsManager.speakAndNotify(context, getCountdownText(context), true, new SpeechCallback(){
                @Override
                public void onSpeechEnd(String text) {
                    // The engine reports every utterance that ends; only the countdown text's
                    // ending is forwarded.
                    if (TextMatcher.matches(text, getCountdownText(context))){
                        callback.onSpeechEnd(text);
                    }
                }
            });
        }
    }

    public void onProgress(Context context, int progress, int max, boolean show, TextView view) {
    }

    public void onStepProgress(Context context, int progress, boolean show, boolean timer, boolean last, ProgressCallback callback) {
    }

    public void onSpeakTick(Context context, int progress, boolean hideControl, boolean switchSide) {
    }

    public void speakStart(final Context context, final boolean speakGO) {
        // Uses checkText, so the start tip can follow the intro.
        speakIntro(context, speakGO, true);
    }

    public void speakIntro(final Context context, final boolean speakGO, final boolean checkText) {
        try {
            final TtsManager ttsManager = TtsManager.instance;
            if (ttsManager.isMuted(context)) {
                return;
            }

            final SpeechCallback callback = new SpeechCallback() {
                @Override
                public void onSpeechEnd(String text) {
                    if (text == null) return;
                    // With checkText, once the last announced item ends, the start tip follows
                    // 1000 ms later, but only when speakGO is set and exercises is not empty.
                    if (checkText) {
                        if (((!state.getCurrentExercise().alternation && TextMatcher.matches(text, state.getCurrentExercise().name))
                                || (state.getCurrentExercise().alternation && TextMatcher.matches(text, getStartText(context))))) {
                            speaking = false;
                            if (!speakGO) {
                                return;
                            }
                            ArrayList<ExerciseVo> exerciseVoiceObjects = state.exercises;
                            if (exerciseVoiceObjects != null && exerciseVoiceObjects.size() > 0) {
                                speakDelayed(context, state.startTip, false, 1000L);
                            }
                        }
                    }
                    // Clears speaking when the last announced item ends: the start text for
                    // alternating exercises, otherwise the exercise name. With checkText, this
                    // repeats the clearing above.
                    if ((state.getCurrentExercise().alternation
                            ? TextMatcher.matches(text, getStartText(context))
                            : TextMatcher.matches(text, state.getCurrentExercise().name))) {
                        speaking = false;
                    }
                    // Once the start tip ends, speaking is cleared and a single space is spoken
                    // without a callback.
                    if (TextMatcher.matches(text, state.startTip)) {
                        speaking = false;
                        TtsManager.instance.speakAndNotify(context, " ", false, null);
                    }
                }
            };

            // Queue order: warmup text, action time, rest text if there is rest, exercise name,
            // and for alternating exercises half the time and then the start text. Only the name
            // and the start text carry the callback. Example: time 30, alternating, queues warmup,
            // 30, name, 15, start text.
            speaking = true;
            ttsManager.speak(context, getWarmupText(context), false);
            ttsManager.speak(context, "" + state.getCurrentAction().time, false);
            if (state.hasRest()) {
                ttsManager.speak(context, getRestText(context), false);
            }
            ttsManager.speakAndNotify(context, state.getCurrentExercise().name, false, callback);
            if (state.getCurrentExercise().alternation) {
                // Integer division, so time 31 announces 15.
                ttsManager.speak(context, (state.getCurrentAction().time / 2) + "", false);
                ttsManager.speakAndNotify(context, getStartText(context), false, callback);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void speakThen(final Context context, final int progress, final DoneCallback callback) {
    }

    public void onCountdown(Context context, int progress, int max, boolean show, boolean timer, boolean speakTimer) {
        // The intro plays at progress max - 1, with the start tip only when max is at least 15.
        // For example, max 10 plays it at 9 without the tip.
        if (progress == max - 1) {
            speakStart(context, max >= 15);
        }

        // Progress 3 and 2 speak the number and play sound 1; progress 1 speaks 1 and plays sound
        // 2. Progress 0 gets nothing, and anything above 3 gets sound 0.
        if (progress <= 3 && progress > 0) {
            final TtsManager ttsManager = TtsManager.instance;
            if (!ttsManager.isMuted(context)) {
                ttsManager.speak(context, progress + "", false);
            }

            if (progress == 1) {
                playOtherSound(context, 2);
            } else {
                playOtherSound(context, 1);
            }
        }
        if (progress > 3) {
            playOtherSound(context, 0);
        }
    }

    public void onReset(final Context context) {
    }

    public void onSpeakEnd(final Context context, int progress, int max, boolean hideType, boolean showSound, boolean specialType) {
    }

    public void onStateChange(Context context, boolean fromSide2ToSide1) {
    }

    public void speakDelayed(final Context context, final String speakText, final boolean replace, final long delayMillis) {
        // Speaks without the then decoration flag.
        speakTextDelayed(context, speakText, false, replace, delayMillis);
    }

    public void speakTextDelayed(final Context context,
                                 final String txt,
                                 final boolean then,
                                 final boolean replace,
                                 final long delayMillis) {
        // Null or empty text posts nothing, and speaking keeps its current value.
        if (TextUtils.isEmpty(txt)) return;

        try {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // speaking is set when the delayed runnable runs, not when it is posted, so a
                    // prompt dropped by cancelCallbacks never sets it.
                    speaking = true;
                    final String text = decorateText(then, txt);
                    TtsManager.instance.speakItem(context, new SpeechItem(text, 1), replace, new SpeechCallback() {
                        @Override
                        public void onSpeechEnd(String input) {
                            // Only the ending of this exact text clears speaking.
                            if (TextMatcher.matches(input, text)) {
                                speaking = false;
                            }
                        }
                    }, true);
                }
            }, delayMillis);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs when a spoken sequence finishes or is skipped.
     */
    public interface DoneCallback {
        void onDone();
    }

    /**
     * Receives a counted value; StepSpeaker passes its step count.
     */
    public interface ProgressCallback {
        void onProgressValue(int progress);
    }
}
