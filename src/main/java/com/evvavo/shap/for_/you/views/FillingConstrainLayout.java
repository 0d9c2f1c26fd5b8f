/*
 * A ConstraintLayout that, once given a GestureDetector, lets the detector decide whether to take
 * touch events from its children and then feeds it the rest of the gesture. The intercepted flag
 * carries that decision from onInterceptTouchEvent to onTouchEvent.
 */
package com.evvavo.shap.for_.you.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.constraintlayout.widget.ConstraintLayout;

public class FillingConstrainLayout extends ConstraintLayout{

    GestureDetector gestureDetector = null;
    private boolean intercepted;

    public FillingConstrainLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGestureDetector(GestureDetector gestureDetector) {
        this.gestureDetector = gestureDetector;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // With a detector set, its result decides interception. Once it returns true, Android
        // sends the rest of the gesture to onTouchEvent instead of to the children.
        intercepted = gestureDetector != null ? gestureDetector.onTouchEvent(e) : super.onInterceptTouchEvent(e);
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Only events that follow an interception go to the detector here; all others get the
        // normal ConstraintLayout handling.
        if (intercepted && gestureDetector != null) {
            return gestureDetector.onTouchEvent(e);
        }
        return super.onTouchEvent(e);
    }
}
