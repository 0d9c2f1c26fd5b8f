package appcontext;

import android.content.Context;

/**
 * The application context, set once by the Application's onCreate (init) and read by code that has
 * no context of its own: Java and Kotlin call getContext(), get() or getAppContext(); Kotlin also
 * reads it as AppContextHolder.context.
 */
public final class AppContextHolder {
    public static Context context;

    private AppContextHolder() {
    }

    public static void init(Context ctx) {
        Context app = ctx.getApplicationContext();
        context = app != null ? app : ctx;
    }

    public static Context getContext() {
        return context;
    }

    public static Context get() {
        return context;
    }

    public static Context getAppContext() {
        return context;
    }

    /** The cloud store's bucket, host and folder (files/<folder>/ under the app's files). */
    public static String getBucket() {
        return "for-you-app.appspot.com";
    }

    public static String getHost() {
        return "firebasestorage.googleapis.com";
    }

    public static String getFolder() {
        return "cloud_store";
    }
}
