/*
 * Listener for the body area to level back transition: clears the busy flag, then sets the body
 * area slot GONE when the animation ends.
 */
package com.evvavo.shap.for_.you.activity;

import android.animation.Animator;
import android.view.View;

class HideBodyAreaPanelListener extends GuideActivity.ToggleBusyListener {

    final GuideActivity activity;

    HideBodyAreaPanelListener(GuideActivity activity) {
        activity.super();
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        activity.bodyAreaPanel.getItemView().setVisibility(View.GONE);
    }

}
