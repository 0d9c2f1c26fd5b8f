package app.helper;

import android.transition.AutoTransition;
import android.transition.TransitionManager;
import android.view.ViewGroup;

/**
 * Animates a workout page's change of layout (a rotation re-applying its constraints): call
 * beginTransition before the change and endTransition after it.
 */
public class TransitionHelper {
    private static final long DURATION_MS = 300L;

    public void beginTransition(ViewGroup root) {
        if (root != null) {
            TransitionManager.beginDelayedTransition(root, new AutoTransition().setDuration(DURATION_MS));
        }
    }

    /** Lays the root out again, so the transition captures the changed layout as its end. */
    public void endTransition(ViewGroup root) {
        if (root != null) {
            root.requestLayout();
        }
    }
}
