// Stand-in for the maker's text-to-speech library (com.zj.lib.tts), which is not served: the
// speak helpers' shared reset, which drops what is still being said of one kind of text (1 the
// coach tips) when an action ends, so its lines do not run on into the next one.
package com.zj.lib.tts;

public class BaseSpeakHelper {
    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {
        }

        public void reset(int type) {
            TtsEngine engine = TtsEngine.peek();
            if (engine != null) {
                engine.stopIfOnly(type);
            }
        }
    }
}
