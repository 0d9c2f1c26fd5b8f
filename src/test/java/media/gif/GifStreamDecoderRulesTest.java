/*
 * Tests the GIF stream decoder's two entry points. handles answers from the request options, even
 * when the stream is null. decode turns a whole stream into an animated drawable whose frame
 * count, per-frame delays and looping are checked. A stream that is not a GIF must fail with an
 * IOException that wraps an underlying cause. JUnit 4 builds a new test object for each method, so
 * every test gets its own decoder.
 */
package media.gif;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.bumptech.glide.load.Options;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import drawable.AnimatedDrawable;
import gifcodec.GifOptions;

@RunWith(RobolectricTestRunner.class)
public class GifStreamDecoderRulesTest {

    /** 1x1, two frames of 100 ms and 200 ms, looping forever. */
    private static final byte[] TWO_FRAMES = Base64.getDecoder().decode(
            "R0lGODlhAQABAIAAAP///wAAACH/C05FVFNDQVBFMi4wAwEAAAAh+QQACgAAACwAAAAAAQABAAACAkQBACH5BAAUAAAA"
                    + "LAAAAAABAAEAAAICRAEAOw==");

    private final GifStreamDecoder decoder = new GifStreamDecoder();

    @Test
    public void handlesOnlyRequestsMarkedAnimated() {
        // With no ANIMATED option set, handles returns false even for real GIF bytes, so the
        // answer follows the option and not the content.
        assertFalse(decoder.handles(new ByteArrayInputStream(TWO_FRAMES), new Options()));
        assertFalse(decoder.handles(null, new Options().set(GifOptions.ANIMATED, false)));
        // Both calls pass a null stream and still get an answer, so handles does not read the
        // stream for this decision.
        assertTrue(decoder.handles(null, new Options().set(GifOptions.ANIMATED, true)));
    }

    @Test
    public void decodesEveryFrameWithItsDelay() throws IOException {
        // The requested 1x1 size matches the image, and get() unwraps the returned resource to
        // reach the drawable.
        AnimatedDrawable d = decoder.decode(new ByteArrayInputStream(TWO_FRAMES), 1, 1, new Options()).get();
        assertEquals(2, d.getNumberOfFrames());
        assertEquals(100, d.getDuration(0));
        assertEquals(200, d.getDuration(1));
        // isOneShot is false because the image loops forever.
        assertFalse(d.isOneShot());
    }

    @Test
    public void unreadableStreamFailsWithIOException() {
        try {
            decoder.decode(new ByteArrayInputStream("not a gif".getBytes()), 10, 10, new Options());
            fail();
        } catch (IOException expected) {
            // The exception must carry a cause, so the decoder wraps the underlying failure
            // instead of throwing a bare IOException.
            assertTrue(expected.getCause() != null);
        }
    }
}
