package anim;

import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;

/**
 * Cubic Bezier easing curves from (0,0) to (1,1) through two control points, as in CSS
 * cubic-bezier(x1, y1, x2, y2).
 */
public class BezierInterpolator {

    public static Interpolator create(float x1, float y1, float x2, float y2) {
        return new PathInterpolator(x1, y1, x2, y2);
    }
}
