/*
 * Shows a PopupMenu with a single delete item at an anchor view and dims the activity's window
 * while it is open. The alpha is lowered just before show and set back to 1 by the dismiss
 * listener.
 */
package com.evvavo.shap.for_.you.views;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupMenu;

import com.evvavo.shap.for_.you.R;

/**
 * A row's "more" menu with one delete entry; the screen behind it is dimmed while it shows and
 * lit again when it closes.
 */
public final class DimmedPopupHelper {
    private static final float DIM_ALPHA = 0.6f;

    private DimmedPopupHelper() {
    }

    public static void showPopup(Activity activity, View anchor, Runnable onDelete) {
        // A finishing activity or a missing anchor shows nothing and leaves the window alpha
        // untouched.
        if (activity == null || activity.isFinishing() || anchor == null) {
            return;
        }
        PopupMenu menu = new PopupMenu(activity, anchor);
        menu.getMenu().add(R.string.delete);
        menu.setOnMenuItemClickListener(item -> {
            if (onDelete != null) {
                onDelete.run();
            }
            return true;
        });
        menu.setOnDismissListener(m -> setWindowAlpha(activity, 1f));
        setWindowAlpha(activity, DIM_ALPHA);
        menu.show();
    }

    private static void setWindowAlpha(Activity activity, float alpha) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        // Window alpha fades the whole activity window, content included.
        params.alpha = alpha;
        activity.getWindow().setAttributes(params);
    }
}
