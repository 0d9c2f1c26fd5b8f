/*
 * Shared countdown that ticks every second on a java.util.Timer thread and posts a TimerEvent on
 * the default EventBus with elapsed seconds, remaining seconds and the current WorkoutState.
 * enable must be called before startTimer. Otherwise startTimer only resets the count and cancels
 * any old timer, then returns without scheduling. Each start replaces the previous timer. The tick
 * stops itself one second after the remaining count reaches zero. disable cancels the timer and
 * blocks later starts until enable is called again.
 */
package app.theme;

import org.greenrobot.eventbus.EventBus;
import app.event.TimerEvent;
import java.util.Timer;
import java.util.TimerTask;

public class CountdownTimer {

    private Timer timer;
    private static CountdownTimer instance;

    private boolean enabled = false;
    private int durationSeconds;
    private int remainingSeconds;
    private boolean running = false;
    private int elapsedSeconds;

    private CountdownTimer() {

    }

    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }

    /**
     * Lazily creates the single shared instance the first time it is asked for.
     */
    public static CountdownTimer getInstance() {
        if (instance == null) {
            synchronized (CountdownTimer.class) {
                if (instance == null) {
                    instance = new CountdownTimer();
                }
            }
        }
        return instance;
    }

    private void createTimer() {
        timer = new Timer();
    }

    public void enable() {
        enabled = true;
    }

    public synchronized void disable() {
        cancelTimer();
        enabled = false;
    }

    public void start() {
        startFor(1800000);
    }

    public void startFor(int duration) {
        startTimer(duration, 1000);
    }

    /**
     * @param duration 整个过程总计时长，单位：s
     * @param delay 单位：ms
     */
    public synchronized void startTimer(final int duration, int delay) {
        durationSeconds = duration;
        // Each run counts from zero; a count left from an earlier run would end this one early.
        elapsedSeconds = 0;
        cancelTimer();
        if (!enabled) return;

        createTimer();
        running = true;
        // Kept in the task so it can compare itself against the live timer field.
        final Timer current = timer;
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                synchronized (CountdownTimer.this) {
                    // A task whose timer has been replaced or cancelled does nothing.
                    if (timer != current) return;
                    elapsedSeconds++;
                    // Example: duration 3 posts remaining 2, 1 and 0 on ticks 1 to 3, then tick 4
                    // calls stop.
                    if (elapsedSeconds <= duration) {
                        remainingSeconds = duration - elapsedSeconds;
                        EventBus.getDefault().post(new TimerEvent(elapsedSeconds, remainingSeconds, WorkoutState.instance.getState()));
                    } else {
                        // stop re-enters the monitor already held here and cancels the timer from
                        // its own task thread, which java.util.Timer permits.
                        stop();
                    }
                }
            }
        }, delay, 1000);
    }

    public synchronized void stop() {
        running = false;
        cancelTimer();
    }
}
