/*
 * Passes a click on to onDebouncedClick only when more than 500 ms have passed since the last
 * accepted click; rejected clicks are dropped and do not restart the window.
 */
package app.theme;

import android.view.View;
import java.util.Calendar;

public abstract class DebouncedClickListener implements View.OnClickListener {
    private long lastClickTime = 0;

    @Override
    public void onClick(View v) {
        long currentTime = Calendar.getInstance().getTimeInMillis();
        if (currentTime - lastClickTime > 500) {
            lastClickTime = currentTime;
            onDebouncedClick(v);
        }
    }

    public abstract void onDebouncedClick(View v);
}
