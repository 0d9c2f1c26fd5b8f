/*
 * Draws a shine bitmap next to the top-right corner of a star-sized area centered in the view.
 * Both bitmaps are decoded once at construction, and only the star's dimensions are used when
 * drawing.
 */
package com.evvavo.shap.for_.you.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.l0_2;

import com.evvavo.shap.for_.you.R;

import app.prefs.ThemeResources;

public class MyStarShiningView extends l0_2 {
    private Bitmap starBitmap;
    private Bitmap shineBitmap;
    private Paint paint;
    private boolean rtl;

    public MyStarShiningView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initResources();
    }

    private void initResources() {
        starBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.ic_star_large);
        shineBitmap = BitmapFactory.decodeResource(getContext().getResources(), ThemeResources.instance.getStarIcon());
        paint = new Paint();
    }

    @Override protected void onDraw(Canvas canvas) {
        // Skips drawing before layout, when there is no centre to place the shine against.
        if (getWidth() <= 0 || getHeight() <= 0) {
            return;
        }
        // Starts at the top-right corner of a star centered in the view. The point is then clamped
        // so the shine fits inside the right and top edges, and one coordinate is moved so the
        // point lies on the 45-degree line up and right from the center. Example: a 200x200 view,
        // 40x40 star and 20x20 shine give (120, 80), which is already on the line.
        float x = (float) getWidth() / 2 + (float) starBitmap.getWidth() / 2;
        float y = (float) getHeight() / 2 - (float) starBitmap.getHeight() / 2;
        if (x + shineBitmap.getWidth() > getWidth()) {
            x = getWidth() - shineBitmap.getWidth();
        }
        if (y - shineBitmap.getHeight() < 0) {
            y = shineBitmap.getHeight();
        }
        if (x - (float) getWidth() / 2 > ((float) getHeight()) / 2 - y) {
            x = (float) getWidth() / 2 + (float) getHeight() / 2 - y;
        } else {
            y = (float) getHeight() / 2 - (x - (float) getWidth() / 2);
        }
        // The shine's bottom-left corner lands on the computed point.
        canvas.drawBitmap(shineBitmap, x, y - shineBitmap.getHeight(), paint);
    }

    @Override public void setRtl(boolean rtl) {
        this.rtl = rtl;
    }
}
