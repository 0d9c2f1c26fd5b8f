/*
 * Holds one Handler bound to the main looper, created once when the class initialises, so code on
 * other threads can post work onto the main thread.
 */
package app.async;

import android.os.Handler;
import android.os.Looper;

final class MainHandler {
    public static final MainHandler INSTANCE;
    private static final Handler handler;

    private MainHandler() {
    }

    static {
        MainHandler mainHandler = new MainHandler();
        INSTANCE = mainHandler;
        handler = new Handler(Looper.getMainLooper());
    }

    public final Handler getHandler() {
        return handler;
    }
}
