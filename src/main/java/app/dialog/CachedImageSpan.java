/*
 * Image span that centres its drawable vertically on the surrounding text line. getSize stretches
 * the line's font metrics to the drawable's height around the text midpoint, and draw shifts the
 * canvas so the drawable sits on that same midpoint, reusing a weakly held drawable between draws.
 */
package app.dialog;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import java.lang.ref.WeakReference;

/**
 * 缓存图片
 */

public class CachedImageSpan extends ImageSpan {

    /**
     * Weak so the drawable can be reclaimed; getCachedDrawable fetches it again when the reference
     * has been cleared.
     */
    private WeakReference<Drawable> drawableRef;

    public CachedImageSpan(Drawable drawable, int verticalAlignment) {
        super(drawable, verticalAlignment);
    }

    private Drawable getCachedDrawable() {
        WeakReference<Drawable> wr = drawableRef;
        Drawable d = null;

        if (wr != null) {
            d = wr.get();
        }

        if (d == null) {
            d = getDrawable();
            drawableRef = new WeakReference<>(d);
        }

        return d;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // Width is the right edge of the bounds, and the metrics change only when a FontMetricsInt
        // is passed in. With ascent -30 and descent 10 the midpoint is -10, so a 20-pixel drawable
        // gets ascent -20 and descent 0.
        Drawable d = getDrawable();
        Rect rect = d.getBounds();

        if (fm != null) {
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            int fontHeight = fmPaint.descent - fmPaint.ascent;
            int drHeight = rect.bottom - rect.top;
            int centerY = fmPaint.ascent + fontHeight / 2;
            fm.ascent = centerY - drHeight / 2;
            fm.top = fm.ascent;
            fm.bottom = centerY + drHeight / 2;
            fm.descent = fm.bottom;
        }

        return rect.right;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable d = getCachedDrawable();
        canvas.save();

        // 让图片与文字垂直居中
        Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
        int fontHeight = fmPaint.descent - fmPaint.ascent;
        // Baseline 100 with descent 10 and font height 40 gives a midpoint of 90, so a 20-pixel
        // drawable is drawn from 80.
        int centerY = y + fmPaint.descent - fontHeight / 2;
        int drHeight = d.getBounds().bottom - d.getBounds().top;
        canvas.translate(x, centerY - drHeight / 2);

        d.draw(canvas);
        canvas.restore();
    }
}
