package util;

/**
 * Playback of recorded-voice clips: the SoundPool rate, 1 playing them as recorded.
 */
public final class ScaleSettings {
    private ScaleSettings() {
    }

    public static float getPitch() {
        return 1f;
    }
}
