/*
 * Adapts a SpeechCallback to the NameListener interface, so each onNameSelected call forwards the
 * name to onSpeechEnd and a null callback drops it. The name must be non-null or the parameter
 * check throws.
 */
package com.evvavo.shap.for_.you.utils;

import listeners.NameListener;

import speech.SpeechCallback;

import kotlin.jvm.internal.Intrinsics;

public final class SpeechResultAdapter implements NameListener {
    final SpeechCallback callback;

    SpeechResultAdapter(SpeechCallback speechCallback) {
        this.callback = speechCallback;
    }

    @Override
    public void onNameSelected(String str) {
        Intrinsics.checkNotNullParameter(str, "name");
        SpeechCallback speechCallback = this.callback;
        if (speechCallback != null) {
            speechCallback.onSpeechEnd(str);
        }
    }
}
