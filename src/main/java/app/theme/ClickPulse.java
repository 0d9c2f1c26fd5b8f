/*
 * Briefly enlarges a view to 1.2 times its size over 120 ms, after which PulseEndListener scales
 * it back; a null view is ignored.
 */
package app.theme;

import android.view.View;

public final class ClickPulse {
    public static final ClickPulse instance = new ClickPulse();

    private ClickPulse() {
    }

    public final void pulse(final View view) {
        if (view == null) return;

        view.animate().scaleX(1.2f).scaleY(1.2f).setDuration(120L).setListener(new PulseEndListener(view)).start();
    }
}
