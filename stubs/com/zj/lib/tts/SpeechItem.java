// Stand-in for the maker's text-to-speech library (com.zj.lib.tts), which is not served:
// one text queued for speaking.
package com.zj.lib.tts;

/**
 * A text to speak and its kind (0 a plain text, 1 a coach tip).
 */
public class SpeechItem {
    public final String text;
    public final int type;

    public SpeechItem(String text, int type) {
        this.text = text;
        this.type = type;
    }
}
