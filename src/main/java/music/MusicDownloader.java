/*
 * Downloads music files by id into app storage and tracks, per id, whether a transfer is running,
 * its last progress and one listener. download skips ids MusicPrefs already marks as downloaded,
 * records the id in downloadingIds, registers the listener and hands the transfer to
 * FirebaseDownloader, whose callback updates progressMap, marks success in MusicPrefs and posts
 * the result. Listener calls are posted to the main looper through postProgress and postResult,
 * and dispatchResult drops the listener once the result is delivered. preload instead batches all
 * missing ids into one MissionScheduler mission with no listeners.
 */
package music;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import theme.AppDebugConfig;
import downloader.FirebaseDownloader;
import downloader.MissionScheduler;
import kotlin.collections.CollectionsKt;
import listener.DownloadCallback;
import listener.FileDownloadCallback;
import mission.DownloadMission;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 音乐下载器：管理下载任务、下载进度与下载回调
 */
public final class MusicDownloader {

    public interface MusicDownloadListener {
        void onProgress(String id, int progress);

        void onSuccess(String id);

        void onFailure(String id);
    }

    /**
     * All state lives in static fields, so every instance method works on the same shared maps and
     * list.
     */
    public static final MusicDownloader instance = new MusicDownloader();

    /**
     * One listener per id: registering again for the same id replaces the previous listener, and
     * the entry is removed after the result is dispatched.
     */
    private static final ConcurrentHashMap<String, MusicDownloadListener> listeners =
            new ConcurrentHashMap<>(new LinkedHashMap<String, MusicDownloadListener>());
    /**
     * Last reported percent per running download; the entry is removed on both success and
     * failure, so getProgress then returns -1.
     */
    private static final ConcurrentHashMap<String, Integer> progressMap =
            new ConcurrentHashMap<>(new LinkedHashMap<String, Integer>());
    /**
     * Ids whose transfer has started and not yet finished; download uses it to refuse a second
     * transfer of the same id.
     */
    private static final List<String> downloadingIds = new ArrayList<>();

    private MusicDownloader() {
    }

    /**
     * Returns the shared map itself, so callers read live values rather than a snapshot.
     */
    public static final ConcurrentHashMap<String, Integer> getProgressMap() {
        return progressMap;
    }

    public static final List<String> getDownloadingIds() {
        return downloadingIds;
    }

    /**
     * Returns true only when the id is already marked downloaded; otherwise returns false and the
     * outcome arrives later through the listener.
     */
    @SuppressLint("CheckResult")
    public static final boolean download(Context context, String storagePath, File downloadFile,
                                         String id, MusicDownloadListener listener) {
        // The check relies on the MusicPrefs flag alone, not on whether the file still exists.
        if (MusicPrefs.isDownloaded(context, id)) {
            return true;
        }

        // A duplicate request does not register its listener, so only the first caller's listener
        // hears about this download.
        if (downloadingIds.contains(id)) {
            VideoLogger.debug("文件 " + id + " 的下载任务正在进行……");
            return false;
        }

        downloadingIds.add(id);
        VideoLogger.debug("从firebase目录 (" + storagePath + ") 进行下载");
        VideoLogger.reportEvent("音乐开始下载", id);
        System.currentTimeMillis();
        // The listener is registered before the 0 progress is posted, so the posted dispatch finds
        // it and reports the start.
        instance.registerListener(id, listener);
        instance.postProgress(id, 0);

        FirebaseDownloader.Companion.getInstance().download(storagePath, downloadFile, "", new FileDownloadCallback() {
            private static final void showSuccessToast(Context toastContext, String toastId) {
                Toast.makeText(toastContext, toastId + " 下载成功！" + toastId, 0).show();
            }

            @Override
            public void onProgress(String fbUrl, int progress) {
                VideoLogger.debug("progress====" + progress);
                // Progress goes both to the listener (via the main looper) and into progressMap
                // for polling with getProgress.
                instance.postProgress(id, progress);
                progressMap.put(id, Integer.valueOf(progress));
            }

            @Override
            public void onSuccess(String fbUrl, String fileName) {
                progressMap.remove(id);
                VideoLogger.debug("下载成功！" + id);
                // The toast appears only in debug builds and only when the context is an Activity;
                // runOnUiThread shows it on the UI thread whichever thread runs this callback.
                if (AppDebugConfig.isDebug() && (context instanceof Activity)) {
                    Context context2 = context;
                    ((Activity) context2)
                            .runOnUiThread(() -> showSuccessToast(context2, id));
                }
                VideoLogger.reportEvent("音乐下载成功", "");
                // The id leaves downloadingIds and is marked downloaded before the posted result
                // runs, so a download call made from the listener's onSuccess returns true at
                // once.
                downloadingIds.remove(id);
                MusicPrefs.markDownloaded(context, id);
                instance.postResult(id, true);
            }

            @Override
            public void onFailure(String fbUrl, String fileName, String reason) {
                // Mask 2 makes VideoLogger log this error without a throwable.
                VideoLogger.error("下载失败 " + id, null, 2, null);
                VideoLogger.reportEvent("音乐下载失败", fileName + " " + reason);
                downloadingIds.remove(id);
                // Failure does not set the downloaded flag, so a later download call starts a new
                // transfer.
                instance.postResult(id, false);
                progressMap.remove(id);
            }
        }, id, 20, "MusicDownload");
        return false;
    }

