// Stand-in for the maker's "light tower" panel library (lighttower, not served): a panel laid over
// the home screen in the given container, closed by a tap (which tells the listener).
package lighttower;

import android.app.Activity;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class LightTowerView {
    private final FrameLayout panel;
    private final LightTowerListener listener;

    public LightTowerView(Activity activity, LightTowerListener listener) {
        this.listener = listener;
        panel = new FrameLayout(activity);
        panel.setBackgroundColor(Color.argb(0xCC, 0x20, 0x30, 0x60));
        panel.setClickable(true);
        panel.setOnClickListener(v -> {
            if (this.listener != null) {
                this.listener.onClose();
            }
        });
    }

    /** Shows the panel filling container; showing it again where it already is does nothing. */
    public void show(Activity activity, ViewGroup container) {
        if (container == null || panel.getParent() == container) {
            return;
        }
        dismiss(activity);
        container.addView(panel, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void dismiss(Activity activity) {
        if (panel.getParent() instanceof ViewGroup) {
            ((ViewGroup) panel.getParent()).removeView(panel);
        }
    }
}
