package app.anim;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

/**
 * Builds the small show/hide animators the screens combine into sets. In every method the boolean
 * is "reverse": false shows the view (moves it from its offset into place, alpha and scale up to
 * their full value), true hides it (from place to the offset, down to the start value). Distances
 * are pixels. The listener, when not null, is added to the returned animator.
 */
public class AnimatorFactory {

    private static Animator build(Animator animator, Animator.AnimatorListener listener) {
        if (listener != null) {
            animator.addListener(listener);
        }
        return animator;
    }

    /** Animates property from start to full, or back from full to start when reverse. */
    private static Animator range(View view, String property, float full, float start, boolean reverse,
                                  Animator.AnimatorListener listener) {
        ObjectAnimator animator = reverse
                ? ObjectAnimator.ofFloat(view, property, full, start)
                : ObjectAnimator.ofFloat(view, property, start, full);
        return build(animator, listener);
    }

    private static Animator scaleBoth(View view, float full, float start, boolean reverse,
                                      Animator.AnimatorListener listener) {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(range(view, "scaleX", full, start, reverse, null),
                range(view, "scaleY", full, start, reverse, null));
        return build(set, listener);
    }

    public static Animator fade(View view, boolean reverse, Animator.AnimatorListener listener) {
        return range(view, "alpha", 1f, 0f, reverse, listener);
    }

    public static Animator alpha(View view, boolean reverse, Animator.AnimatorListener listener) {
        return fade(view, reverse, listener);
    }

    public static Animator createAlpha(View view, float full, float start, boolean reverse,
                                       Animator.AnimatorListener listener) {
        return range(view, "alpha", full, start, reverse, listener);
    }

    public static Animator createRangeAnimator(View view, float full, float start, boolean reverse,
                                               Animator.AnimatorListener listener) {
        return createAlpha(view, full, start, reverse, listener);
    }

    /** Scale between the view's full size and 90 % of it. */
    public static Animator createScale(View view, boolean reverse, Animator.AnimatorListener listener) {
        return scaleBoth(view, 1f, 0.9f, reverse, listener);
    }

    public static Animator createAnimator(View view, boolean reverse, Animator.AnimatorListener listener) {
        return createScale(view, reverse, listener);
    }

    public static Animator scale(View view, float full, float start, boolean reverse,
                                 Animator.AnimatorListener listener) {
        return scaleBoth(view, full, start, reverse, listener);
    }

    /** Swings 15 degrees about the view's pivot: in from -15, out to +15. */
    public static Animator rotate(View view, boolean reverse, Animator.AnimatorListener listener) {
        ObjectAnimator animator = reverse
                ? ObjectAnimator.ofFloat(view, "rotation", 0f, 15f)
                : ObjectAnimator.ofFloat(view, "rotation", -15f, 0f);
        return build(animator, listener);
    }

    /** Comes in from distance below, leaves upwards by distance. */
    public static Animator slide(View view, int distance, boolean reverse, Animator.AnimatorListener listener) {
        ObjectAnimator animator = reverse
                ? ObjectAnimator.ofFloat(view, "translationY", 0f, -distance)
                : ObjectAnimator.ofFloat(view, "translationY", distance, 0f);
        return build(animator, listener);
    }

    /** The mirror of slide: comes in from above, leaves downwards. */
    public static Animator slideOpposite(View view, int distance, boolean reverse, Animator.AnimatorListener listener) {
        return slide(view, -distance, reverse, listener);
    }

    public static Animator slideVertical(View view, int distance, boolean reverse, Animator.AnimatorListener listener) {
        return slide(view, distance, reverse, listener);
    }

    public static Animator slideUp(View view, int distance, boolean reverse, Animator.AnimatorListener listener) {
        return slide(view, distance, reverse, listener);
    }

    public static Animator translateY(View view, int distance, boolean reverse, Animator.AnimatorListener listener) {
        return slide(view, distance, reverse, listener);
    }

    public static Animator exitTranslate(View view, int distance, boolean reverse, Animator.AnimatorListener listener) {
        return slide(view, distance, reverse, listener);
    }

    /** Comes in from distance to the right, leaves to the left. */
    public static Animator slideForward(View view, int distance, boolean reverse, Animator.AnimatorListener listener) {
        ObjectAnimator animator = reverse
                ? ObjectAnimator.ofFloat(view, "translationX", 0f, -distance)
                : ObjectAnimator.ofFloat(view, "translationX", distance, 0f);
        return build(animator, listener);
    }

    /** The mirror of slideForward: comes in from the left, leaves to the right. */
    public static Animator slideBackward(View view, int distance, boolean reverse, Animator.AnimatorListener listener) {
        return slideForward(view, -distance, reverse, listener);
    }

    public static Animator slideHorizontal(View view, int distance, boolean reverse, Animator.AnimatorListener listener) {
        return slideForward(view, distance, reverse, listener);
    }

    public static Animator translateX(View view, int distance, boolean reverse, Animator.AnimatorListener listener) {
        return slideForward(view, distance, reverse, listener);
    }
}