    @SuppressLint("CheckResult")
    public static final boolean downloadById(Context context, String id, MusicDownloadListener listener) {
        MusicPaths.Paths paths = MusicPaths.instance;
        String storagePath = paths.getActionUrl(id);
        File downloadFile = paths.getMusicFile(context, id);
        return download(context, storagePath, downloadFile, id, listener);
    }

    @SuppressLint("CheckResult")
    public static final void preload(Context context, List<String> ids) {
        List<DownloadMission> missions = new ArrayList<>();
        Iterator<String> it = ids.iterator();
        while (it.hasNext()) {
            String id = (String) it.next();
            if (MusicPrefs.isDownloaded(context, id)) {
                continue;
            } else {
                MusicPaths.Paths paths = MusicPaths.instance;
                String url = paths.getActionUrl(id);
                File file = paths.getMusicFile(context, id);
                missions.add(new DownloadMission(url, file, null, id, 20, 4, null));
            }
        }
        VideoLogger.debug("音乐文件开始预加载" + missions.size());
        // The current time in milliseconds serves as the mission id reported back to the
        // callbacks.
        MissionScheduler.Companion.getInstance().startMission(System.currentTimeMillis(), missions, new DownloadCallback() {
            @Override
            public void onItemSuccess(long id, String fbUrl, String fileName, int totalCount, int successCount) {
                // The callback's fileName is used as the MusicPrefs key.
                MusicPrefs.markDownloaded(context, fileName);
                MusicSettings settings = MusicSettings.instance;
                // Only the first file finished while no music is selected becomes the selection;
                // later successes see a non-empty value and leave it alone.
                if (TextUtils.isEmpty(settings.getSelectedMusic2())) {
                    VideoLogger.debug("设置默认选中音乐 " + fileName);
                    settings.setSelectedMusic(fileName);
                }
            }

            @Override
            public void onMissionFail(long id, String msg) {
                VideoLogger.reportEvent("music preload fail", "msg=" + msg + ",missionId=" + id);
            }

            @Override
            public void onMissionSuccess(long id) {
                VideoLogger.reportEvent("music preload success", "missionId=" + id);
            }
        }, "MusicDownload");
    }

    /**
     * Runs on the main thread; progress for an id without a listener is dropped.
     */
    private static final void dispatchProgress(String id, int progress) {
        MusicDownloadListener listener = listeners.get(id);
        if (listener != null) {
            listener.onProgress(id, progress);
        }
    }

    private static final void dispatchResult(boolean success, String id) {
        if (success) {
            MusicDownloadListener listener = listeners.get(id);
            if (listener != null) {
                listener.onSuccess(id);
            }
        } else {
            MusicDownloadListener listener2 = listeners.get(id);
            if (listener2 != null) {
                listener2.onFailure(id);
            }
        }
        // Removed after either outcome, so progress posted later for this id reaches no listener.
        listeners.remove(id);
    }

    public final void registerListener(String id, MusicDownloadListener listener) {
        listeners.put(id, listener);
    }

    public final int getProgress(String id) {
        Integer progress = progressMap.get(id);
        // -1 covers ids never started, finished or failed.
        return progress == null ? -1 : progress.intValue();
    }

    public final void postProgress(String id, int progress) {
        // A new main-looper Handler per call means every listener callback runs on the main thread
        // in posting order.
        new Handler(Looper.getMainLooper()).post(() -> dispatchProgress(id, progress));
    }

    public final void postResult(String id, boolean success) {
        new Handler(Looper.getMainLooper()).post(() -> dispatchResult(success, id));
    }

    public final void preloadDefaults(Context context) {
        preload(context, CollectionsKt.mutableListOf("yoga_03.mp3", "yoga_05.mp3"));
    }

    /**
     * Running downloads continue; their progress and results simply find no listener.
     */
    public final void clearListeners() {
        listeners.clear();
    }

}
