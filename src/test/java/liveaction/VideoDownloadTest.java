/*
 * Checks that exercise video downloads build their missions from the download server's base URL
 * and save served files. A loopback HttpServer on a free port serves one video path, and its base
 * URL is set before each test. A mission for one served id and one unserved id must report one
 * item success and then a mission failure. Only the served file may be left complete on disk.
 */
package liveaction;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import appcontext.AppContextHolder;
import download.DownloadServer;
import download.DownloadUtils;
import listener.DownloadCallback;
import mission.DownloadMission;

/** Exercise videos come from the download server (a loopback HTTP server here). */
@RunWith(RobolectricTestRunner.class)
public class VideoDownloadTest {
    /**
     * The bytes served for id 7 and compared with the downloaded file's contents.
     */
    private static final byte[] VIDEO = {0, 0, 0, 24, 'f', 't', 'y', 'p'};
    private HttpServer server;
    private Context context;

    @Before
    public void serve() throws Exception {
        // Port 0 lets the system choose a free port, which is read back when the base URL is
        // built.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("localhost"), 0), 0);
        // Only this path has a handler; HttpServer answers any other path with 404, so id 8 fails.
        server.createContext("/video/default/7.mp4", exchange -> {
            // The content length equals the array length, so the client reads exactly these bytes.
            exchange.sendResponseHeaders(200, VIDEO.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(VIDEO);
            }
        });
        server.start();
        context = RuntimeEnvironment.getApplication();
        AppContextHolder.init(context);
        // The base URL ends in a slash; the URL check below shows the mission path is joined
        // without doubling it.
        DownloadServer.setBaseUrl(context, "http://localhost:" + server.getAddress().getPort() + "/");
    }

    @After
    public void stop() {
        server.stop(0);
    }

    @Test
    public void videosComeFromTheServerAndAMissingOneFailsTheMission() throws Exception {
        // "007" is file 007 locally but id 7 on the server; 8 is not served.
        List<DownloadMission> missions = VideoDownloadHelper.INSTANCE.buildDownloadItems(List.of("007", "8"), false, false);
        assertEquals("http://localhost:" + server.getAddress().getPort() + "/video/default/7.mp4", missions.get(0).getUrl());
        assertEquals("007_video", missions.get(0).getName());
        // Nothing has been fetched yet, so the missions are not all downloaded.
        assertFalse(DownloadUtils.areAllDownloaded(missions));

        // Released by either mission callback, so the wait ends on success or failure.
        CountDownLatch done = new CountDownLatch(1);
        String[] outcome = new String[1];
        // 42 is the mission id passed to every callback.
        VideoDownloadHelper.downloadVideos(42L, List.of("007", "8"), false, new DownloadCallback() {
            @Override
            public void onItemSuccess(long id, String url, String fileName, int totalCount, int successCount) {
                outcome[0] = fileName + " " + successCount + "/" + totalCount;
            }

            @Override
            public void onMissionFail(long id, String msg) {
                outcome[0] += " failed";
                done.countDown();
            }

            @Override
            public void onMissionSuccess(long id) {
                done.countDown();
            }
        }, false);
        // Gives the loopback download at most ten seconds.
        assertTrue(done.await(10, TimeUnit.SECONDS));
        // One success out of two items, followed by the failure suffix, shows id 7 arrived and id
        // 8 failed the mission.
        assertEquals("007_video 1/2 failed", outcome[0]);
        File video = missions.get(0).getFile();
        assertArrayEquals(VIDEO, Files.readAllBytes(video.toPath()));
        assertTrue(DownloadUtils.isDownloadComplete(video));
        // The file for the unserved id must not count as complete.
        assertFalse(DownloadUtils.isDownloadComplete(missions.get(1).getFile()));
    }
}
