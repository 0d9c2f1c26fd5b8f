package com.evvavo.shap.for_.you.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Plain stand-in for the app's Lottie wrapper (the Lottie animation files are not in the first
 * commit): it keeps the animation path it is given and, while "playing", sweeps a ring from 0 to
 * the full circle over PLAY_MS, then tells the listener once the run has ended.
 */
public class LottieView extends View {

    /** Called once a non-looping run has reached the end. */
    public interface OnReadyListener {
        void onReady();
    }

    private static final long PLAY_MS = 1200;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private String lottiePath;
    private OnReadyListener listener;
    private ValueAnimator runner;
    private float progress;

    public LottieView(Context context) {
        this(context, null);
    }

    public LottieView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.parseColor("#FF8A65"));
    }

    public void setLottiePath(String path) {
        lottiePath = path;
    }

    public String getLottiePath() {
        return lottiePath;
    }

    public void setListener(OnReadyListener listener) {
        this.listener = listener;
    }

    /** 0..1 of the run; a value outside is clamped. */
    public void setProgress(float value) {
        progress = Math.max(0f, Math.min(1f, value));
        invalidate();
    }

    public float getProgress() {
        return progress;
    }

    /** Runs from the current progress to the end; loop repeats without end and never reports. */
    public void play(boolean loop) {
        if (runner != null) runner.cancel();
        runner = ValueAnimator.ofFloat(progress, 1f);
        runner.setDuration((long) (PLAY_MS * (1f - progress)));
        runner.setRepeatCount(loop ? ValueAnimator.INFINITE : 0);
        runner.addUpdateListener(a -> setProgress((float) a.getAnimatedValue()));
        runner.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled && listener != null) listener.onReady();
            }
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
        float stroke = Math.max(4f, Math.min(getWidth(), getHeight()) / 20f);
        paint.setStrokeWidth(stroke);
        float size = Math.min(getWidth(), getHeight()) - stroke;
        float left = (getWidth() - size) / 2f;
        float top = (getHeight() - size) / 2f;
        bounds.set(left, top, left + size, top + size);
        canvas.drawArc(bounds, -90f, 360f * progress, false, paint);
    }
}
