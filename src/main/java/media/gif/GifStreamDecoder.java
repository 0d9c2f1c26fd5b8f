/*
 * Glide decoder that turns an input stream into an AnimatedDrawable resource. It wraps the stream
 * in a StreamSource and passes it to the shared GifCodec decoder. It does this only for loads
 * whose options set GifOptions.ANIMATED to true.
 */
package media.gif;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;

import com.bumptech.glide.load.engine.Resource;

import java.io.IOException;
import java.io.InputStream;

import app.util.StreamSource;

import gifcodec.GifCodec;
import gifcodec.GifLog;
import gifcodec.GifOptions;

import drawable.AnimatedDrawable;

/**
 *
 * @describe GlideGif解码器
 */
public class GifStreamDecoder implements ResourceDecoder<InputStream, AnimatedDrawable> {



    @Override
    public Resource<AnimatedDrawable> decode(InputStream source, int width, int height,
                                        Options options) throws IOException {

       try {
           GifLog.log("ZoeGlideGifDecoder decode start");
           StreamSource bis = new StreamSource(source);
           return GifCodec.getInstance().getDecoder().decode(bis, width, height, options);
       }catch (Exception e){
           e.printStackTrace();
           // Any failure is printed and rethrown as IOException with the original as cause, the
           // one exception type decode declares.
           throw new IOException("ZoeGlideGifDecoder Decoder InputStream Exception", e);
       }


    }

    @Override
    public boolean handles(InputStream source, Options options) {
        Boolean isAnimated = options.get(GifOptions.ANIMATED);
        // A missing option counts as false, so this decoder declines the stream.
        return isAnimated != null && isAnimated;
    }
}
