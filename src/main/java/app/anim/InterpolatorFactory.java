package app.anim;

import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;

/**
 * The app's one easing curve (fast out, slow in) for its enter and exit sets.
 */
public class InterpolatorFactory {

    private static Interpolator defaultInterpolator;

    /** A new curve each call, for a set that may be changed by its caller. */
    public static Interpolator create() {
        return new PathInterpolator(0.4f, 0f, 0.2f, 1f);
    }

    /** One shared curve. */
    public static synchronized Interpolator getDefault() {
        if (defaultInterpolator == null) {
            defaultInterpolator = create();
        }
        return defaultInterpolator;
    }
}
