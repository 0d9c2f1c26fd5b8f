/*
 * Runs WorkoutAudioDownloader against a local HTTP server whose handler can answer the first
 * requests for a path with an empty body, which fails the voice-file check. setUp resets the
 * downloader's cached disk-space result, fakes free space, starts the server and points
 * DownloadServer at it. The callback recorder appends each event to a shared list that awaitEvent
 * polls. One test shows that a single failed fetch is retried and the step completes. The other
 * shows that a file failing every allowed try fails the step, and that the workout screen's
 * tryDownload queues it again.
 */
package com.evvavo.shap.for_.you.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.os.Environment;

import com.sun.net.httpserver.HttpServer;
import com.zjlib.workouthelper.utils.WorkoutConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import appcontext.AppContextHolder;
import cd.DownloadTracker;
import dd.DownloadStepInfo;
import download.DownloadServer;
import ed.TipsDownloadHelper;
import tipsdownload.DownloadCallback;
import workout.WorkoutManager;

@RunWith(RobolectricTestRunner.class)
public class WorkoutAudioDownloaderTest {
    private HttpServer server;
    private Application context;
    /** Requests per path, and how many of the first requests of a path still fail. */
    private final Map<String, AtomicInteger> hits = new ConcurrentHashMap<>();
    private final Map<String, Integer> failFirst = new ConcurrentHashMap<>();
    /**
     * Copy-on-write, so the test thread can stream over the list while the download thread appends
     * callbacks.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        AppContextHolder.init(context);
        // 16 GB partition, 8 GB free: enough room for voice files.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 4_194_304, 2_097_152, 2_097_152);
        java.lang.reflect.Field cache = WorkoutAudioDownloader.class.getDeclaredField("diskSpaceCache");
        cache.setAccessible(true);
        cache.setInt(null, -1); // kept for the process: an earlier test may have had no room
        WorkoutManager.init(context, new WorkoutConfig.Builder().build());
        // Port 0 lets the system pick a free port; the base URL set below reads it back from the
        // bound address.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("localhost"), 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // Counts this request for its path. With failFirst at 1, the first request (n = 1)
            // gets an empty body and the second (n = 2) gets the full one.
            int n = hits.computeIfAbsent(path, p -> new AtomicInteger()).incrementAndGet();
            byte[] body = ("voice " + path).getBytes(StandardCharsets.UTF_8);
            if (n <= failFirst.getOrDefault(path, 0)) {
                body = new byte[0]; // an empty voice file fails the check
            }
            // A length of -1 tells HttpServer that no body follows, which is how the empty failing
            // answer is sent.
            exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        DownloadServer.setBaseUrl(context, "http://localhost:" + server.getAddress().getPort());
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private final DownloadCallback recorder = new DownloadCallback() {
        @Override
        public void onProgress(long downloadId, String url, String fileName, int progress, int total) {
            events.add("progress " + progress + "/" + total);
        }

        @Override
        public void onComplete(long downloadId) {
            events.add("complete " + downloadId);
        }

        @Override
        public void onFailed(long downloadId, String msg) {
            events.add("failed " + downloadId);
        }
    };

    private void awaitEnd() throws InterruptedException {
        awaitEvent("complete", "failed");
    }

    /** Waits for an event starting with one of the prefixes (the downloads run on their own thread). */
    private void awaitEvent(String... prefixes) throws InterruptedException {
        // Polls for up to 200 rounds of 25 ms, about five seconds. Each round idles the main
        // looper so that callbacks posted there run before the events are checked.
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper();
            for (String prefix : prefixes) {
                if (events.stream().anyMatch(e -> e.startsWith(prefix))) return;
            }
            Thread.sleep(25);
        }
        throw new AssertionError("no end of download: " + events);
    }

    private String pathOf(String text) {
        // The server path is the helper's relative path for the text with a leading slash, the key
        // the handler uses for hits and failFirst.
        return "/" + TipsDownloadHelper.relativePath(context, text, false);
    }

    @Test
    public void aVoiceFileThatFailsItsCheckIsFetchedAgainAndTheStepCompletes() throws Exception {
        DownloadStepInfo step = WorkoutAudioDownloader.buildStepInfo(context, 653L, 0, 0,
                WorkoutAudioDownloader.DownloadStep.STEP_NAME_AND_TIP);
        assertNotNull(step);
        // Workout 653, day 0 gives step id 653000, the id the complete event must carry.
        assertEquals(653000L, step.getId());
        String first = step.getNames().get(0);
        failFirst.put(pathOf(first), 1);

        assertNotNull(WorkoutAudioDownloader.loadDownloadInfo(context, 653L, 0, recorder, false));
        awaitEnd();
        assertEquals("complete 653000", events.get(events.size() - 1));
        // There are two requests for the first name: the empty one that failed the check and the
        // retry that passed.
        assertEquals(2, hits.get(pathOf(first)).get());
        assertTrue(TipsDownloadHelper.isStepDownloaded(context, step.getNames(), step.getTips(), false));

        // Everything is in place now: the workout screen's check asks for no download.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // With every file of the step on disk, tryDownload returns false; no callback is passed
        // because nothing starts.
        assertFalse(WorkoutAudioDownloader.INSTANCE.tryDownload(activity, 653L, 0, null));
    }

    @Test
    public void aFileThatKeepsFailingFailsTheStepAndTheCheckQueuesItAgain() throws Exception {
        DownloadStepInfo step = WorkoutAudioDownloader.buildStepInfo(context, 654L, 0, 0,
                WorkoutAudioDownloader.DownloadStep.STEP_NAME_AND_TIP);
        String broken = step.getNames().get(0);
        // Setting failFirst to DownloadTracker.MAX_TRIES makes every try within the limit receive
        // an empty body.
        failFirst.put(pathOf(broken), DownloadTracker.MAX_TRIES);

        WorkoutAudioDownloader.loadDownloadInfo(context, 654L, 0, recorder, false);
        awaitEnd();
        assertEquals("failed 654000", events.get(events.size() - 1));
        // The hit count equals MAX_TRIES, so the downloader stopped at the limit without an extra
        // request.
        assertEquals(DownloadTracker.MAX_TRIES, hits.get(pathOf(broken)).get());
        assertFalse(TipsDownloadHelper.isTipDownloaded(context, broken, false));

        // The check finds the missing file and queues it once more; the server serves it now.
        events.clear();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // (Its answer races the download it starts on another thread, so only the download is checked.)
        WorkoutAudioDownloader.INSTANCE.tryDownload(activity, 654L, 0, recorder);
        awaitEvent("complete 654000");
        // The new request is number MAX_TRIES + 1, beyond failFirst, so the server sends the real
        // body and the file is stored.
        assertEquals(DownloadTracker.MAX_TRIES + 1, hits.get(pathOf(broken)).get());
        assertTrue(TipsDownloadHelper.isTipDownloaded(context, broken, false));
    }
}
