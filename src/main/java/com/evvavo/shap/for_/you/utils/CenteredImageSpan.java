/*
 * Draws an inline image centred on the middle of the surrounding font rather than resting on the
 * baseline. getSize reserves line height around that middle and draw shifts the canvas to the same
 * spot, both working from the drawable's bounds.
 */
package com.evvavo.shap.for_.you.utils;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import java.lang.ref.WeakReference;

public class CenteredImageSpan extends ImageSpan {
    /**
     * A weak cache, so draw reuses the drawable while it is alive and fetches it again once it has
     * been collected.
     */
    private WeakReference<Drawable> cachedDrawable;

    public CenteredImageSpan(Drawable b) {
        super(b, ALIGN_BASELINE);
    }

    private Drawable loadDrawable() {
        Drawable drawable = null;
        if (cachedDrawable != null) drawable = cachedDrawable.get();
        if (drawable == null) {
            drawable = getDrawable();
            cachedDrawable = new WeakReference<>(drawable);
        }
        return drawable;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        // image to draw
        Drawable b = loadDrawable();
        // Save and restore keep the translate from moving later drawing on this canvas.
        canvas.save();
        // font metrics of text to be replaced
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // Baseline y plus (ascent + descent) / 2 is the text middle, and subtracting half the
        // image height gives the image top; y 100, ascent -20, descent 6 and height 30 give 100 +
        // 6 - 13 - 15 = 78.
        int transY = (y + fm.descent) - ((fm.descent) - (fm.ascent)) / 2 - (b.getBounds().bottom - b.getBounds().top) / 2;
        canvas.translate(x, transY);
        b.draw(canvas);
        canvas.restore();
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Drawable d = getDrawable();
        Rect rect = d.getBounds();

        if (fm != null) {
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            int fontHeight = fmPaint.descent - fmPaint.ascent;
            int drHeight = rect.bottom - rect.top;
            int centerY = fmPaint.ascent + fontHeight / 2;

            // Metrics are relative to the baseline: ascent -20, descent 6 and height 30 give a
            // centre of -7, so the line spans -22 to 8.
            fm.ascent = centerY - drHeight / 2;
            fm.top = fm.ascent;
            fm.bottom = centerY + drHeight / 2;
            fm.descent = fm.bottom;
        }
        return rect.right;
    }

}
