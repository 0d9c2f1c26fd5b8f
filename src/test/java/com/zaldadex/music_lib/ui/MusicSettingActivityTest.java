package com.zaldadex.music_lib.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.function.BooleanSupplier;

import app.ids.ViewIds;
import appcontext.AppContextHolder;
import download.DownloadServer;
import music.MusicPrefs;
import music.MusicSettings;

/** The music screen, opened as the settings open it: tracks come from the download server. */
@RunWith(RobolectricTestRunner.class)
public class MusicSettingActivityTest {
    private HttpServer server;
    private Context context;

    @Before
    public void serve() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("localhost"), 0), 0);
        server.createContext("/music/bgm/action/", exchange -> {
            byte[] body = "track".getBytes();
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        context = RuntimeEnvironment.getApplication();
        AppContextHolder.init(context);
        DownloadServer.setBaseUrl(context, "http://localhost:" + server.getAddress().getPort());
        MusicSettings.instance.setSelectedMusic("");
    }

    @After
    public void stop() {
        server.stop(0);
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    @Test
    public void firstTrackIsFetchedAndChosenThenAPickedTrackIsSaved() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        MusicSettingActivity.Launcher.start(host, 1);
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(MusicSettingActivity.class.getName(), started.getComponent().getClassName());

        MusicSettingActivity screen = Robolectric.buildActivity(MusicSettingActivity.class, started).setup().get();
        RecyclerView tracks = screen.findViewById(ViewIds.musicRecycler);
        assertEquals(6, tracks.getAdapter().getItemCount());
        // With nothing chosen and nothing downloaded, the first track is fetched and chosen.
        assertEquals("yoga_03.mp3", MusicSettings.instance.getSelectedMusic2());
        await(() -> MusicPrefs.isDownloaded(context, "yoga_03.mp3"));

        tracks.measure(0, 0);
        tracks.layout(0, 0, 2000, 2000);
        tracks.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("yoga_05.mp3", MusicSettings.instance.getSelectedMusic2());
        await(() -> MusicPrefs.isDownloaded(context, "yoga_05.mp3"));
    }
}
