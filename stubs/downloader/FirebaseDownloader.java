// Stand-in for the maker's file-download library, which is not served. The library fetched files
// from cloud storage; here the caller passes the full URL (the app builds it from its download
// server setting) and the file is fetched over HTTP on a background thread.
package downloader;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import listener.FileDownloadCallback;

public final class FirebaseDownloader {
    public static final Companion Companion = new Companion();
    private static final FirebaseDownloader INSTANCE = new FirebaseDownloader();

    private final ExecutorService executor = Executors.newFixedThreadPool(2);

    private FirebaseDownloader() {
    }

    /** Java's view of the Kotlin companion that holds the shared downloader. */
    public static final class Companion {
        private Companion() {
        }

        public FirebaseDownloader getInstance() {
            return INSTANCE;
        }
    }

    /**
     * Fetches url into file. The callback hears progress (0-100), then onSuccess(url, fileName) or
     * onFailure(url, fileName, reason). bucket, priority and tag are accepted as the library took
     * them; downloads run in arrival order.
     */
    public void download(String url, File file, String bucket, FileDownloadCallback callback,
                         String fileName, int priority, String tag) {
        executor.execute(() -> {
            try {
                HttpFetcher.fetch(url, file, null, percent -> {
                    if (callback != null) {
                        callback.onProgress(url, percent);
                    }
                });
                if (callback != null) {
                    callback.onSuccess(url, fileName);
                }
            } catch (IOException | RuntimeException e) {
                if (callback != null) {
                    callback.onFailure(url, fileName, String.valueOf(e.getMessage()));
                }
            }
        });
    }
}
