package sound;

/** Whether the workout screen plays the downloaded recorded voice (set when it prepares its audio). */
public final class AudioSettings {
    public static final Companion Companion = new Companion();
    private static volatile boolean enabled;

    private AudioSettings() {
    }

    public static final class Companion {
        private Companion() {
        }

        public void setEnabled(boolean on) {
            enabled = on;
        }
    }
}
