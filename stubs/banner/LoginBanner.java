// Stand-in for the maker's account/login UI library (renamed package), which is not served: the
// short banner a screen shows at its top after a sign-in or a sync (success or failure).
package banner;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

public final class LoginBanner {
    /** How long a banner stays, in milliseconds. */
    public static final long SHOW_MS = 3000;

    private LoginBanner() {
    }

    public static void showLoginSuccess(Activity activity, ConstraintLayout parent, String text, int iconRes) {
        show(activity, parent, text, iconRes, 0xFF2E7D32);
    }

    public static void showLoginFailed(Activity activity, ConstraintLayout parent, String text) {
        show(activity, parent, text, 0, 0xFFC62828);
    }

    public static void showSyncFailed(Activity activity, ConstraintLayout parent, String text) {
        show(activity, parent, text, 0, 0xFFC62828);
    }

    /** Adds the banner across the top of parent and takes it away after SHOW_MS; nothing without an activity. */
    private static TextView show(Activity activity, ConstraintLayout parent, String text, int iconRes, int color) {
        if (activity == null || activity.isFinishing() || parent == null) {
            return null;
        }
        TextView banner = new TextView(activity);
        banner.setId(View.generateViewId());
        banner.setText(text);
        banner.setTextColor(Color.WHITE);
        banner.setBackgroundColor(color);
        banner.setGravity(Gravity.CENTER_VERTICAL);
        int pad = (int) (12 * activity.getResources().getDisplayMetrics().density);
        banner.setPadding(pad, pad, pad, pad);
        if (iconRes != 0) {
            banner.setCompoundDrawablesRelativeWithIntrinsicBounds(iconRes, 0, 0, 0);
            banner.setCompoundDrawablePadding(pad);
        }
        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        parent.addView(banner, params);
        banner.postDelayed(() -> parent.removeView(banner), SHOW_MS);
        return banner;
    }
}
