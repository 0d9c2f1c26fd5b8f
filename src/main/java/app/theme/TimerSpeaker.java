/*
 * Voice prompts for a timed exercise, with onProgress called as progress counts up to max. It
 * announces elapsed time at round marks and cues at a quarter and at half of max. It warns seven
 * ticks before the end and counts aloud over the last five. The countdown and tick sounds are
 * skipped while any prompt is flagged as speaking. speakThen hands off to DelayedSpeak to announce
 * the next exercise.
 */
package app.theme;

import android.content.Context;
import android.widget.TextView;
import debug.DebugConfig;
import com.evvavo.shap.for_.you.R;
import speech.SpeechCallback;
import app.data.SharedData;
import com.zj.lib.tts.TtsManager;

public class TimerSpeaker extends SpeakerHelper {
    public TimerSpeaker(SharedData state) {
        super(state);
    }

    @Override
    protected String getCountdownText(final Context context) {
        return context.getString(R.string.tts_timer_countdown_text);
    }

    @Override
    public void onProgress(final Context context, final int progress, final int max, final boolean showReady, final TextView txvProgress) {
        final TtsManager ttsManager = TtsManager.instance;
        if (!ttsManager.isMuted(context)) {
            // Marks fall every 10 under a minute, every 60 under an hour and every 3600 after
            // that, e.g. 10, 20 through 60, then 120. The half point and max are left to the half
            // cue and the final sound.
            if ((progress < 60 && progress % 10 == 0)
                    || (progress < 60 * 60 && progress % 60 == 0)
                    || (progress % (60 * 60) == 0)) {
                if (progress != max / 2
                        && progress != max) {
                    final String text = SpeechText.getTimeText(context, progress);
                    speaking = true;
                    ttsManager.speakAndNotify(context, text, true, new SpeechCallback() {
                        @Override
                        public void onSpeechEnd(String input) {
                            if (TextMatcher.matches(input, text)) {
                                speaking = false;
                            }
                        }
                    });
                }
            }
        }

        // The quarter cue needs max of at least 30 and showReady. Max 60 fires at 15, and max 30
        // fires at 7 through integer division.
        if (progress == max / 4
                && max >= 30
                && showReady
                && !ttsManager.isMuted(context)) {
            speaking = true;
            // When DebugConfig.isDebug is set, the spoken cue is also appended to txvProgress.
            if (DebugConfig.isDebug) {
                txvProgress.setText(txvProgress.getText() + "\n" + getMidText(context));
            }
            ttsManager.speakAndNotify(context, getMidText(context), false, new SpeechCallback() {
                @Override
                public void onSpeechEnd(String input) {
                    if (TextMatcher.matches(input, getMidText(context))) {
                        speaking = false;
                    }
                }
            });
        }
        // The half cue needs max of at least 20: max 20 fires at 10, also playing sound 3.
        if (progress == max / 2
                && max >= 20
                && showReady
                && !ttsManager.isMuted(context)) {
            speaking = true;
            if (DebugConfig.isDebug) {
                txvProgress.setText(txvProgress.getText() + "\n" + getHalfText(context));
            }
            ttsManager.speakAndNotify(context, getHalfText(context), false, new SpeechCallback() {
                @Override
                public void onSpeechEnd(String input) {
                    if (TextMatcher.matches(input, getHalfText(context))) {
                        speaking = false;
                    }
                }
            });

            playOtherSound(context, 3);
        }
        if (!ttsManager.isMuted(context)) {
            // Warning with seven ticks left: max 60 fires at 53.
            if (progress == max - 7) {
                speaking = true;
                final String text = getWarningText(context);
                if (DebugConfig.isDebug) {
                    txvProgress.setText(txvProgress.getText() + "\n" + text);
                }
                ttsManager.speakAndNotify(context, text, true, new SpeechCallback() {
                    @Override
                    public void onSpeechEnd(String input) {
                        if (TextMatcher.matches(input, text)) {
                            speaking = false;
                        }
                    }
                });
            }
        }
        // Skipped whenever speaking is set, including by a prompt started earlier in this same
        // call.
        if (!speaking) {
            // For max 60, progress 55 to 59 speak 5 down to 1 with sound 1, and 60 only plays
            // sound 2; earlier ticks play sound 0.
            if (progress >= max - 5 && progress <= max) {
                if (progress != max) {
                    if (!ttsManager.isMuted(context)) {
                        ttsManager.speak(context, "" + (max - progress), false);
                    }
                    playOtherSound(context, 1);
                } else {
                    //最后一秒
                    playOtherSound(context, 2);
                }
            } else {
                playOtherSound(context, 0);
            }
        }
    }

    @Override
    public void speakThen(final Context context, final int duration, final DoneCallback callback) {
        // Posted on the handler after 20 ms, so cancelCallbacks can still drop it; duration is the
        // seconds DelayedSpeak reads out after the next name.
        handler.postDelayed(new DelayedSpeak(this, context, duration, callback), 20L);
    }

    public String getWarningText(final Context context) {
        return context.getString(R.string.tts_warning_text);
    }

    public String getMidText(final Context context) {
        return context.getString(R.string.tts_mid_text);
    }

    public String getHalfText(final Context context) {
        return context.getString(R.string.tts_half_text);
    }
}
