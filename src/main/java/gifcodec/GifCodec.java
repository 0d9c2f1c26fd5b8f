package gifcodec;

import android.graphics.Bitmap;

import com.bumptech.glide.gifdecoder.GifDecoder;
import com.bumptech.glide.gifdecoder.GifHeader;
import com.bumptech.glide.gifdecoder.GifHeaderParser;
import com.bumptech.glide.gifdecoder.StandardGifDecoder;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import drawable.AnimatedDrawable;

/**
 * One shared GIF codec: its decoder turns a GIF stream into an AnimatedDrawable holding every
 * frame, scaled down by a power of two towards the requested size.
 */
public final class GifCodec {

    private static final GifCodec INSTANCE = new GifCodec();

    private final Decoder decoder = new Decoder();

    private GifCodec() {
    }

    public static GifCodec getInstance() {
        return INSTANCE;
    }

    public Decoder getDecoder() {
        return decoder;
    }

    public static final class Decoder {

        /**
         * Reads the whole stream and decodes all frames. A stream that is not a readable GIF with
         * at least one frame fails with an IOException.
         */
        public Resource<AnimatedDrawable> decode(InputStream source, int width, int height,
                                                 Options options) throws IOException {
            byte[] data = readAll(source);
            GifHeader header = new GifHeaderParser().setData(data).parseHeader();
            if (header.getStatus() != GifDecoder.STATUS_OK || header.getNumFrames() <= 0) {
                throw new IOException("Not a readable GIF, status " + header.getStatus());
            }
            StandardGifDecoder gif = new StandardGifDecoder(new FrameProvider());
            gif.setData(header, java.nio.ByteBuffer.wrap(data),
                    sampleSize(header.getWidth(), header.getHeight(), width, height));
            List<Bitmap> frames = new ArrayList<>();
            List<Integer> delays = new ArrayList<>();
            for (int i = 0; i < gif.getFrameCount(); i++) {
                gif.advance();
                Bitmap frame = gif.getNextFrame();
                if (frame == null) {
                    throw new IOException("GIF frame " + i + " could not be decoded");
                }
                frames.add(frame);
                delays.add(gif.getDelay(i));
            }
            GifLog.log("decoded " + frames.size() + " frames");
            // A total iteration count of 1 means the GIF plays once; any other count loops.
            AnimatedDrawable drawable =
                    new AnimatedDrawable(frames, delays, gif.getTotalIterationCount() == 1);
            return new FramesResource(drawable);
        }

        private static byte[] readAll(InputStream source) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream(16 * 1024);
            byte[] buffer = new byte[16 * 1024];
            int n;
            while ((n = source.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }

        /**
         * The largest power of two that keeps the frames at least as big as the target; 1 when
         * the target has no size.
         */
        static int sampleSize(int gifWidth, int gifHeight, int targetWidth, int targetHeight) {
            if (targetWidth <= 0 || targetHeight <= 0) {
                return 1;
            }
            int exact = Math.min(gifHeight / targetHeight, gifWidth / targetWidth);
            return Math.max(1, Integer.highestOneBit(exact));
        }
    }

    /**
     * Fresh bitmaps and arrays for each frame; frames are kept by the drawable, so nothing is
     * recycled here.
     */
    private static final class FrameProvider implements GifDecoder.BitmapProvider {
        @Override
        public Bitmap obtain(int width, int height, Bitmap.Config config) {
            return Bitmap.createBitmap(width, height, config);
        }

        @Override
        public void release(Bitmap bitmap) {
        }

        @Override
        public byte[] obtainByteArray(int size) {
            return new byte[size];
        }

        @Override
        public void release(byte[] bytes) {
        }

        @Override
        public int[] obtainIntArray(int size) {
            return new int[size];
        }

        @Override
        public void release(int[] array) {
        }
    }

    private static final class FramesResource implements Resource<AnimatedDrawable> {
        private final AnimatedDrawable drawable;

        FramesResource(AnimatedDrawable drawable) {
            this.drawable = drawable;
        }

        @Override
        public Class<AnimatedDrawable> getResourceClass() {
            return AnimatedDrawable.class;
        }

        @Override
        public AnimatedDrawable get() {
            return drawable;
        }

        @Override
        public int getSize() {
            return drawable.getByteSize();
        }

        @Override
        public void recycle() {
            drawable.recycle();
        }
    }
}
