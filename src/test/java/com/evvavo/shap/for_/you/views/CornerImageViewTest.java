/*
 * Robolectric test of CornerImageView's max-radius mode. A 100 by 40 view with a two-colour
 * gradient must report a radius of 20, and the gradient overlay in its second child must carry
 * that radius on every corner.
 */
package com.evvavo.shap.for_.you.views;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CornerImageViewTest {

    @Test
    public void maxRadiusMakesAPillAndTheGradientFollowsTheCorners() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CornerImageView view = new CornerImageView(activity, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(100, 40));
        view.setGradient(new int[]{Color.BLACK, Color.TRANSPARENT});
        view.setMaxRadius(true);
        assertEquals(20f, view.getRadius(), 0);

        GradientDrawable overlay = (GradientDrawable) view.getChildAt(1).getBackground();
        // getCornerRadii holds an x and a y radius for each of the four corners, so all eight
        // entries must be 20.
        float[] corners = new float[8];
        java.util.Arrays.fill(corners, 20f);
        assertArrayEquals(corners, overlay.getCornerRadii(), 0);
    }
}
