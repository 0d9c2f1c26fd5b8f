// Stand-in for the maker's voice-tips download library (renamed package), which is not served: the
// download queue. Steps are fetched one at a time on a background thread from the download server
// (download.DownloadServer, a setting; never a fixed address). After each file arrives it is
// checked (HTTP 200 and a non-empty body); a file that fails the check is queued again at the end,
// up to MAX_TRIES times, before the step is reported failed. Callbacks run on the main thread.
package cd;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import appcontext.AppContextHolder;
import dd.DownloadStepInfo;
import download.DownloadServer;
import ed.TipsDownloadHelper;
import tipsdownload.DownloadCallback;
import util.ScaleSettings;

public final class DownloadTracker {
    /** How often one file is fetched before its step fails. */
    public static final int MAX_TRIES = 3;
    private static final ExecutorService QUEUE = Executors.newSingleThreadExecutor();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private DownloadTracker() {
    }

    /** Queues every file of the step (all tips of one action); nobody is told the outcome. */
    public static void trackSingleAction(DownloadStepInfo info) {
        attachCallback(info, null);
    }

    /** Queues every file of the step that is not in place yet and tells callback (may be null). */
    public static void attachCallback(DownloadStepInfo info, DownloadCallback callback) {
        Context context = AppContextHolder.getContext();
        QUEUE.execute(() -> runStep(context, info, callback));
    }

    /** Fetches the base voice data file tips/<voice>/<name>.json. */
    public static void trackBaseData(String name, BaseDataCallback listener, boolean maleVoice) {
        Context context = AppContextHolder.getContext();
        String path = "tips/" + (maleVoice ? "man" : "woman") + "/" + name + ".json";
        QUEUE.execute(() -> {
            String error = fetch(path, new File(context.getFilesDir(), path));
            if (error == null) ScaleSettings.setAudioBaseZipOk(context, maleVoice);
            if (listener != null) {
                MAIN.post(() -> {
                    if (error == null) listener.onComplete();
                    else listener.onFailed(error);
                });
            }
        });
    }

    private static final class Job {
        final String text;
        int tries;

        Job(String text) {
            this.text = text;
        }
    }

    private static void runStep(Context context, DownloadStepInfo info, DownloadCallback callback) {
        Set<String> texts = new LinkedHashSet<>(info.getNames());
        texts.addAll(info.getTips());
        ArrayDeque<Job> queue = new ArrayDeque<>();
        for (String text : texts) {
            if (text != null && !TipsDownloadHelper.isTipDownloaded(context, text, info.isMaleVoice())) {
                queue.add(new Job(text));
            }
        }
        int total = queue.size();
        int done = 0;
        List<String> failed = new ArrayList<>();
        while (!queue.isEmpty()) {
            Job job = queue.poll();
            job.tries++;
            String path = TipsDownloadHelper.relativePath(context, job.text, info.isMaleVoice());
            String error = fetch(path, TipsDownloadHelper.getTipFile(context, job.text, info.isMaleVoice()));
            if (error == null) {
                done++;
                if (callback != null) {
                    String url = DownloadServer.url(path);
                    int progress = done;
                    MAIN.post(() -> callback.onProgress(info.getId(), url, job.text, progress, total));
                }
            } else if (job.tries < MAX_TRIES) {
                queue.add(job);
            } else {
                failed.add(job.text + ": " + error);
            }
        }
        if (callback != null) {
            if (failed.isEmpty()) {
                MAIN.post(() -> callback.onComplete(info.getId()));
            } else {
                String msg = String.join("; ", failed);
                MAIN.post(() -> callback.onFailed(info.getId(), msg));
            }
        }
    }

    /** Fetches base URL + path into target; null when the file is in place, else the reason. */
    static String fetch(String path, File target) {
        File temp = new File(target.getPath() + ".part");
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(DownloadServer.url(path)).openConnection();
            connection.setConnectTimeout(20000);
            connection.setReadTimeout(30000);
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                return "HTTP " + code;
            }
            File parent = target.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(temp)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            }
            if (temp.length() == 0) {
                temp.delete();
                return "empty file";
            }
            if (!temp.renameTo(target)) {
                temp.delete();
                return "cannot move into " + target;
            }
            return null;
        } catch (IOException e) {
            temp.delete();
            return e.toString();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
