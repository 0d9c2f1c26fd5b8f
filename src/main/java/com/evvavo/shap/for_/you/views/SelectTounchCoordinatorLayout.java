/*
 * CoordinatorLayout whose own touch handling is switched off: consumeTouch starts true and is
 * never changed here, so onTouchEvent always returns false without calling the superclass.
 */
package com.evvavo.shap.for_.you.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

public class SelectTounchCoordinatorLayout extends CoordinatorLayout {
    public SelectTounchCoordinatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private boolean consumeTouch = true;
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return consumeTouch ? false : super.onTouchEvent(ev);
    }
}
