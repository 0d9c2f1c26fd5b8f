package gifcodec;

import com.bumptech.glide.load.Option;

/**
 * Glide options read by the GIF codec's decoders.
 */
public final class GifOptions {

    /**
     * Set to true on a request whose stream is to be decoded as an animation; unset means false.
     */
    public static final Option<Boolean> ANIMATED = Option.memory("gifcodec.GifOptions.Animated");

    private GifOptions() {
    }
}
