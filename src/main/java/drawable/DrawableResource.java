package drawable;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.engine.Initializable;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.util.Preconditions;

/**
 * A base {@link Resource} class for classes that extend {@link Drawable}.
 *
 * <p>{@link #get()} returns a new drawable from the drawable's constant state when it has one,
 * otherwise the wrapped drawable itself.
 *
 * @param <T> The type of the contained {@link Drawable}.
 */
public abstract class DrawableResource<T extends Drawable> implements Resource<T>, Initializable {
  protected final T drawable;

  public DrawableResource(T drawable) {
    // Null is rejected here, so get() and initialize() never check for it.
    this.drawable = Preconditions.checkNotNull(drawable);
  }

  @SuppressWarnings("unchecked")
  @Override
  public final T get() {
    // A fresh drawable from the constant state lets each caller change bounds, alpha or state
    // without touching the others. A drawable without constant state is handed out shared.
    Drawable.ConstantState constantState = drawable.getConstantState();
    if (constantState == null) {
      return drawable;
    } else {
      return (T) constantState.newDrawable();
    }
  }

  // Prepares the bitmap of a bitmap or GIF drawable for drawing.
  @Override
  public void initialize() {
    Bitmap bitmap;
    if (drawable instanceof BitmapDrawable) {
      bitmap = ((BitmapDrawable) drawable).getBitmap();
    } else if (drawable instanceof GifDrawable) {
      GifDrawable gifDrawable = (GifDrawable) drawable;
      bitmap = gifDrawable.getFirstFrame();
    } else {
      // Other drawable types have no bitmap to prepare.
      return;
    }

    bitmap.prepareToDraw();
  }
}
