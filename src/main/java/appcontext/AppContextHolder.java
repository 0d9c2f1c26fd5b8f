package appcontext;

import android.content.Context;

/**
 * Keeps the application context for code that has no context of its own (language list, data
 * sync, preference stores). The Application hands itself to init() once at start; before that
 * every getter returns null.
 */
public final class AppContextHolder {
    private static Context context;

    private AppContextHolder() {
    }

    /** Stores the application context of the context passed (never an activity). */
    public static void init(Context ctx) {
        if (ctx == null) {
            return;
        }
        Context app = ctx.getApplicationContext();
        context = app != null ? app : ctx;
    }

    public static Context getContext() {
        return context;
    }

    public static Context getAppContext() {
        return context;
    }

    public static Context get() {
        return context;
    }
}
