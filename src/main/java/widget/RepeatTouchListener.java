/*
 * On ACTION_DOWN, onTouch runs the action once, remembers the view in pressed and posts repeat on
 * the main-thread handler after initialDelay. Each repeat run calls the action and posts itself
 * again after interval, until ACTION_UP or ACTION_CANCEL removes it and clears pressed.
 */
package widget;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

/**
 * Runs the action once when a view is pressed, then again every interval ms after initialDelay ms
 * while it is held; lifting or cancelling the touch stops it.
 */
public final class RepeatTouchListener implements View.OnTouchListener {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final int initialDelay;
    private final int interval;
    private final View.OnClickListener action;
    /**
     * The held view, null between touches; repeat checks it so a run already under way after
     * release stops.
     */
    private View pressed;

    private final Runnable repeat = new Runnable() {
        @Override
        public void run() {
            if (pressed == null) return;
            action.onClick(pressed);
            handler.postDelayed(this, interval);
        }
    };

    public RepeatTouchListener(int initialDelay, int interval, View.OnClickListener action) {
        this.initialDelay = initialDelay;
        this.interval = interval;
        this.action = action;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Drops any chain left from an earlier press so two chains never run together.
                handler.removeCallbacks(repeat);
                pressed = view;
                view.setPressed(true);
                action.onClick(view);
                handler.postDelayed(repeat, initialDelay);
                // Consuming the down event makes the view deliver the later up or cancel here.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                handler.removeCallbacks(repeat);
                view.setPressed(false);
                pressed = null;
                return true;
            default:
                // Moves are not consumed and leave the repeating as it is.
                return false;
        }
    }
}
