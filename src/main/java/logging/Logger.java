package logging;

import android.util.Log;

/**
 * The app's debug log: lines go to logcat under a tag. The static calls use the default tag;
 * tag(), channel(), forTag() and getLogger() give a logger bound to the tag passed.
 */
public final class Logger {
    private static final String DEFAULT_TAG = "Logger";

    private Logger() {
    }

    public static Tagged tag(String tag) {
        return new Tagged(tag);
    }

    public static Tagged channel(String tag) {
        return tag(tag);
    }

    public static Tagged forTag(String tag) {
        return tag(tag);
    }

    public static Tagged getLogger(String tag) {
        return tag(tag);
    }

    public static void log(String message) {
        Log.i(DEFAULT_TAG, String.valueOf(message));
    }

    public static void debug(String message) {
        Log.d(DEFAULT_TAG, String.valueOf(message));
    }

    public static void info(String message) {
        Log.i(DEFAULT_TAG, String.valueOf(message));
    }

    /** A logger that writes every line under one tag; a null or empty tag falls back to the default. */
    public static final class Tagged {
        private final String tag;

        Tagged(String tag) {
            this.tag = tag == null || tag.isEmpty() ? DEFAULT_TAG : tag;
        }

        public void log(String message) {
            Log.i(tag, String.valueOf(message));
        }

        public void debug(String message) {
            Log.d(tag, String.valueOf(message));
        }

        public void info(String message) {
            Log.i(tag, String.valueOf(message));
        }

        public void error(String message) {
            Log.e(tag, String.valueOf(message));
        }
    }
}
