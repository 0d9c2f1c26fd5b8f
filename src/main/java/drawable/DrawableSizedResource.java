package drawable;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.engine.Resource;

/**
 * A {@link DrawableResource} whose size is estimated from the intrinsic dimensions of the
 * drawable at four bytes per pixel.
 */
final class DrawableSizedResource extends DrawableResource<Drawable> {

  /**
   * A null drawable gives a null resource rather than an exception.
   */
  static Resource<Drawable> wrap(Drawable drawable) {
    if (drawable != null) {
      return new DrawableSizedResource(drawable);
    } else {
      return null;
    }
  }

  private DrawableSizedResource(Drawable drawable) {
    super(drawable);
  }

  @Override
  public Class<Drawable> getResourceClass() {
    // Reports the runtime class of the wrapped drawable, not Drawable itself.
    return (Class<Drawable>) drawable.getClass();
  }

  @Override
  public int getSize() {
    // Example: 100 x 50 gives 20000 bytes. A width of -1 (no intrinsic size) with height 100 gives
    // -400, which the floor raises to 1.
    int sizeBytes =
        Math.max(
            1,
            drawable.getIntrinsicWidth()
                * drawable.getIntrinsicHeight()
                * 4);

    return sizeBytes;
  }

  /**
   * Do nothing.
   *
   * <p>Drawables don't require any special recycling logic.
   */
  @Override
  public void recycle() {
    // Do nothing.
  }
}
