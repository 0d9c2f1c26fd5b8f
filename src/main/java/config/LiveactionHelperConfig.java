package config;

import android.net.Uri;

import java.util.Map;

import appcontext.AppContextHolder;
import download.DownloadServer;
import paths.VideoPathHelper;

/**
 * Where exercise videos are downloaded from: the download server setting (DownloadServer). Its
 * host is the video download domain, and a video's URL is the server's base plus the video path.
 * There is one server here, so the alternative host is the same one.
 */
public final class LiveactionHelperConfig {
    public static final LiveactionHelperConfig config = new LiveactionHelperConfig();

    private LiveactionHelperConfig() {
    }

    /** The host of the download server, e.g. "localhost"; empty when the setting has none. */
    public String getVideoDownloadDomain() {
        String host = Uri.parse(DownloadServer.getBaseUrl(AppContextHolder.getContext())).getHost();
        return host == null ? "" : host;
    }

    /** Extra request headers for a video download: none. */
    public Map<String, String> getHeader(String videoId, boolean needTh) {
        return null;
    }

    public static boolean useAltHostByDefault() {
        return false;
    }

    public static String buildVideoUrl(String videoId, boolean needTh, boolean useAltHost) {
        return DownloadServer.url(VideoPathHelper.INSTANCE.getVideoPath(videoId, needTh));
    }
}
