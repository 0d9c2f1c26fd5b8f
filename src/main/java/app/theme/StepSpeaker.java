/*
 * Voice prompts for a counted exercise, where the current action's time serves as the target
 * count. onStepProgress counts one step every four progress ticks and announces each step.
 * onSpeakTick handles timed progress with a midpoint hint and a spoken 3, 2, 1. Both start the
 * intro without warmup text at progress 1. The public stepCount keeps growing across calls, and
 * nothing in this class resets it.
 */
package app.theme;

import android.content.Context;
import com.evvavo.shap.for_.you.R;
import speech.SpeechCallback;
import app.data.SharedData;
import com.zj.lib.tts.TtsManager;

public class StepSpeaker extends SpeakerHelper {
    public int stepCount;

    public StepSpeaker(SharedData state) {
        super(state);
    }

    @Override
    protected String getWarmupText(final Context context) {
        // Empty text, so the intro speaks no warmup phrase.
        return "";
    }

    @Override
    public void onStepProgress(Context context, int progress, boolean countStep, boolean showTimer, boolean timer, ProgressCallback callback) {
        // The intro starts at progress 1, and its last flag is passed as speakGO, so the start tip
        // follows only when that flag is set.
        if (progress == 1) {
            speakStartNoAnnounce(context, timer);
        }
        if (countStep) {
            onStepCounted(context, progress, showTimer, timer, callback);
        } else {
            onStepNoCount(context, progress, showTimer, timer);
        }
    }

    @Override
    public void onSpeakTick(Context context, int progress, boolean hideControl, boolean switchSide) {
        // The action's time, not the SharedData field of the same name.
        final int state = this.state.getCurrentAction().time;

        if (progress == 1) {
            speakStartNoAnnounce(context, switchSide);
        }

        // The midpoint hint is given only for times of 30 or more. Time 30 fires at progress 16,
        // and time 31 also fires at 16 through integer division.
        if (progress == state / 2 + 1 && state >= 30) {
            final TtsManager ttsManager = TtsManager.instance;
            if (!ttsManager.isMuted(context)) {
                speaking = true;
                ttsManager.speakAndNotify(context, getStartHintText(context), false, new SpeechCallback() {
                    @Override
                    public void onSpeechEnd(final String input) {
                        if (TextMatcher.matches(input, getStartHintText(context))) {
                            speaking = false;
                        }
                    }
                });
            }

            playOtherSound(context, 3);
        }

        // With switchSide and a time of at least 15, the action tip is spoken at progress 7.
        if (state >= 15 && progress == 7 && switchSide) {
            speakDelayed(context, this.state.actionTip, false, 0);
        }

        // The last three ticks speak a descending count. Time 20 speaks 3, 2, 1 at progress 18,
        // 19, 20, with sound 1 and then sound 2 on the last. Earlier ticks play sound 0, and ticks
        // past time play nothing.
        if (progress > state - 3 && progress <= state) {
            final TtsManager ttsManager = TtsManager.instance;
            if (!ttsManager.isMuted(context)) {
                ttsManager.speak(context, "" + (state - progress + 1), false);
            }
            if (progress == state) {
                playOtherSound(context, 2);
            } else {
                playOtherSound(context, 1);
            }
        } else if (progress <= state) {
            playOtherSound(context, 0);
        }
    }

    @Override
    public void speakThen(final Context context, final int progress, final DoneCallback callback) {
        // Nothing is spoken; the callback runs at once.
        if (callback != null) callback.onDone();
    }

    protected String getStartHintText(final Context context) {
        return context.getString(R.string.tts_start_hint_text);
    }

    protected void speakStepCount(final Context context, final int progress) {
        final TtsManager ttsManager = TtsManager.instance;
        // The progress argument is unused; the spoken number is the stepCount field.
        ttsManager.speak(context, "" + stepCount, true);
    }

    public void speakStartNoAnnounce(final Context context, final boolean then) {
        speakIntro(context, then, false);
    }

    protected void onStepCounted(final Context context, final int progress,
                                 final boolean hideSound, final boolean timer, final ProgressCallback callback) {
        final int state = this.state.getCurrentAction().time;
        // Progress 1, 5, 9 and so on each add one step. For time 10, step 10 is reached at
        // progress 37.
        if (progress % 4 == 1) {
            stepCount++;

            if (callback != null) callback.onProgressValue(stepCount);

            // From step time + 1 on, the callback still receives the value, but nothing is played
            // or spoken.
            if (stepCount >= state + 1) {
                return;
            }

            final TtsManager ttsManager = TtsManager.instance;
            // While another prompt is speaking, the step is counted silently. Otherwise, for time
            // 10, step 10 plays sound 2, steps 7 to 9 play sound 1 and lower steps play sound 0.
            if (!speaking) {
                if (stepCount == state) {
                    playOtherSound(context, 2);
                } else if (stepCount >= state - 3) {
                    playOtherSound(context, 1);
                } else {
                    playOtherSound(context, 0);
                }
                if (!ttsManager.isMuted(context)) {
                    speakStepCount(context, stepCount);
                }
            }
        }
        // hideSound and timer here carry onStepProgress's showTimer and timer flags.
        if (state >= 4 && progress == 7 && hideSound && timer) {
            speakDelayed(context, this.state.actionTip, false, 0);
        }
    }

    protected void onStepNoCount(final Context context, final int progress,
                                 final boolean hideSound, final boolean timer) {
        // Without counting, only the action tip at progress 7 is spoken, and with replace set.
        if (hideSound && timer) {
            if (progress == 7) {
                speakDelayed(context, state.actionTip, true, 0);
            }
        }
    }

}
