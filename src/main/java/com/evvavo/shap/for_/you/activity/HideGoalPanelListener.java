/*
 * Listener for the goal to gender back transition: clears the busy flag, then sets the goal slot
 * GONE, which hideAllPanels never touches.
 */
package com.evvavo.shap.for_.you.activity;

import android.animation.Animator;
import android.view.View;

class HideGoalPanelListener extends GuideActivity.ToggleBusyListener {

    final GuideActivity activity;

    HideGoalPanelListener(GuideActivity activity) {
        activity.super();
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        activity.goalPanel.getItemView().setVisibility(View.GONE);
    }

}
