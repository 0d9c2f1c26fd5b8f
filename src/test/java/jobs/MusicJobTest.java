/*
 * Checks the music pick against a local HTTP server on a free port. The server answers every path
 * under /music/bgm/action/ with a short body, and the download base URL is pointed at it. The file
 * path the download will write is registered with the media player shadow, so playing that file
 * succeeds. The test opens the sound options screen, taps its music row, picks the third track and
 * waits until the player's store reports that track. It then sets the volume bar and checks the
 * saved volume. stop tears down the server and resets the process-wide player after each test.
 */
package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.Context;
import android.os.Looper;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;
import com.zaldadex.music_lib.data.MusicDataManager;
import com.zaldadex.music_lib.model.MusicData;
import com.zaldadex.music_lib.ui.MusicSettingActivity;
import com.evvavo.shap.for_.you.activity.SoundOptionsActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

import app.ids.ViewIds;
import download.DownloadServer;
import music.MusicPaths;
import music.MusicPrefs;
import music.MusicSettings;
import player.MusicPlayerManager;

/** Job 19: a track picked in the music screen is fetched from the download server, kept as the choice and played; the volume is kept. */
@RunWith(RobolectricTestRunner.class)
public class MusicJobTest {
    private HttpServer server;

    @After
    public void stop() {
        // stop(0) closes at once without waiting for open exchanges; the null check covers a
        // failure before create returned.
        if (server != null) server.stop(0);
        // Stopping, clearing and setting the volume back undo the state this test left in the
        // shared player, so later tests start from a reset player.
        MusicPlayerManager.getPlayer().stop();
        MusicPlayerManager.getPlayer().clear();
        MusicPlayerManager.getPlayer().setVolume(-1f);
    }

    @Test
    public void pickedTrackIsDownloadedSavedAndPlayedAndVolumeIsKept() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Port 0 lets the system choose a free port, read back below through
        // getAddress().getPort(); a backlog of 0 uses the default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("localhost"), 0), 0);
        // Each request under this prefix gets a 200 whose Content-Length matches the five bytes of
        // "track". The body is never played as audio, because the media shadow supplies the
        // playback info.
        server.createContext("/music/bgm/action/", exchange -> {
            byte[] body = "track".getBytes();
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        DownloadServer.setBaseUrl(context, "http://localhost:" + server.getAddress().getPort());
        // Index 2 is the third entry of the loaded list, the same adapter position tapped on
        // screen below.
        String track = MusicDataManager.INSTANCE.loadMusicData(context).get(2).getMusic();
        String file = MusicPaths.instance.getMusicFile(context, track).getAbsolutePath();
        // Media info is registered for the exact path the download writes, so the shadow
        // MediaPlayer prepares that file as a 60 000 ms track with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file), new ShadowMediaPlayer.MediaInfo(60_000, 0));

        Activity host = Robolectric.buildActivity(SoundOptionsActivity.class,
                new Intent().putExtra(SoundOptionsActivity.EXTRA_FROM, 2)).setup().get();
        host.findViewById(com.evvavo.shap.for_.you.R.id.sound_options_music).performClick();
        MusicSettingActivity screen = Robolectric.buildActivity(MusicSettingActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        RecyclerView tracks = screen.findViewById(ViewIds.musicRecycler);
        // measure(0, 0) passes UNSPECIFIED specs and the layout gives 2000×2000, so position 2 is
        // bound and findViewHolderForAdapterPosition can return it.
        tracks.measure(0, 0);
        tracks.layout(0, 0, 2000, 2000);
        tracks.findViewHolderForAdapterPosition(2).itemView.performClick();
        // The choice is checked right after the tap, before the download is waited for.
        assertEquals(track, MusicSettings.instance.getSelectedMusic2());
        // Polls at most 200 times with a 20 ms sleep (about 4 s) and idles the main looper each
        // round so callbacks from the download can run, until the player store reports the chosen
        // path.
        for (int i = 0; i < 200 && !track.equals(MusicPlayerManager.getStore().getPath()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(MusicPrefs.isDownloaded(context, track));
        assertEquals(track, MusicPlayerManager.getStore().getPath());
        assertTrue(MusicPlayerManager.getPlayer().isPlaying());

        SeekBar volume = screen.findViewById(ViewIds.volumeSeekBar);
        volume.setProgress(35);
        // setProgress alone does not fire onStopTrackingTouch, so the test calls the listener
        // directly, as the end of a drag would; the assert expects progress 35 to be kept as 0.35.
        shadowOf(volume).getOnSeekBarChangeListener().onStopTrackingTouch(volume);
        assertEquals(0.35f, MusicSettings.instance.getVolume2(), 0.001f);
    }
}
