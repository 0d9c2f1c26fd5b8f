package paths;

import android.content.Context;

import java.io.File;

/**
 * Where an exercise video lives: on the server at "video/<variant>/<id>.mp4" and on the device at
 * the same path under the app's files directory. needTh picks the variant ("th" or "default").
 */
public final class VideoPathHelper {
    public static final VideoPathHelper INSTANCE = new VideoPathHelper();

    private VideoPathHelper() {
    }

    /** The video's path relative to the server's base and to the local video root. */
    public String getVideoPath(String videoId, boolean needTh) {
        return "video/" + (needTh ? "th" : "default") + "/" + videoId + ".mp4";
    }

    public File getVideoFile(Context context, String videoId, boolean needTh) {
        return new File(context.getFilesDir(), getVideoPath(videoId, needTh));
    }
}
