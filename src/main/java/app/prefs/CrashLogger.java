/*
 * Appends timestamped text entries to a crash.log file in the app's log directory, using a
 * background thread pool. writeLog hands each entry to the executor. The task takes the class lock
 * and calls getLogFile, whose call to prepareLogFile deletes the file once it passes 1000 KB and
 * creates it when absent. The task then appends a CRLF, the timestamp, "-->" and the text.
 * isLoggingEnabled gates both paths and returns true here. The static executor is shared state:
 * shutdownExecutor stops it and sets it to null, and the next writeLog builds a new one through
 * ensureExecutor.
 */
package app.prefs;

import android.content.Context;
import android.text.format.Time;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CrashLogger {

    /**
     * Created when the class loads; shutdownExecutor sets it to null and ensureExecutor rebuilds
     * it on the next write.
     */
    private static ExecutorService executor = Executors.newCachedThreadPool();

    private static void ensureExecutor() {
        if (executor == null) {
            executor = Executors.newCachedThreadPool();
        }
    }

    public static void prepareLogFile(Context context) throws IOException {
        if (!isLoggingEnabled(context)) {
            return;
        }
        File file = new File(StorageDirs.getLogDir(context) + "/crash.log");
        if (file.exists()) {
            FileInputStream inputStream = new FileInputStream(file);
            // On a freshly opened FileInputStream, available() gives the remaining byte count,
            // which is taken here as the file length.
            int size = inputStream.available();
            inputStream.close();

            double kb = size / 1024d;
            // For example, 1,100,000 bytes is about 1074 KB, so the file is deleted and recreated
            // empty; 500,000 bytes is about 488 KB, so the method returns and keeps the file.
            if (kb > 1000) {
                file.delete();
            } else {
                return;
            }
        }
        // Reached only when the file was missing or was just deleted.
        file.createNewFile();
    }

    public static boolean isLoggingEnabled(Context context) {
        // 默认开启log
        return true;
    }

    /**
     * The class lock here covers only scheduling; the actual write runs later on a pool thread.
     */
    public static synchronized void writeLog(final Context context, final String log) {
        if (!isLoggingEnabled(context)) {
            return;
        }
        ensureExecutor();
        // An entry submitted after the pool has shut down is dropped without any error.
        if (executor.isShutdown()) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // The same class lock serializes pool threads, so one entry's size check and
                // append finish before the next entry starts and the bytes never interleave.
                synchronized (CrashLogger.class) {
                    FileOutputStream fileOutputStream = null;
                    try {
                        File file = getLogFile(context);
                        // Each entry starts with CRLF, so the result is "\r\n<timestamp>--><text>"
                        // and the file's first line is blank.
                        String time = "\r\n" + currentTimestamp() + "-->";
                        fileOutputStream = new FileOutputStream(file, true);
                        fileOutputStream.write(time.getBytes());
                        fileOutputStream.write(log.getBytes());
                        fileOutputStream.flush();

                    } catch (Exception e) {
                        // On failure the entry is lost and only a stack trace is printed; the
                        // caller never learns of it.
                        e.printStackTrace();
                    } finally {
                        if (fileOutputStream != null) {
                            try {
                                fileOutputStream.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Fields are not zero-padded, and the month gets +1 because Time.month counts from 0. For
     * example, month index 2, day 3, 9:05:07 renders as "...-3-3 9:5:7".
     */
    public static String currentTimestamp() {
        Time time = new Time();
        time.setToNow();
        StringBuilder sb = new StringBuilder();
        sb.append(time.year).append("-")
                .append(time.month + 1).append("-")
                .append(time.monthDay).append(" ")
                .append(time.hour).append(":")
                .append(time.minute).append(":")
                .append(time.second);
        return sb.toString();
    }

    /**
     * The size check runs before every write; an IOException is only printed, and the File is
     * returned either way.
     */
    public static File getLogFile(Context context) {
        try {
            prepareLogFile(context);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return new File(StorageDirs.getLogDir(context) + "/crash.log");
    }

    /**
     * Tasks already queued still run; a later writeLog starts a fresh pool.
     */
    public static void shutdownExecutor() {
        if (executor != null) {
            executor.shutdown();
            executor = null;
        }
    }
}
