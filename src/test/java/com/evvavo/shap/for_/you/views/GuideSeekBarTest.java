/*
 * Robolectric test of GuideSeekBar's tap handling on a bar measured and laid out at 400 by 40.
 * Taps at x 350, 360, 200 and 50 must move the selection right, keep it right, move it to the
 * centre and then to the left. The selection listener must hear only the changes.
 */
package com.evvavo.shap.for_.you.views;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GuideSeekBarTest {

    /**
     * Sends a DOWN and an UP at the same point, at mid-height of the 40 px bar, with the UP
     * stamped 400 ms after the DOWN.
     */
    private static void tap(View view, float x) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 20, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, x, 20, 0));
    }

    @Test
    public void aSlowTapSnapsToTheQuarterUnderTheFingerAndReportsOnlyChanges() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GuideSeekBar bar = new GuideSeekBar(activity, null);
        bar.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY));
        bar.layout(0, 0, 400, 40);
        List<Integer> heard = new ArrayList<>();
        bar.setOnSelectedListener(heard::add);

        tap(bar, 350);
        assertEquals(GuideSeekBar.SELECT_RIGHT, bar.getCurrentSelectCircle());
        // 360 lies in the same right-most quarter (300 to 400) as 350, so no second SELECT_RIGHT
        // reaches the listener.
        tap(bar, 360);
        tap(bar, 200);
        tap(bar, 50);

        assertEquals(List.of(GuideSeekBar.SELECT_RIGHT, GuideSeekBar.SELECT_CENTER, GuideSeekBar.SELECT_LEFT), heard);
    }
}
