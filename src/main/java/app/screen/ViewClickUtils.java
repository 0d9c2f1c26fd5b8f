/*
 * Wraps a view's click listener so the given block runs on a click only if enough time has passed
 * since the last click it let through; every overload ends in the three-argument
 * setDebouncedClick, which holds the timing state.
 */
package app.screen;

import android.os.SystemClock;
import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Click listeners that drop repeated taps: after a handled click, further clicks on the same view
 * within the interval (500 ms unless given) are ignored. The five-argument forms take a bit mask
 * as Kotlin's default-argument calls do: bit 1 set means "use the default interval".
 */
public final class ViewClickUtils {

    public static final long DEFAULT_INTERVAL = 500L;

    private ViewClickUtils() {
    }

    public static <T extends View> void setDebouncedClick(final T view, final long interval,
                                                          final Function1<? super T, Unit> block) {
        if (view == null) {
            return;
        }
        // One slot per listener holds the elapsedRealtime of the last accepted click, or -1 until
        // one is accepted, so the first click always runs. Binding the view again installs a new
        // listener with a fresh slot.
        final long[] lastClick = {-1L};
        view.setOnClickListener(v -> {
            long now = SystemClock.elapsedRealtime();
            // With interval 500, a click at 1000 ms runs, one at 1300 is dropped (300 < 500), and
            // one at 1500 runs; dropped clicks leave the slot alone, so the window counts from the
            // last accepted click.
            if (lastClick[0] >= 0 && now - lastClick[0] < interval) {
                return;
            }
            lastClick[0] = now;
            block.invoke(view);
        });
    }

    public static <T extends View> void setDebouncedClick(T view, long interval, Function1<? super T, Unit> block,
                                                          int defaults, Object unused) {
        // Only bit 1 of defaults is read: defaults 1 with interval 0 gives 500 ms; the last
        // argument is ignored.
        setDebouncedClick(view, (defaults & 1) != 0 ? DEFAULT_INTERVAL : interval, block);
    }

    public static <T extends View> void setDebouncedClick(T view, Function1<? super T, Unit> block) {
        setDebouncedClick(view, DEFAULT_INTERVAL, block);
    }

    public static <T extends View> void setDebounceClick(T view, Function1<? super T, Unit> block) {
        setDebouncedClick(view, DEFAULT_INTERVAL, block);
    }

    public static <T extends View> void bindClick(T view, Function1<? super T, Unit> block) {
        setDebouncedClick(view, DEFAULT_INTERVAL, block);
    }

    public static <T extends View> void click(T view, Function1<? super T, Unit> block) {
        setDebouncedClick(view, DEFAULT_INTERVAL, block);
    }

    public static <T extends View> void throttleClick(T view, long interval, Function1<? super T, Unit> block,
                                                      int defaults, Object unused) {
        setDebouncedClick(view, interval, block, defaults, unused);
    }

    public static <T extends View> void setClickListener(T view, long interval, Function1<? super T, Unit> block,
                                                         int defaults, Object unused) {
        setDebouncedClick(view, interval, block, defaults, unused);
    }
}
