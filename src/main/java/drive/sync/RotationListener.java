/*
 * When the animator it listens to ends, this listener starts a second, separate linear rotation on
 * the image, from its current angle up to 360 degrees. This lets a spinning icon finish its turn
 * instead of stopping mid-way.
 */
package drive.sync;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import logging.PerfLogger;

public final class RotationListener implements Animator.AnimatorListener {
    /**
     * The image whose rotation is read at end time. If it is null, the finishing turn is computed
     * from 0 degrees.
     */
    final ImageView target;

    RotationListener(ImageView imageView) {
        target = imageView;
    }

    @Override
    public void onAnimationCancel(Animator animator) {
    }

    // 动画被取消后，把剩余角度转完再停在 360 度
    @Override
    public void onAnimationEnd(Animator animator) {
        float currentRotation;
        ImageView imageView = target;
        if (imageView != null) {
            currentRotation = imageView.getRotation();
        } else {
            currentRotation = 0f;
        }
        // Already at a full turn, so no finishing animation is started.
        if (currentRotation == 360f) {
            return;
        }
        ObjectAnimator finishAnimator = ObjectAnimator.ofFloat(target, "rotation", new float[]{currentRotation, 360.0f});
        // Keeps the rate at one turn per 1000 ms. At 90 degrees the remaining 270 degrees take 750
        // ms; at 0 degrees the full 1000 ms.
        long durationMs = (long) (1000 * ((360 - currentRotation) / 360.0f));
        PerfLogger.log("rotation " + currentRotation + ", " + durationMs);
        finishAnimator.setInterpolator(new LinearInterpolator());
        finishAnimator.setDuration(durationMs);
        finishAnimator.start();
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
    }

    @Override
    public void onAnimationStart(Animator animator) {
    }
}
