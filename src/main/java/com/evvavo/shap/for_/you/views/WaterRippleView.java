/*
 * Animates expanding, fading filled circles centred in the view. An animator started on attach and
 * cancelled on detach cycles phase from 0 to 1 every RING_MS and redraws. onDraw spaces the rings
 * evenly across that cycle, so each ring grows from the centre to half the shorter side while its
 * alpha falls to 0.
 */
package com.evvavo.shap.for_.you.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Plain stand-in for the intro screen's ripple background: rings spread out from the centre and
 * fade, one after another, while the view is attached. setCorner sets how many rings are on
 * screen at once (at least 1).
 */
public class WaterRippleView extends View {

    private static final long RING_MS = 1500;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator runner;
    private float phase;
    private int rings = 1;

    public WaterRippleView(Context context) {
        this(context, null);
    }

    public WaterRippleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.parseColor("#4FC3F7"));
    }

    public void setCorner(int count) {
        rings = Math.max(1, count);
        invalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A new animator is made on every attach, and the detach hook cancels it, so reattaching
        // does not leave two running.
        runner = ValueAnimator.ofFloat(0f, 1f);
        runner.setDuration(RING_MS);
        runner.setRepeatCount(ValueAnimator.INFINITE);
        runner.addUpdateListener(a -> {
            phase = (float) a.getAnimatedValue();
            invalidate();
        });
        runner.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (runner != null) runner.cancel();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float maxRadius = Math.min(getWidth(), getHeight()) / 2f;
        for (int i = 0; i < rings; i++) {
            // Ring i is offset by i/rings of the cycle; e.g. with 3 rings at phase 0.5, t is 0.5,
            // 0.83 and 0.17.
            float t = (phase + (float) i / rings) % 1f;
            // Alpha goes from 120 at the centre down to 0 at the outer edge.
            paint.setAlpha((int) (120 * (1f - t)));
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, maxRadius * t, paint);
        }
    }
}
