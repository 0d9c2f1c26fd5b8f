// Stand-in for the maker's text-to-speech library (com.zj.lib.tts), which is not served: its
// listener for the end of one spoken text, under the renamed package the callers import.
package speech;

/**
 * Told when a text handed to the TTS library has been spoken.
 */
public interface SpeechCallback {
    /** Called on the main thread with the text that has just finished. */
    void onSpeechEnd(String text);
}
