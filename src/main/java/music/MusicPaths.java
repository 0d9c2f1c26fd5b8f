/*
 * Builds local storage locations and remote URLs for music files. Local files live under the app
 * files directory in "music_android", whose directories are created on demand; remote URLs are
 * formed by DownloadServer.url from fixed "music/bgm/" subpaths.
 */
package music;

import android.content.Context;

import java.io.File;

import download.DownloadServer;
import util.FileUtils;

public final class MusicPaths {

    public static final class Paths {

        private Paths() {
        }

        /**
         * Creates the directory and any missing parents when absent and returns its absolute path.
         */
        private final String ensureDir(String path) {
            File file = new File(path);
            if (!file.exists()) {
                file.mkdirs();
            }
            String absolutePath = file.getAbsolutePath();
            return absolutePath;
        }

        public final String getMusicDirPath(Context context) {
            return ensureDir(getInternalMusicPath(context));
        }

        public final String getInternalMusicPath(Context context) {
            return ensureDir(context.getFilesDir() + File.separator + "music_android");
        }

        public final File getMusicDirectory(Context context) {
            File file = new File(getMusicDirPath(context));
            FileUtils.ensureDirectory(file);
            return file;
        }

        public final File getMusicFile(Context context, String name) {
            // The name is appended with "/" and FileUtils.ensureFile runs on the result before it
            // is returned.
            File file = new File(getMusicDirectory(context) + "/" + name);
            FileUtils.ensureFile(file);
            return file;
        }

        /**
         * Covers and downloadable tracks use separate server folders, "cover" and "action";
         * downloads use getActionUrl.
         */
        public final String getCoverUrl(String fileName) {
            return DownloadServer.url("music/bgm/cover/" + fileName);
        }

        public final String getActionUrl(String fileName) {
            return DownloadServer.url("music/bgm/action/" + fileName);
        }
    }

    public static final Paths instance = new Paths();

}
