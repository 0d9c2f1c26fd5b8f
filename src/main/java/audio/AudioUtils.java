package audio;

import debug.DebugConfig;

/**
 * Switches of the recorded voice: in a debug build every spoken prompt is also shown as a toast.
 */
public final class AudioUtils {
    private AudioUtils() {
    }

    public static boolean isToastEnabled() {
        return DebugConfig.isDebug;
    }
}
