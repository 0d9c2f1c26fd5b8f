/*
 * Builds an entrance effect that fades a view in over 700 ms and back out over 300 ms. Meanwhile
 * it slides translationY from height / 2 - over to height over 1000 ms on a Bézier curve. The
 * sequential fades run together with the slide, so the whole set ends at 1000 ms. The caller must
 * start the returned set.
 */
package app.theme;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import anim.BezierInterpolator;

public class ViewAnimations {
    public static AnimatorSet createSlideInAnimator(final View view, final float height, final float over) {
        float[] values = {0f, 1f};
        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(view, "alpha", values).setDuration(700);

        float[] values2 = {1f, 0f};
        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(view, "alpha", values2).setDuration(300);

        final Interpolator FAST_OUT_SLOW_IN_INTERPOLATOR = BezierInterpolator.create(0.07f, 0.9f, 0.8f, 0.3f);
        float[] values3 = {height / 2 - over, height};
        ObjectAnimator translationY = ObjectAnimator.ofFloat(view, "translationY", values3).setDuration(1000);
        translationY.setInterpolator(FAST_OUT_SLOW_IN_INTERPOLATOR);

        AnimatorSet set1 = new AnimatorSet();
        set1.playSequentially(fadeIn, fadeOut);
        set1.setInterpolator(new LinearInterpolator());

        AnimatorSet set2 = new AnimatorSet();
        set2.playTogether(set1, translationY);
        return set2;
    }
}
