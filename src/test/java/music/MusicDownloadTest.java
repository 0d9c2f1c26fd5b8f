/*
 * Runs the music downloader against a loopback HTTP server. The server serves two track names
 * under /music/bgm/action/ and answers 404 for any other name. Before each test, DownloadServer is
 * pointed at the server's random port so that download URLs resolve locally, and after each test
 * the server is stopped. Results arrive asynchronously, so await polls and idles the Robolectric
 * main looper between checks, which lets callbacks posted there run. The tests cover a success and
 * a failure, the saved file and download flags, the shipped and Remote Config track lists, and a
 * preloaded track becoming the saved choice.
 */
package music;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import appcontext.AppContextHolder;
import download.DownloadServer;

/** Music files come from the download server (a loopback HTTP server here). */
@RunWith(RobolectricTestRunner.class)
public class MusicDownloadTest {
    private static final byte[] TRACK = "ID3-track-bytes".getBytes(StandardCharsets.UTF_8);

    private HttpServer server;
    private Context context;

    @Before
    public void serve() throws Exception {
        // Port 0 lets the system pick a free port, and a backlog of 0 uses the system default; the
        // real port is read back when the base URL is set.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("localhost"), 0), 0);
        server.createContext("/music/bgm/action/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            if (path.endsWith("/yoga_03.mp3") || path.endsWith("/yoga_05.mp3")) {
                // The declared length matches the body exactly, and try-with-resources closes the
                // body stream, which ends the exchange.
                exchange.sendResponseHeaders(200, TRACK.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(TRACK);
                }
            } else {
                // A length of -1 means the response has no body, so the exchange is closed
                // directly.
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
            }
        });
        server.start();
        context = RuntimeEnvironment.getApplication();
        AppContextHolder.init(context);
        DownloadServer.setBaseUrl(context, "http://localhost:" + server.getAddress().getPort());
    }

    @After
    public void stop() {
        server.stop(0);
    }

    /**
     * Polls for up to 10 seconds, every 20 ms, running pending main-looper tasks on each pass. The
     * final assertion fails with "timed out" if the condition is still false when time runs out.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    @Test
    public void trackDownloadsOnceAndMissingTrackFails() throws Exception {
        List<String> results = new ArrayList<>();
        MusicDownloader.MusicDownloadListener listener = new MusicDownloader.MusicDownloadListener() {
            @Override
            public void onProgress(String id, int progress) {
            }

            @Override
            public void onSuccess(String id) {
                results.add("ok " + id);
            }

            @Override
            public void onFailure(String id) {
                results.add("failed " + id);
            }
        };
        // downloadById returns false for both tracks while neither is on disk, and the last line
        // shows it returns true once a track has been downloaded.
        assertFalse(MusicDownloader.downloadById(context, "yoga_03.mp3", listener));
        assertFalse(MusicDownloader.downloadById(context, "missing.mp3", listener));
        // The two downloads may finish in either order, so the test waits for both callbacks and
        // then checks with contains rather than by index.
        await(() -> results.size() == 2);

        assertTrue(results.contains("ok yoga_03.mp3"));
        assertTrue(results.contains("failed missing.mp3"));
        assertArrayEquals(TRACK, Files.readAllBytes(MusicPaths.instance.getMusicFile(context, "yoga_03.mp3").toPath()));
        assertTrue(MusicPrefs.isDownloaded(context, "yoga_03.mp3"));
        assertFalse(MusicPrefs.isDownloaded(context, "missing.mp3"));
        // No id is left in the in-progress set after both downloads end, including the one that
        // failed.
        assertTrue(MusicDownloader.getDownloadingIds().isEmpty());
        // Once in, the track is not fetched again.
        assertTrue(MusicDownloader.downloadById(context, "yoga_03.mp3", listener));
    }

    @Test
    public void trackListComesFromTheShippedFileUnlessRemoteConfigHasOne() {
        // With no Remote Config value set, the list comes from the shipped data: six entries, the
        // first with duration 182000 and a cover path built from the track name.
        List<com.zaldadex.music_lib.model.MusicData> shipped =
                com.zaldadex.music_lib.data.MusicDataManager.INSTANCE.loadMusicData(context);
        assertEquals(6, shipped.size());
        assertEquals("yoga_03.mp3", shipped.get(0).getMusic());
        assertEquals(182000L, shipped.get(0).getDuration());
        assertTrue(shipped.get(0).getCoverPath().endsWith("/music/bgm/cover/yoga_03.jpg"));

        // A Remote Config default under "music_config" makes loadMusicData parse that JSON
        // instead, so one entry gives a list of one.
        com.google.firebase.remoteconfig.FirebaseRemoteConfig.getInstance().setDefaultsAsync(
                java.util.Map.of("music_config", "[{\"music\": \"remote.mp3\", \"name\": \"R\"}]"));
        try {
            List<com.zaldadex.music_lib.model.MusicData> remote =
                    com.zaldadex.music_lib.data.MusicDataManager.INSTANCE.loadMusicData(context);
            assertEquals(1, remote.size());
            assertEquals("remote.mp3", remote.get(0).getMusic());
        } finally {
            // The defaults are cleared in finally, so a failed assertion still does not leave the
            // remote list in place for later loads.
            com.google.firebase.remoteconfig.FirebaseRemoteConfig.getInstance().setDefaultsAsync(java.util.Map.of());
        }
    }

    @Test
    public void firstPreloadedTrackBecomesTheSavedChoice() throws Exception {
        // The selection is cleared first so that the value seen later can only have come from the
        // preload.
        MusicSettings.instance.setSelectedMusic("");
        // The first id gets a 404 and fails, and the selection ends up as yoga_05.mp3, the id that
        // does download.
        MusicDownloader.preload(context, List.of("missing.mp3", "yoga_05.mp3"));
        await(() -> MusicPrefs.isDownloaded(context, "yoga_05.mp3"));
        // The selection is awaited on its own because it may be set after the downloaded flag
        // turns true.
        await(() -> "yoga_05.mp3".equals(MusicSettings.instance.getSelectedMusic2()));
        assertFalse(MusicPrefs.isDownloaded(context, "missing.mp3"));
        // The choice is persisted in the "music_config" shared preferences under SELECTED_MUSIC,
        // and is not only held in memory.
        assertEquals("yoga_05.mp3", context.getSharedPreferences("music_config", Context.MODE_PRIVATE)
                .getString(config.MusicConfigKeys.SELECTED_MUSIC, null));
    }
}
