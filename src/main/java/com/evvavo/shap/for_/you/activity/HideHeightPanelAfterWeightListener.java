/*
 * Listener for the height to target weight back transition: clears the busy flag, then sets the
 * height slot GONE once the animation has ended.
 */
package com.evvavo.shap.for_.you.activity;

import android.animation.Animator;
import android.view.View;

class HideHeightPanelAfterWeightListener extends GuideActivity.ToggleBusyListener {

    final GuideActivity activity;

    HideHeightPanelAfterWeightListener(GuideActivity activity) {
        activity.super();
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        activity.heightPanel.getItemView().setVisibility(View.GONE);
    }

}
