/*
 * Adjusts window and view layout: shifts a view down by a margin, toggles window flag bits, reads
 * the status bar height and styles the status bar. Most helpers check Build.VERSION.SDK_INT first
 * and do nothing on older releases. The flag helpers read the window's current attributes, change
 * bits and write them back with setAttributes so the window applies them.
 */
package com.evvavo.shap.for_.you.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

public final class ViewExtensionsKt {

    /**
     * Adds to the existing margin, so calling it twice shifts the view by 2 * i; a view whose
     * params are none of the four listed types is left untouched.
     */
    public static final void addTopMargin(View view, int i) {
        if (Build.VERSION.SDK_INT < 21) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams instanceof ConstraintLayout.LayoutParams) {
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) layoutParams;
            params.topMargin += i;
        } else if (layoutParams instanceof AppBarLayout.LayoutParams) {
            AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) layoutParams;
            params.topMargin += i;
        } else if (layoutParams instanceof CollapsingToolbarLayout.LayoutParams) {
            // This type is tested before the FrameLayout branch, which would also match it.
            CollapsingToolbarLayout.LayoutParams params = (CollapsingToolbarLayout.LayoutParams) layoutParams;
            params.topMargin += i;
        } else if (layoutParams instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) layoutParams;
            params.topMargin += i;
        } else {
            return;
        }
        // Setting the params back makes the view lay out again with the changed margin.
        view.setLayoutParams(layoutParams);
    }

    public static final void enableCutoutMode(Activity activity) {
        // Runs only on API 28 and up; any exception from the window is printed and swallowed.
        try {
            if (Build.VERSION.SDK_INT >= 28) {
                WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
                attributes.layoutInDisplayCutoutMode = 1;
                activity.getWindow().addFlags(67108864);
                activity.getWindow().setAttributes(attributes);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static final void clearText(EditText editText) {
        editText.setText("");
    }

    public static final void setFullScreen(Activity activity, boolean fullScreen) {
        if (fullScreen) {
            // ORs in bit 1024, or clears it with -1025, which is ~1024, and then reapplies the
            // attributes.
            activity.getWindow().getAttributes().flags = activity.getWindow().getAttributes().flags | 1024;
        } else {
            activity.getWindow().getAttributes().flags = activity.getWindow().getAttributes().flags & (-1025);
        }
        activity.getWindow().setAttributes(activity.getWindow().getAttributes());
    }

    public static final void setWindowFlag(Activity activity, int flags, boolean enabled) {
        WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
        if (enabled) {
            attributes.flags = flags | attributes.flags;
        } else {
            // flags ^ -1 is the bitwise complement, so only the given bits are cleared and the
            // others stay.
            attributes.flags = (flags ^ -1) & attributes.flags;
        }
        activity.getWindow().setAttributes(attributes);
    }

    public static final int getStatusBarHeight(Context context) {
        if (Build.VERSION.SDK_INT >= 21) {
            // Looks up the system dimen by name; 0 is returned when it is missing or below API 21.
            int identifier = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (identifier > 0) {
                return context.getResources().getDimensionPixelSize(identifier);
            }
            return 0;
        }
        return 0;
    }

    public static final void setStatusBarStyle(Activity activity, boolean lightStatusBar) {
        if (Build.VERSION.SDK_INT >= 21) {
            activity.getWindow().getDecorView().setSystemUiVisibility(lightStatusBar ? 9216 : 1280);
            // Clears bit 67108864, the same bit enableCutoutMode adds, before the bar colour is
            // set.
            setWindowFlag(activity, 67108864, false);
            // Below API 23 a light request gets a dark translucent bar instead of a transparent one.
            if (Build.VERSION.SDK_INT < 23 && lightStatusBar) {
                activity.getWindow().setStatusBarColor(Color.parseColor("#DE484848"));
            } else {
                activity.getWindow().setStatusBarColor(0);
            }
        }
    }
}
