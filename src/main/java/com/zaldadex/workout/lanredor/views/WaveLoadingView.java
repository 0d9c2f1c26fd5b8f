package com.zaldadex.workout.lanredor.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * The water screen's glass: water filled up to a percent of the height, its surface a sine wave.
 * The water screen passes 110 once the goal is reached, so the surface rises past the top and the
 * view is full.
 */
public class WaveLoadingView extends View {
    private final Paint waterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path wavePath = new Path();
    /** The percent shown now (animated) and the one asked for. */
    private float shownProgress;
    private ValueAnimator animator;

    public WaveLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        waterPaint.setColor(0xFF64B5F6);
    }

    /** Sets the fill percent (clamped to 0..110); animate slides the surface there in 600 ms. */
    public void updateProgress(int progress, boolean animate) {
        float target = Math.max(0, Math.min(110, progress));
        if (animator != null) {
            animator.cancel();
        }
        if (!animate) {
            shownProgress = target;
            invalidate();
            return;
        }
        animator = ValueAnimator.ofFloat(shownProgress, target);
        animator.setDuration(600L);
        animator.addUpdateListener(a -> {
            shownProgress = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    public int getProgress() {
        return Math.round(shownProgress);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        if (width == 0 || height == 0 || shownProgress <= 0) {
            return;
        }
        float surface = height - height * Math.min(shownProgress, 100f) / 100f;
        float amplitude = shownProgress >= 100 ? 0 : height * 0.02f;
        wavePath.reset();
        wavePath.moveTo(0, surface);
        for (int x = 0; x <= width; x += 4) {
            wavePath.lineTo(x, surface + amplitude * (float) Math.sin(2 * Math.PI * x / width));
        }
        wavePath.lineTo(width, height);
        wavePath.lineTo(0, height);
        wavePath.close();
        canvas.drawPath(wavePath, waterPaint);
    }
}
