/*
 * End hook for DelayedSpeak. When the utterance that ends matches the duration text it was built
 * with, it clears the speaker's speaking flag and runs the done callback if one exists; every
 * other ending is ignored.
 */
package app.theme;

import speech.SpeechCallback;

class DelayedSpeakCallback implements SpeechCallback {
    final DelayedSpeak outer;
    final String text;

    DelayedSpeakCallback(final DelayedSpeak outer,
                         final String text) {
        this.outer = outer;
        this.text = text;
    }

    @Override
    public void onSpeechEnd(final String input) {
        if (TextMatcher.matches(text, input)) {
            outer.speaker.speaking = false;
            if (outer.done != null) {
                outer.done.onDone();
            }
        }
    }
}
