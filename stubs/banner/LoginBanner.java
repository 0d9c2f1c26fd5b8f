// Stand-in for the maker's account/login UI library (renamed package), which is not served: the
// short banner a screen shows at its top (after a sign-in or a sync, or a "saved" line), with an
// optional icon before the text; it slides in and removes itself after a moment.
package banner;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public final class LoginBanner {
    /** How long a banner stays, in milliseconds. */
    static final long SHOW_MILLIS = 2000L;

    private LoginBanner() {
    }

    public static void showLoginSuccess(Activity activity, ViewGroup parent, String text, int iconRes) {
        show(activity, parent, text, iconRes, 0xFF2E7D32);
    }

    public static void showLoginFailed(Activity activity, ViewGroup parent, String text) {
        show(activity, parent, text, 0, 0xFFC62828);
    }

    public static void showSyncFailed(Activity activity, ViewGroup parent, String text) {
        show(activity, parent, text, 0, 0xFFC62828);
    }

    public static void show(Activity activity, ViewGroup container, String text) {
        show(activity, container, text, 0);
    }

    /** iconRes 0 shows the text alone. Nothing is shown for a finishing activity or no container. */
    public static void show(Activity activity, ViewGroup container, String text, int iconRes) {
        show(activity, container, text, iconRes, 0xE0333333);
    }

    private static void show(Activity activity, ViewGroup container, String text, int iconRes, int color) {
        if (activity == null || activity.isFinishing() || container == null) {
            return;
        }
        final TextView banner = new TextView(activity);
        banner.setText(text);
        banner.setTextColor(Color.WHITE);
        banner.setBackgroundColor(color);
        banner.setGravity(Gravity.CENTER_VERTICAL);
        int padding = Math.round(12 * activity.getResources().getDisplayMetrics().density);
        banner.setPadding(padding, padding, padding, padding);
        banner.setCompoundDrawablePadding(padding / 2);
        if (iconRes != 0) {
            banner.setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0);
        }
        ViewGroup.LayoutParams params = container instanceof FrameLayout
                ? new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP)
                : new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        container.addView(banner, params);
        banner.setTranslationY(-padding * 4f);
        banner.animate().translationY(0f).setDuration(250L).start();
        banner.postDelayed(() -> container.removeView(banner), SHOW_MILLIS);
    }
}
