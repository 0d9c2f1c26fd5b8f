/*
 * Extends the app bar's coordinator behavior so that a fling driven by a nested scrolling child
 * ends once the bar has nothing left to absorb. Both nested scroll callbacks let the parent class
 * move the bar first. Each then passes its vertical delta to a shared check that reads the
 * resulting offset and can stop the child's fling.
 */
package com.evvavo.shap.for_.you.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;

import androidx.core.view.ViewCompat;

/**
 * Behavior that also stops the target's non-touch (fling) nested scroll when a fling reaches an edge of the
 * app bar's scroll range.
 */
public class FixAppBarLayoutBehavior extends AppBarLayout.Behavior {

    public FixAppBarLayoutBehavior() {
        super();
    }

    public FixAppBarLayoutBehavior(Context context, AttributeSet attrs) {

        super(context, attrs);
    }

    private void updateImportanceOnScroll(int dy, AppBarLayout abl, View target, int type) {
        // type 1 is a non-touch (fling) scroll
        if (type == 1) {
            // An offset of 0 means the bar is fully expanded and -getTotalScrollRange() means
            // fully collapsed, so with a range of 300 px the offset stays within 0..-300.
            int currentOffset = getTopAndBottomOffset();
            if ((dy < 0 && currentOffset == 0) || (dy > 0 && currentOffset == -abl.getTotalScrollRange())) {
                // Stops the fling only when it pushes further past the edge already reached:
                // upward at full expansion, or downward at full collapse.
                ViewCompat.stopNestedScroll(target, ViewCompat.TYPE_NON_TOUCH);
            }
        }

    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout abl, View target, int dx, int dy,
            int[] consumed, int type) {
        super.onNestedPreScroll(coordinatorLayout, abl, target, dx, dy, consumed, type);
        // Runs after super so the offset it checks is the one the parent just applied.
        updateImportanceOnScroll(dy, abl, target, type);
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout abl, View target, int dxConsumed,
            int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
        super.onNestedScroll(coordinatorLayout, abl, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type);
        // Uses dyUnconsumed, the part of the scroll the target could not take itself, so the check
        // reacts only to distance left over for the bar.
        updateImportanceOnScroll(dyUnconsumed, abl, target, type);
    }

}
