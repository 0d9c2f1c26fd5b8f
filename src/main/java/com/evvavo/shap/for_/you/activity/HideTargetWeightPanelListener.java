/*
 * Listener for the target weight to weight back transition: clears the busy flag, then sets the
 * target weight slot GONE when it ends.
 */
package com.evvavo.shap.for_.you.activity;

import android.animation.Animator;
import android.view.View;

class HideTargetWeightPanelListener extends GuideActivity.ToggleBusyListener {

    final GuideActivity activity;

    HideTargetWeightPanelListener(GuideActivity activity) {
        activity.super();
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        activity.targetWeightPanel.getItemView().setVisibility(View.GONE);
    }

}
