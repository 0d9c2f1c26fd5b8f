package download;

import android.content.Context;
import android.content.SharedPreferences;

import appcontext.AppContextHolder;

/**
 * The base URL of the server that serves downloads (music, videos) and takes feedback. It is a
 * setting, kept in preferences, pointing at this machine unless set otherwise; every download URL
 * is this base plus a path, e.g. base "http://localhost:8080/" and path "music/a.mp3".
 */
public final class DownloadServer {
    private static final String FILE = "download_server";
    private static final String KEY_BASE_URL = "base_url";
    /** This machine, by name (no fixed address). */
    public static final String DEFAULT_BASE_URL = "http://localhost:8080/";

    private DownloadServer() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    /** The base URL, always ending in "/". */
    public static String getBaseUrl(Context context) {
        String base = prefs(context).getString(KEY_BASE_URL, DEFAULT_BASE_URL);
        if (base == null || base.isEmpty()) {
            base = DEFAULT_BASE_URL;
        }
        return base.endsWith("/") ? base : base + "/";
    }

    public static void setBaseUrl(Context context, String baseUrl) {
        prefs(context).edit().putString(KEY_BASE_URL, baseUrl).apply();
    }

    /** The base URL plus path (a leading "/" of path is dropped). */
    public static String url(String path) {
        String relative = path.startsWith("/") ? path.substring(1) : path;
        return getBaseUrl(AppContextHolder.getContext()) + relative;
    }
}
