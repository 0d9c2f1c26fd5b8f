package banner;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A short notice dropped into a screen's container (a "saved" or "failed" line, optionally with
 * an icon before the text): it slides in from the top and removes itself after two seconds.
 */
public final class LoginBanner {
    static final long SHOW_MILLIS = 2000L;

    private LoginBanner() {
    }

    public static void show(Activity activity, ViewGroup container, String text) {
        show(activity, container, text, 0);
    }

    /** iconRes 0 shows the text alone. Nothing is shown for a finishing activity or no container. */
    public static void show(Activity activity, ViewGroup container, String text, int iconRes) {
        if (activity == null || activity.isFinishing() || container == null) {
            return;
        }
        final TextView banner = new TextView(activity);
        banner.setText(text);
        banner.setTextColor(Color.WHITE);
        banner.setBackgroundColor(0xE0333333);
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
