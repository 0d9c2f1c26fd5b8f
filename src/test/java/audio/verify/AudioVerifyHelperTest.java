/*
 * Runs AudioVerifyHelper against a local HttpServer that DownloadServer is pointed at. The server
 * records each body posted to the verify path and answers that "Bad" is spoiled; every other path
 * returns "fresh". Clips are first written as "old <text>" at the paths AudioFileManager gives. A
 * clip that later reads "fresh" was therefore deleted and downloaded again. The test then checks
 * the request body, and that a second check inside the interval sends nothing unless it is forced.
 */
package audio.verify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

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
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import appcontext.AppContextHolder;
import audio.common.AudioFileManager;
import download.DownloadServer;
import filehash.Md5Util;

@RunWith(RobolectricTestRunner.class)
public class AudioVerifyHelperTest {
    private HttpServer server;
    private Application context;
    private final List<String> verifyBodies = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        AppContextHolder.init(context);
        // Port 0 lets the system pick a free port, and a backlog of 0 uses the default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("localhost"), 0), 0);
        // A single handler serves every path; only the verify path is told apart.
        server.createContext("/", exchange -> {
            byte[] body;
            if (exchange.getRequestURI().getPath().equals("/tts/release/md5verify")) {
                verifyBodies.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                // The server finds the clip "Bad" spoiled.
                body = "{\"code\":200,\"data\":\"[{\\\"/tips/woman/en/Bad\\\":\\\"x\\\"}]\"}".getBytes(StandardCharsets.UTF_8);
            } else {
                body = "fresh".getBytes(StandardCharsets.UTF_8);
            }
            // Sends the exact length first; closing the body stream then completes the exchange.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        // The base URL uses the port that was actually bound.
        DownloadServer.setBaseUrl(context, "http://localhost:" + server.getAddress().getPort());
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private File clip(String text) throws Exception {
        // Writes "old <text>" at the path AudioFileManager gives for the text with the flag false,
        // creating the parent folders first.
        File file = AudioFileManager.getAudioFile(context, text, false);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), ("old " + text).getBytes(StandardCharsets.UTF_8));
        return file;
    }

    private static String read(File file) throws Exception {
        // A missing file reads as an empty string, so the polling loop keeps waiting instead of
        // throwing.
        return file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "";
    }

    @Test
    public void aClipTheServerRejectsIsDeletedAndFetchedAgainAndTheIntervalHoldsTheNextCheck() throws Exception {
        File good = clip("Good");
        File bad = clip("Bad");
        // The request should carry the first 16 hex characters of the MD5 of "old Good".
        String goodHash = Md5Util.md5(good).substring(0, 16);

        // "Bad" appears twice and "Missing" has no file on disk.
        AudioVerifyHelper.INSTANCE.doVerify(context, Arrays.asList("Good", "Bad", "Bad", "Missing"), false, "base", false);
        // Polls at most 200 times at 25 ms each, which is about five seconds.
        for (int i = 0; i < 200 && !read(bad).equals("fresh"); i++) Thread.sleep(25);
        assertEquals("fresh", read(bad));
        assertEquals("old Good", read(good));
        assertEquals(1, verifyBodies.size());
        // Each clip in place is sent once with the first 16 hex digits of its MD5; a missing one is not.
        String sent = verifyBodies.get(0);
        // The expected text uses escaped slashes, the way org.json writes "/".
        assertTrue(sent, sent.contains("{\"\\/tips\\/woman\\/en\\/Good\":\"" + goodHash + "\"}"));
        // Splitting on "tips" gives one more piece than there are matches, so "a tips b tips c"
        // counts 2: Good and Bad once each, with the duplicate Bad and Missing left out.
        assertEquals(sent, 2, sent.split("tips").length - 1);

        // Checked just now: a second check waits out the interval unless forced.
        Thread.sleep(200);
        // This call is not forced and comes inside the interval, so no request is expected.
        AudioVerifyHelper.INSTANCE.doVerify(context, Arrays.asList("Good"), false, "base", false);
        Thread.sleep(300);
        assertEquals(1, verifyBodies.size());
        // Passing true forces a check despite the interval.
        AudioVerifyHelper.INSTANCE.doVerify(context, Arrays.asList("Good"), false, "base", true);
        for (int i = 0; i < 200 && verifyBodies.size() < 2; i++) Thread.sleep(25);
        assertEquals(2, verifyBodies.size());
    }
}
