package anim;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * Fragment transition animations by FragmentTransaction transit: opening slides the new page in
 * from the right and the old one out to the left, closing the other way, fade cross-fades. No
 * transit (0) gets no animation.
 */
public class AnimationFactory {

    private static final int TRANSIT_FRAGMENT_OPEN = 0x1001;
    private static final int TRANSIT_FRAGMENT_CLOSE = 0x2002;
    private static final int TRANSIT_FRAGMENT_FADE = 0x1003;

    public static Animation createAnimation(int transit, boolean enter, long duration) {
        Animation animation;
        switch (transit) {
            case TRANSIT_FRAGMENT_OPEN:
                animation = enter ? slide(1f, 0f) : slide(0f, -1f);
                break;
            case TRANSIT_FRAGMENT_CLOSE:
                animation = enter ? slide(-1f, 0f) : slide(0f, 1f);
                break;
            case TRANSIT_FRAGMENT_FADE:
                animation = enter ? new AlphaAnimation(0f, 1f) : new AlphaAnimation(1f, 0f);
                break;
            default:
                return null;
        }
        animation.setDuration(duration);
        return animation;
    }

    /** Horizontal move between fractions of the view's own width. */
    private static Animation slide(float fromX, float toX) {
        return new TranslateAnimation(Animation.RELATIVE_TO_SELF, fromX, Animation.RELATIVE_TO_SELF, toX,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
    }
}
