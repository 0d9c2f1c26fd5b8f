package drawable;

import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;

import java.util.ArrayList;
import java.util.List;

/**
 * The frames of a decoded GIF, shown one after another for each frame's delay.
 */
public class AnimatedDrawable extends AnimationDrawable {

    private final List<Bitmap> frames;

    public AnimatedDrawable(List<Bitmap> frames, List<Integer> delaysMs, boolean oneShot) {
        this.frames = new ArrayList<>(frames);
        for (int i = 0; i < frames.size(); i++) {
            addFrame(new BitmapDrawable(null, frames.get(i)), delaysMs.get(i));
        }
        setOneShot(oneShot);
    }

    /** Bytes held by all frames. */
    public int getByteSize() {
        int size = 0;
        for (Bitmap frame : frames) {
            size += frame.getAllocationByteCount();
        }
        return Math.max(1, size);
    }

    /** Stops the animation and frees the frames; the drawable is not to be drawn afterwards. */
    public void recycle() {
        stop();
        for (Bitmap frame : frames) {
            frame.recycle();
        }
    }
}
