/*
 * Speaks a summary of the current exercise and reports completion through a DoneCallback.
 * speakThen queues the exercise name and its time, then, depending on the exercise, the rest text,
 * half the time and the start text. The same SpeechCallback is attached to each notifying
 * utterance. handleSpeechEnd compares each finished utterance with the text expected to come last,
 * and on a match it posts the DoneCallback to the handler. When TTS is unavailable or muted, or
 * sound is off, nothing is spoken and the callback runs at once.
 */
package app.home;

import android.content.Context;
import android.text.TextUtils;

import app.data.SharedData;
import app.plan.AppState;
import speech.SpeechCallback;
import app.theme.SpeakerHelper;
import kotlin.jvm.internal.Intrinsics;

public final class ShareTtsPlayer extends SpeakerHelper {
    public ShareTtsPlayer(SharedData sharedData) {
        super(sharedData);
        Intrinsics.checkNotNullParameter(sharedData, "shareData");
    }

    @Override
    public void speakStart(Context context, boolean flag) {
        // Overrides speakStart so that nothing is spoken; only the context null check runs.
        Intrinsics.checkNotNullParameter(context, "context");
    }

    @Override
    protected void playOtherSound(Context context, int type) {
        if (context == null) {
            return;
        }
        // Types 1 to 3 play sound 0, and only while TTS is muted. Any other type, or unmuted TTS,
        // plays nothing.
        if ((type == 1 || type == 2 || type == 3) && com.zj.lib.tts.TtsManager.isMuted()) {
            com.zj.lib.tts.SoundPlayer.instance.play(0);
        }
    }

    @Override
    public void speakPrompt(Context context) {
        if (context == null) {
            return;
        }
        // Plays sound 1 whether or not TTS is muted.
        com.zj.lib.tts.SoundPlayer.instance.play(1);
    }

    @Override
    public void speakThen(final Context context, int index, final SpeakerHelper.DoneCallback doneCallback) {
        // All three conditions must hold for speech. Otherwise control falls to the branch below,
        // which completes immediately.
        if (!com.zj.lib.tts.TtsManager.isUnavailable(context) && !com.zj.lib.tts.TtsManager.isMuted() && AppState.getInstance().isSoundOn) {
            final ShareTtsPlayer shareTtsPlayer = this;
            SpeechCallback speechCallback = new SpeechCallback() {
                @Override
                public final void onSpeechEnd(String str) {
                    ShareTtsPlayer.handleSpeechEnd(shareTtsPlayer, context, doneCallback, str);
                }
            };
            // The name is queued with speak, which takes no callback, so its end never reaches
            // handleSpeechEnd.
            com.zj.lib.tts.TtsManager.getInstance().speak(context, this.state.getCurrentExercise().name, false);
            // The time goes out as a string: 30 becomes "30". handleSpeechEnd rebuilds that same
            // form with "" + time to match it.
            com.zj.lib.tts.TtsManager.getInstance().speakAndNotify(context, String.valueOf(this.state.getCurrentAction().time), false, speechCallback);
            // Queue order is name, time, rest, half time, start. handleSpeechEnd treats the start
            // text as final when alternation is set, else the rest text, else the time.
            if (this.state.hasRest()) {
                com.zj.lib.tts.TtsManager ttsManager = com.zj.lib.tts.TtsManager.getInstance();
                Intrinsics.checkNotNull(context);
                ttsManager.speakAndNotify(context, getRestText(context), false, speechCallback);
            }
            if (this.state.getCurrentExercise().alternation) {
                // Half the time uses integer division, so 45 gives "22". It is queued without a
                // callback.
                com.zj.lib.tts.TtsManager.getInstance().speak(context, String.valueOf(this.state.getCurrentAction().time / 2), false);
                com.zj.lib.tts.TtsManager ttsManager = com.zj.lib.tts.TtsManager.getInstance();
                Intrinsics.checkNotNull(context);
                ttsManager.speakAndNotify(context, getStartText(context), false, speechCallback);
                return;
            }
            return;
        }
        // Reached only when speech is skipped. If doneCallback is null, nothing is reported.
        if (doneCallback != null) {
            doneCallback.onDone();
        }
    }

    // Reports completion once the last queued text has been spoken
    private static final void handleSpeechEnd(final ShareTtsPlayer shareTtsPlayer, final Context context, final SpeakerHelper.DoneCallback doneCallback, final String str) {
        Intrinsics.checkNotNullParameter(shareTtsPlayer, "this$0");
        // A null utterance text cannot be matched against any expected text, so it is ignored.
        if (str == null) {
            return;
        }
        // Holds whenever the exercise alternates. A match with the start text then posts
        // completion and returns.
        if (shareTtsPlayer.state.getCurrentExercise().alternation || (shareTtsPlayer.state.hasRest() && shareTtsPlayer.state.getCurrentExercise().alternation)) {
            Intrinsics.checkNotNull(context);
            if (TextUtils.equals(str, shareTtsPlayer.getStartText(context))) {
                // Posting runs the DoneCallback on the handler's thread instead of the thread that
                // delivered the TTS callback.
                shareTtsPlayer.handler.post(new Runnable() {
                    @Override
                    public final void run() {
                        ShareTtsPlayer.onStartTextSpoken(doneCallback);
                    }
                });
                return;
            }
        }
        // When the action has a rest, a match with the rest text posts completion.
        if (shareTtsPlayer.state.hasRest()) {
            Intrinsics.checkNotNull(context);
            if (TextUtils.equals(str, shareTtsPlayer.getRestText(context))) {
                shareTtsPlayer.handler.post(new Runnable() {
                    @Override
                    public final void run() {
                        ShareTtsPlayer.onRestTextSpoken(doneCallback);
                    }
                });
                return;
            }
        }
        // The time string counts as the end only when there is neither a rest nor alternation.
        // With time 30, the utterance "30" matches.
        if (!shareTtsPlayer.state.hasRest() && !shareTtsPlayer.state.getCurrentExercise().alternation && TextUtils.equals(str, "" + shareTtsPlayer.state.getCurrentAction().time)) {
            shareTtsPlayer.handler.post(new Runnable() {
                @Override
                public final void run() {
                    ShareTtsPlayer.onTimeSpoken(doneCallback);
                }
            });
        }
    }

    /**
     * This helper and the two below it each run the DoneCallback only if it is non-null.
     */
    private static final void onStartTextSpoken(SpeakerHelper.DoneCallback doneCallback) {
        if (doneCallback != null) {
            doneCallback.onDone();
        }
    }

    private static final void onRestTextSpoken(SpeakerHelper.DoneCallback doneCallback) {
        if (doneCallback != null) {
            doneCallback.onDone();
        }
    }

    private static final void onTimeSpoken(SpeakerHelper.DoneCallback doneCallback) {
        if (doneCallback != null) {
            doneCallback.onDone();
        }
    }
}
