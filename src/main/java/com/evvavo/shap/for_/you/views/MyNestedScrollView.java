/*
 * Wraps the scroll view's size-change handling. Before the parent class reacts, a focused view
 * whose View-parent chain does not lead back to this view loses focus. Any exception from this
 * step is reported and printed instead of propagating.
 */
package com.evvavo.shap.for_.you.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;

import androidx.core.widget.NestedScrollView;

import app.logging.ErrorReporter;

public class MyNestedScrollView extends NestedScrollView {
    public MyNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        try {
            View f = findFocus();
            if (f != null) {// search the father nodes
                ViewParent p = f.getParent();
                // The walk stops at null, at a non-View parent, or at this view; only the last
                // counts as inside. If this view itself holds focus, the walk starts above it and
                // focus is cleared.
                while (p != null && p instanceof View && p != this)
                    p = p.getParent();
                if (p != this) {
                    f.clearFocus();
                }
            }
            super.onSizeChanged(w, h, oldw, oldh);
        } catch (Exception e) {
            ErrorReporter.getInstance().logException(getContext(), e);
            e.printStackTrace();
        }
    }
}
