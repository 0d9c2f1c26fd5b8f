/*
 * Second half of ClickPulse. When the enlarge animation ends, it clears itself from the view's
 * animator, so the shrink does not trigger it again, then scales the view back to full size over
 * 120 ms.
 */
package app.theme;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

public final class PulseEndListener extends AnimatorListenerAdapter {
    final View view;

    PulseEndListener(final View view) {
        this.view = view;
    }

    @Override
    public void onAnimationEnd(final Animator animation) {
        view.animate().setListener(null);
        view.animate().scaleX(1.0f).scaleY(1.0f).setDuration(120L).start();
    }
}
