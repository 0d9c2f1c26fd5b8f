/*
 * Runs a loopback HTTP server that records every requested path and answers each with "ID3 "
 * followed by that path. It points DownloadServer at the server, registers free disk space and
 * opens LWActionIntroActivity for day index 2 of plan 653. It then polls until TipsDownloadHelper
 * reports that day's name-and-tip step as downloaded. Each .mp3 under files/tips must hold exactly
 * the body served for its own path, with one file per request. After each test the server is
 * stopped, the disk-space answer reset and the watchdog threads interrupted.
 */
package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;

import com.evvavo.shap.for_.you.activity.LWActionIntroActivity;
import com.evvavo.shap.for_.you.utils.WorkoutAudioDownloader;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import dd.DownloadStepInfo;
import download.DownloadServer;
import ed.TipsDownloadHelper;
import workout.WorkoutData2;
import workout.WorkoutListData;

/** Job 23: opening a plan day's intro downloads that day's voice files from the (loopback) voice server. */
@RunWith(RobolectricTestRunner.class)
public class VoiceDownloadJobTest {
    private HttpServer server;

    /** The downloader keeps its disk-space answer for the process; each test starts it afresh. */
    private static void forgetDiskSpace() throws Exception {
        // Resets the static diskSpaceCache to -1 by reflection; the test calls this after
        // registering StatFs, so the downloader measures the space afresh instead of reusing an
        // answer from an earlier test.
        java.lang.reflect.Field cache = WorkoutAudioDownloader.class.getDeclaredField("diskSpaceCache");
        cache.setAccessible(true);
        cache.setInt(null, -1);
    }

    @After
    public void putBack() throws Exception {
        server.stop(0);
        forgetDiskSpace();
        SettingsTab.stopWatchdogs();
    }

    private static List<File> voiceFiles(File dir) {
        // A missing directory yields an empty list, so the size check fails instead of Files.walk
        // throwing.
        if (!dir.exists()) return List.of();
        try (Stream<java.nio.file.Path> all = Files.walk(dir.toPath())) {
            return all.map(java.nio.file.Path::toFile).filter(f -> f.getName().endsWith(".mp3")).collect(Collectors.toList());
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void introOfADayFetchesItsVoiceFiles() throws Exception {
        List<String> asked = new CopyOnWriteArrayList<>();
        // Port 0 lets the system choose a free loopback port, which is read back through
        // getAddress when the base URL is built.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            asked.add(exchange.getRequestURI().getPath());
            // The body echoes the request path, so a request for /tips/a.mp3 returns "ID3
            // /tips/a.mp3", and each stored file shows which request filled it.
            byte[] clip = ("ID3 " + exchange.getRequestURI().getPath()).getBytes();
            exchange.sendResponseHeaders(200, clip.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(clip);
            }
        });
        server.start();
        Application app = RuntimeEnvironment.getApplication();
        // a device with room to spare (Robolectric reports no free space)
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000000, 500000, 500000);
        forgetDiskSpace();
        DownloadServer.setBaseUrl(app, "http://localhost:" + server.getAddress().getPort() + "/");

        WorkoutData2 day = new WorkoutData2();
        day.setWorkoutId(653);
        day.setDay(2);
        day.setName("Day 3");
        WorkoutListData list = new WorkoutListData();
        list.workoutDataList.add(day);
        Robolectric.buildActivity(LWActionIntroActivity.class, new Intent(app, LWActionIntroActivity.class)
                .putExtra("workout_data", list).putExtra("positionInWorkoutList", 0)).setup();

        DownloadStepInfo step = WorkoutAudioDownloader.buildStepInfo(app, 653, 2, 0, WorkoutAudioDownloader.DownloadStep.STEP_NAME_AND_TIP);
        // await polls up to 200 times at 50 ms intervals, about 10 s in total; the assertion after
        // it fails if the step never finished.
        SettingsTab.await(() -> TipsDownloadHelper.isStepDownloaded(app, step.getNames(), step.getTips(), false));
        assertTrue(TipsDownloadHelper.isStepDownloaded(app, step.getNames(), step.getTips(), false));
        List<File> files = voiceFiles(new File(app.getFilesDir(), "tips"));
        assertTrue(files.size() > 1);
        // Equal counts mean one stored file per request served, with none fetched twice and none
        // left unwritten.
        assertEquals(asked.size(), files.size());
        for (File f : files) {
            // Relativizing against the files directory turns files/tips/x.mp3 into tips/x.mp3, so
            // the check requires that the URL path mirrors where the file was stored.
            assertEquals("ID3 /" + app.getFilesDir().toPath().relativize(f.toPath()), new String(Files.readAllBytes(f.toPath())));
        }
    }
}
