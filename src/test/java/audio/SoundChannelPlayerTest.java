/*
 * Tests the queue in SoundChannelPlayer. Two AudioItems are queued: the first points at a file
 * that does not exist and the second at a three-byte file. Only the second item's callback may
 * fire, with its name, and the shadow SoundPool must record its path as played. The private static
 * soundPool is read by reflection. For up to five seconds the test keeps marking both paths as
 * loaded on the shadow.
 */
package audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.SoundPool;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSoundPool;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import sound.AudioItem;

@RunWith(RobolectricTestRunner.class)
public class SoundChannelPlayerTest {

    @After
    public void tearDown() {
        // Stops the player, so a queue from this test does not reach later tests.
        SoundChannelPlayer.INSTANCE.stop();
    }

    private static SoundPool pool() throws Exception {
        Field field = SoundChannelPlayer.class.getDeclaredField("soundPool");
        field.setAccessible(true);
        // get(null) works because soundPool is a static field.
        return (SoundPool) field.get(null);
    }

    @Test
    public void clipsPlayInTurnAndAMissingFileIsSkipped() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File go = new File(context.getFilesDir(), "go.mp3");
        try (FileOutputStream out = new FileOutputStream(go)) {
            // The content does not matter; the file only has to exist.
            out.write(new byte[]{1, 2, 3});
        }
        File gone = new File(context.getFilesDir(), "gone.mp3");
        // A thread-safe list, because the callback and the polling loop may run on different
        // threads.
        List<String> played = new CopyOnWriteArrayList<>();

        SoundChannelPlayer.play(new AudioItem("Gone", gone, 5, false, played::add));
        SoundChannelPlayer.play(new AudioItem("Go", go, 5, false, played::add));
        long end = System.currentTimeMillis() + 5000;
        ShadowSoundPool shadow = shadowOf(pool());
        while (played.isEmpty() && System.currentTimeMillis() < end) {
            // The pool reports each load once the consumer has asked for it.
            for (File file : new File[]{gone, go}) {
                try {
                    shadow.notifyPathLoaded(file.getPath(), true);
                } catch (IllegalArgumentException notLoadedYet) {
                    // asked for later
                }
            }
            Thread.sleep(10);
        }
        // "Go" arrives exactly once and nothing else does, so the missing clip was skipped without
        // a callback.
        assertEquals(Collections.singletonList("Go"), played);
        assertTrue(shadow.wasPathPlayed(go.getPath()));
    }
}
