/*
 * Checks that addStatusBarPadding adds the given height to a view's top padding. When the layout
 * height is fixed, it grows that height by the same amount; a WRAP_CONTENT height is left as it
 * is.
 */
package app.screen;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StatusBarUtilsTest {

    @Test
    public void statusBarPaddingGrowsFixedHeightOnly() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View fixed = new View(activity);
        fixed.setPadding(0, 5, 0, 0);
        fixed.setLayoutParams(new ViewGroup.LayoutParams(10, 100));
        View wrap = new View(activity);
        wrap.setLayoutParams(new ViewGroup.LayoutParams(10, ViewGroup.LayoutParams.WRAP_CONTENT));

        StatusBarUtils.addStatusBarPadding(fixed, 24);
        StatusBarUtils.addStatusBarPadding(wrap, 24);

        // Fixed view: padding 5 + 24 = 29 and height 100 + 24 = 124. Wrapped view: padding 0 + 24,
        // with its height unchanged.
        assertEquals(29, fixed.getPaddingTop());
        assertEquals(124, fixed.getLayoutParams().height);
        assertEquals(24, wrap.getPaddingTop());
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, wrap.getLayoutParams().height);
    }
}
