/*
 * Singleton helper that makes an activity's status bar transparent and lays content out beneath
 * it, on API 21 and later.
 */
package app.prefs;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public final class StatusBarHelper {

    public final static StatusBarHelper instance = new StatusBarHelper();

    private StatusBarHelper(){}

    /**
     * Sets or clears the given flag bits, then writes the attributes back, which is what applies
     * the change to the window.
     */
    private final void setWindowFlag(Activity activity, int bits, boolean on) {
        Window win = activity.getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();

        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    public final void setTransparentStatusBar(Activity activity) {
        // Earlier versions are left unchanged. The translucent flag is cleared because a
        // translucent status bar overrides setStatusBarColor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 让布局向上移动（被状态栏遮盖）
            activity.getWindow().getDecorView().
                    setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                            View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

            // 清除半透明状态栏标志
            setWindowFlag(activity, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, false);

            // 设置状态栏颜色
            activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }

}
