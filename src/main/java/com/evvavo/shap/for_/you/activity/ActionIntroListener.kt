/*
 * When unlocked, clears the given layout, removes the activity's unlock view and then runs the
 * activity's locked-click handling.
 */
package com.evvavo.shap.for_.you.activity

import android.widget.FrameLayout
import app.home.ui.UnlockListener

class ActionIntroListener internal constructor(
    private val layout: FrameLayout,
    private val activity: LWActionIntroActivity
) : UnlockListener {
    override fun onUnlock() {
        layout.removeAllViews()
        activity.setUnlockView(null)
        activity.onLockedClick()
    }
}
