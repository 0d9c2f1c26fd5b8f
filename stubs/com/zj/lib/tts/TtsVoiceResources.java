// Stand-in for the maker's text-to-speech library (com.zj.lib.tts), which is not served: the
// recorded voice clips (raw resources) the app registers under fixed indices at start.
package com.zj.lib.tts;

import java.util.HashMap;
import java.util.Map;

/** Index to raw resource id of a recorded voice clip; a later add under an index replaces it. */
public final class TtsVoiceResources {

    public static final TtsVoiceResources INSTANCE = new TtsVoiceResources();

    private final Map<Integer, Integer> resources = new HashMap<>();

    private TtsVoiceResources() {
    }

    public synchronized void addVoiceResource(int index, int rawResId) {
        resources.put(index, rawResId);
    }

    /** The raw resource id under index, or 0 when none was added. */
    public synchronized int getVoiceResource(int index) {
        Integer id = resources.get(index);
        return id == null ? 0 : id;
    }
}
