/*
 * Listener for the height to weight back transition used when weight_loss is false: clears the
 * busy flag, then sets the height slot GONE.
 */
package com.evvavo.shap.for_.you.activity;

import android.animation.Animator;
import android.view.View;

class HideHeightPanelListener extends GuideActivity.ToggleBusyListener {

    final GuideActivity activity;

    HideHeightPanelListener(GuideActivity activity) {
        activity.super();
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        activity.heightPanel.getItemView().setVisibility(View.GONE);
    }

}
