// Stand-in for the maker's account-sync library (androidx.core.lg, here under a renamed package),
// which is not served: runs the app's sync worker against the cloud store stand-in
// (com.google.firebase.storage in stubs/), so export, merge and upload really run.
package sync;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import androidx.core.lg.sync.SyncStatus;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageException;
import com.google.firebase.storage.StorageReference;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import account.AccountManager;
import i0.SyncFileHelper;
import k0.SyncLogger;
import syncfile.SyncFiles;

/**
 * A run, on one background thread: download the user's zip from the store (none on first sync),
 * unpack it into the remote copies, run the worker, and when it merged anything pack each part
 * (merged copy, else remote copy) into a new zip and upload it. The account's sync status goes
 * 1 (syncing), then 2 (done, with the time) or 3 (failed); callbacks come on the main thread.
 */
public final class SyncScheduler {
    public static final SyncScheduler instance = new SyncScheduler();

    public interface Callback {
        void onStart();

        void onSuccess();

        void onFailure(Exception e);
    }

    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler main = new Handler(Looper.getMainLooper());

    private SyncScheduler() {
    }

    public Future<?> enqueue(Context context, Class<? extends BaseSyncWorker> workerClass, Callback callback) {
        final Context app = context.getApplicationContext();
        AccountManager.setSyncStatus(new SyncStatus(1, System.currentTimeMillis()));
        main.post(callback::onStart);
        return executor.submit(() -> {
            try {
                run(app, workerClass);
                AccountManager.setSyncStatus(new SyncStatus(2, System.currentTimeMillis()));
                main.post(callback::onSuccess);
            } catch (Exception e) {
                SyncLogger.instance.log("sync failed: " + e);
                AccountManager.setSyncStatus(new SyncStatus(3, System.currentTimeMillis()));
                main.post(() -> callback.onFailure(e));
            } finally {
                SyncFlags.instance.setSyncing(false);
            }
        });
    }

    private static void run(Context context, Class<? extends BaseSyncWorker> workerClass) throws Exception {
        StorageReference cloud = FirebaseStorage.getInstance().getReference().child(SyncFileHelper.getStorageZipPath());
        File zip = new File(context.getCacheDir(), "user_data/" + SyncFileHelper.getUserDataFileName());
        File remoteDir = SyncFiles.getRemoteDir(context);
        File mergedDir = SyncFiles.getMergedDir(context);
        clear(remoteDir);
        clear(mergedDir);
        mkdirs(zip.getParentFile());
        mkdirs(remoteDir);

        Task<Void> download = cloud.getFile(zip);
        if (download.isSuccessful()) {
            unzip(zip, remoteDir);
        } else if (!(download.getException() instanceof StorageException)
                || ((StorageException) download.getException()).getErrorCode() != StorageException.ERROR_OBJECT_NOT_FOUND) {
            throw download.getException();
        }

        BaseSyncWorker worker = workerClass.getDeclaredConstructor().newInstance();
        worker.attach(context);
        int changed = worker.doWork();
        SyncLogger.instance.log("sync worker done, changed=" + changed);
        if (changed > 0) {
            zip(zip, remoteDir, mergedDir);
            Tasks.await(cloud.putFile(Uri.fromFile(zip)));
        }
    }

    private static void unzip(File zip, File dir) throws IOException {
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                File out = new File(dir, new File(entry.getName()).getName());
                try (OutputStream os = new FileOutputStream(out)) {
                    copy(in, os);
                }
            }
        }
    }

    /** Each part once: its merged copy when the worker wrote one, else the remote copy. */
    private static void zip(File zip, File remoteDir, File mergedDir) throws IOException {
        java.util.TreeMap<String, File> parts = new java.util.TreeMap<>();
        for (File dir : new File[]{remoteDir, mergedDir}) {
            File[] files = dir.listFiles();
            if (files != null) {
                for (File f : files) {
                    if (f.isFile() && f.length() > 0) {
                        parts.put(f.getName(), f);
                    }
                }
            }
        }
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            for (java.util.Map.Entry<String, File> part : parts.entrySet()) {
                out.putNextEntry(new ZipEntry(part.getKey()));
                try (InputStream in = new FileInputStream(part.getValue())) {
                    copy(in, out);
                }
                out.closeEntry();
            }
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
    }

    private static void clear(File dir) {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
    }

    private static void mkdirs(File dir) throws IOException {
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
    }
}
