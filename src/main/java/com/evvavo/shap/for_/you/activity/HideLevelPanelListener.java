/*
 * Listener for the level to goal back transition: clears the busy flag, then sets the level slot
 * GONE once the animation has ended.
 */
package com.evvavo.shap.for_.you.activity;

import android.animation.Animator;
import android.view.View;

class HideLevelPanelListener extends GuideActivity.ToggleBusyListener {

    final GuideActivity activity;

    HideLevelPanelListener(GuideActivity activity) {
        activity.super();
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        activity.levelPanel.getItemView().setVisibility(View.GONE);
    }

}
