// Stand-in for the maker's workout-process library (com.zjlib.workoutprocesslib), which is not
// served: the round countdown of the ready and rest pages. It shows the seconds left of a run of
// `speed` seconds, counts one second at a time on the main thread, and tells its end listener once
// the run is over (after what is already queued on the main thread).
package com.zjlib.workoutprocesslib.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

public class CountDownView extends AppCompatTextView {

    /** Told when the countdown reaches its end. */
    public interface c_2 {
        void a();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private c_2 endListener;
    private int speed = 10;
    private int progress;
    private int direction = 1;
    private float lineWidth;
    private boolean showDot = true;
    private boolean running;
    private int bgColor = Color.LTGRAY;
    private int color = Color.DKGRAY;
    private int gradientStart;
    private int gradientEnd;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            progress++;
            showProgress();
            if (progress >= speed) {
                running = false;
                // The end is told after what is already queued: a page that ended the same second
                // itself has moved on by then, and its late callback is ignored.
                final c_2 listener = endListener;
                if (listener != null) {
                    handler.post(listener::a);
                }
            } else {
                handler.postDelayed(this, 1000L);
            }
        }
    };

    public CountDownView(Context context) {
        this(context, null);
    }

    public CountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextColor(Color.BLACK);
        setTextSize(40);
        showProgress();
    }

    public void setOnCountdownEndListener(c_2 listener) {
        this.endListener = listener;
    }

    /** The length of a run in seconds. */
    public void setSpeed(int seconds) {
        this.speed = seconds;
        showProgress();
    }

    /** 1 counts the ring down, anything else up; the number always shows the seconds left. */
    public void setProgressDirection(int direction) {
        this.direction = direction;
    }

    public void setProgressLineWidth(float width) {
        this.lineWidth = width;
    }

    public void setShowProgressDot(boolean show) {
        this.showDot = show;
    }

    /** Starts (or restarts) counting from `progress` seconds already passed. */
    public void j(int progress) {
        handler.removeCallbacks(tick);
        this.progress = Math.max(0, progress);
        running = true;
        showProgress();
        handler.postDelayed(tick, 1000L);
    }

    /** Stops counting; the seconds passed are kept. */
    public void i() {
        running = false;
        handler.removeCallbacks(tick);
    }

    public boolean isRunning() {
        return running;
    }

    /** Seconds passed in this run. */
    public int getProgress() {
        return progress;
    }

    public void setWidth(int width) {
        if (getLayoutParams() != null) {
            getLayoutParams().width = width;
            requestLayout();
        }
    }

    /** Colours of the ring: its background, its progress and the progress's gradient ends. */
    public void setBgColor(int color) {
        this.bgColor = color;
        invalidate();
    }

    public void setColor(int color) {
        this.color = color;
        invalidate();
    }

    public void k(int startColor, int endColor) {
        this.gradientStart = startColor;
        this.gradientEnd = endColor;
        invalidate();
    }

    public void setColors(int startColor, int endColor) {
        k(startColor, endColor);
    }

    /** The number's font (a font resource); a missing one leaves the font as it is. */
    public void setFontId(int fontId) {
        try {
            setTypeface(androidx.core.content.res.ResourcesCompat.getFont(getContext(), fontId));
        } catch (android.content.res.Resources.NotFoundException ignored) {
            // no such font: the number keeps its font
        }
    }

    private void showProgress() {
        setText(String.valueOf(Math.max(0, speed - progress)));
    }

    /** The ring under the number: the background circle, then the share of the run passed. */
    @Override
    protected void onDraw(android.graphics.Canvas canvas) {
        if (lineWidth > 0) {
            android.graphics.Paint paint = new android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG);
            paint.setStyle(android.graphics.Paint.Style.STROKE);
            paint.setStrokeWidth(lineWidth);
            float inset = lineWidth / 2f;
            android.graphics.RectF oval = new android.graphics.RectF(inset, inset, getWidth() - inset, getHeight() - inset);
            paint.setColor(bgColor);
            canvas.drawOval(oval, paint);
            paint.setColor(color);
            paint.setShader(gradientStart == gradientEnd ? null : new android.graphics.SweepGradient(
                    oval.centerX(), oval.centerY(), gradientStart, gradientEnd));
            float sweep = speed <= 0 ? 0f : 360f * Math.min(progress, speed) / speed;
            canvas.drawArc(oval, -90f, direction == 1 ? 360f - sweep : sweep, false, paint);
        }
        super.onDraw(canvas);
    }

    @Override
    protected void onDetachedFromWindow() {
        i();
        super.onDetachedFromWindow();
    }
}
