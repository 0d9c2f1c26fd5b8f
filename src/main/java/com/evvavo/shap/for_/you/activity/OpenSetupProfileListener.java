/*
 * Listener for the closing animation: clears the busy flag as a ToggleBusyListener, then opens
 * profile setup, which also finishes the guide.
 */
package com.evvavo.shap.for_.you.activity;

import android.animation.Animator;

class OpenSetupProfileListener extends GuideActivity.ToggleBusyListener {

    final GuideActivity activity;

    OpenSetupProfileListener(GuideActivity activity) {
        activity.super();
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        activity.openSetupProfile();
    }

}
