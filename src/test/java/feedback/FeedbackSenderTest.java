/*
 * Robolectric test that runs a JDK HttpServer on localhost, points DownloadServer's base URL at it
 * and calls FeedbackSender.sendFeedback. The handler at /tts/feedback keeps the request body and
 * replies with a small JSON body. The body is read only after the server stops, so the test relies
 * on sendFeedback having finished the post by the time it returns. The payload must carry the text
 * under pathlist[0].verifyInfo and the package name under pkg.
 */
package feedback;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import appcontext.AppContextHolder;
import download.DownloadServer;

/** Feedback is posted as JSON to the server the download setting names (a loopback server here). */
@RunWith(RobolectricTestRunner.class)
public class FeedbackSenderTest {
    @Test
    public void feedbackIsPostedToTheConfiguredServer() throws Exception {
        // A one-element array lets the handler lambda store the body, since captured locals must
        // be effectively final.
        String[] received = new String[1];
        // Port 0 lets the system pick a free port, which is read back below to build the base URL.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("localhost"), 0), 0);
        server.createContext("/tts/feedback", exchange -> {
            received[0] = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            byte[] reply = "{\"code\":200}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
        try {
            Context context = RuntimeEnvironment.getApplication();
            AppContextHolder.init(context);
            DownloadServer.setBaseUrl(context, "http://localhost:" + server.getAddress().getPort() + "/");
            FeedbackSender.INSTANCE.sendFeedback("voice is cut off");
        } finally {
            server.stop(0);
        }
        JSONObject payload = new JSONObject(received[0]);
        assertEquals("voice is cut off", payload.getJSONArray("pathlist").getJSONObject(0).getString("verifyInfo"));
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(), payload.getString("pkg"));
    }
}
