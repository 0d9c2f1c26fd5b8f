/*
 * Listener for the birth year to height back transition: clears the busy flag through
 * ToggleBusyListener, then sets the birth year slot GONE once the animation ends.
 */
package com.evvavo.shap.for_.you.activity;

import android.animation.Animator;
import android.view.View;

class HideBirthYearPanelListener extends GuideActivity.ToggleBusyListener {

    final GuideActivity activity;

    HideBirthYearPanelListener(GuideActivity activity) {
        activity.super();
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        activity.birthYearPanel.getItemView().setVisibility(View.GONE);
    }

}
