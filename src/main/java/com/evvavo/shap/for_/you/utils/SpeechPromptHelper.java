/*
 * Speech helper that chooses between the base class's speech and AudioSpeech by the silenced flag,
 * then shows the spoken text as a toast. silenced starts true, which makes isTtsDisabled false and
 * routes speak to AudioSpeech. setSilenced(false) hands speech to the base class instead.
 */
package com.evvavo.shap.for_.you.utils;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.zj.lib.tts.TtsManager;

import speech.SpeechCallback;

import audio.AudioSpeech;
import audio.AudioUtils;

import speaker.BaseSpeechHelper;

import kotlin.jvm.internal.Intrinsics;

public final class SpeechPromptHelper extends BaseSpeechHelper {
    private boolean silenced = true;

    private static final void makeToast(Context context, String str) {
        Intrinsics.checkNotNullParameter(context, "$context");
        Intrinsics.checkNotNullParameter(str, "$text");
        Toast.makeText(context, str, 0).show();
    }

    @Override
    public boolean isTtsDisabled() {
        return !this.silenced;
    }

    @Override
    public void speak(Context context, String str, boolean z, SpeechCallback speechCallback, boolean z2) {
        Intrinsics.checkNotNullParameter(context, "context");
        if (isTtsDisabled()) {
            super.speak(context, str, z, speechCallback, z2);
        } else if (TtsManager.isMuted(context) || TtsManager.isSpeaking() || (!z2 && isSilent(context))) {
            return;
        } else {
            // A null text is sent as an empty string. The callback is wrapped in
            // SpeechResultAdapter, whose onNameSelected forwards to onSpeechEnd.
            AudioSpeech.speak(context, str == null ? "" : str, z, new SpeechResultAdapter(speechCallback), false);
        }
        showToastOnUiThread(context, str == null ? "" : str);
    }

    @Override
    public void shutdown(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        super.shutdown(context);
        AudioSpeech.stop();
    }

    public final void setSilenced(boolean z) {
        this.silenced = z;
    }

    public final void showToastOnUiThread(Context context, String str) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(str, "text");
        // A toast appears only when AudioUtils allows it and the context is an Activity, since
        // runOnUiThread needs one. Other contexts get no toast.
        if (AudioUtils.isToastEnabled() && (context instanceof Activity)) {
            ((Activity) context).runOnUiThread(() -> makeToast(context, str));
        }
    }
}
