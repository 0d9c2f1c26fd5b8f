// Stand-in for the maker's workout-process library (com.zjlib.workoutprocesslib), which is not
// served: the progress strip of the exercise page. It fills from 0 to the maximum step; with auto
// progress it moves one step a second by itself while started.
package com.zjlib.workoutprocesslib.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class ProgressLayout extends ProgressBar {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean autoProgress;
    private boolean running;
    private int current;

    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            if (current < getMax()) {
                setCurrentProgress(current + 1);
                handler.postDelayed(this, 1000L);
            } else {
                running = false;
            }
        }
    };

    public ProgressLayout(Context context) {
        this(context, null);
    }

    public ProgressLayout(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        setIndeterminate(false);
    }

    public void setAutoProgress(boolean auto) {
        this.autoProgress = auto;
    }

    public void setMaxProgress(int max) {
        setMax(Math.max(0, max));
    }

    public void setCurrentProgress(int progress) {
        current = Math.max(0, Math.min(progress, getMax()));
        setProgress(current);
    }

    public int getCurrentProgress() {
        return current;
    }

    public void start() {
        running = true;
        handler.removeCallbacks(step);
        if (autoProgress) {
            handler.postDelayed(step, 1000L);
        }
    }

    public void stop() {
        running = false;
        handler.removeCallbacks(step);
    }

    public boolean isRunning() {
        return running;
    }
}
