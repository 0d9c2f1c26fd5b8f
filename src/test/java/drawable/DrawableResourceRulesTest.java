/*
 * Robolectric tests of DrawableSizedResource.wrap, which wraps a Drawable as a Glide Resource. get
 * must return a new drawable when the source has constant state, and the same object when it has
 * none. getResourceClass reports the drawable's own class. getSize is width times height times
 * four bytes, with a floor of 1, and a null drawable wraps to null.
 */
package drawable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.engine.Resource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DrawableResourceRulesTest {

    /** A drawable with no constant state and a chosen intrinsic size. */
    static final class SizedDrawable extends Drawable {
        final int w, h;
        SizedDrawable(int w, int h) { this.w = w; this.h = h; }
        /**
         * Intrinsic size comes back exactly as given, negative values included, so the size floor
         * can be reached.
         */
        @Override public int getIntrinsicWidth() { return w; }
        @Override public int getIntrinsicHeight() { return h; }
        @Override public void draw(Canvas canvas) { }
        @Override public void setAlpha(int alpha) { }
        @Override public void setColorFilter(ColorFilter colorFilter) { }
        @Override public int getOpacity() { return PixelFormat.OPAQUE; }
    }

    @Test
    public void getHandsOutACopyOnlyWhenTheDrawableHasConstantState() {
        BitmapDrawable bitmap = new BitmapDrawable(null, Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888));
        Resource<Drawable> shared = DrawableSizedResource.wrap(bitmap);
        Drawable copy = shared.get();
        assertNotSame(bitmap, copy);
        // The copy is a new drawable but shares the source's Bitmap, so no pixels are duplicated.
        assertSame(bitmap.getBitmap(), ((BitmapDrawable) copy).getBitmap());

        SizedDrawable plain = new SizedDrawable(1, 1);
        assertSame(plain, DrawableSizedResource.wrap(plain).get());
        assertEquals(SizedDrawable.class, DrawableSizedResource.wrap(plain).getResourceClass());
    }

    @Test
    public void sizeIsFourBytesAPixelWithAFloorOfOne() {
        assertEquals(20000, DrawableSizedResource.wrap(new SizedDrawable(100, 50)).getSize());
        // -1 * 100 * 4 = -400, which is raised to the floor of 1.
        assertEquals(1, DrawableSizedResource.wrap(new SizedDrawable(-1, 100)).getSize());
        assertNull(DrawableSizedResource.wrap(null));
    }
}
