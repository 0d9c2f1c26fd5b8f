package imaging;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

/** Starts a Glide load of an image (a URL, path or resource) for the given context. */
public final class ImageLoader {
    private ImageLoader() {
    }

    public static RequestBuilder<Drawable> load(Context context, Object model) {
        return Glide.with(context).load(model);
    }
}
