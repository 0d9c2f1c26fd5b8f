/*
 * On every global layout pass, checks the height of the window's visible display frame and tells a
 * listener, through a boolean, whenever that height changes. The constructor registers the layout
 * listener on the root's first child. checkKeyboardState compares each new height with the last
 * one, and the listener set later receives the result.
 */
package com.evvavo.shap.for_.you.utils;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

public class KeyboardVisibilityHelper {
    public interface OnKeyboardVisibilityListener {
        void onKeyboardVisibilityChanged(boolean visible);
    }

    private View contentView;
    private OnKeyboardVisibilityListener listener;
    /**
     * Starts at 0, so the first layout pass with a nonzero frame always triggers a report.
     */
    private int lastVisibleHeight;

    public KeyboardVisibilityHelper(ViewGroup root) {
        // The root must already have a child, because getChildAt returns null otherwise and the
        // next call fails.
        this.contentView = root.getChildAt(0);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                checkKeyboardState();
            }
        });
    }

    private int getVisibleFrameHeight() {
        Rect r = new Rect();
        contentView.getWindowVisibleDisplayFrame(r);
        return r.bottom - r.top;
    }

    private void checkKeyboardState() {
        int visibleHeight = getVisibleFrameHeight();
        if (visibleHeight != lastVisibleHeight) {
            int rootHeight = contentView.getRootView().getHeight();
            int heightDiff = rootHeight - visibleHeight;

            // Example: a root of 2000 px and a visible frame of 1200 px give a difference of 800,
            // above 2000 / 4 = 500, so the listener gets false. A frame of 1800 gives 200 and
            // true.
            if (heightDiff > rootHeight / 4) {
                if (listener != null) {
                    listener.onKeyboardVisibilityChanged(false);
                }
            } else {
                if (listener != null) {
                    listener.onKeyboardVisibilityChanged(true);
                }
            }
            // Updated even when no listener is set, so a change seen before setListener is not
            // reported again.
            lastVisibleHeight = visibleHeight;
        }
    }

    public void setListener(OnKeyboardVisibilityListener listener) {
        this.listener = listener;
    }
}
