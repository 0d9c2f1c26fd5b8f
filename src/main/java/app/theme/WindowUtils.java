/*
 * Window helpers for activities and fragments: checking orientation, toggling the fullscreen flag,
 * letting content extend into a display cutout, and reading a workout id from the host activity.
 * The window helpers read the current LayoutParams, change them and write them back with
 * setAttributes, which applies the change.
 */
package app.theme;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import app.zenriro.WorkoutInfoProvider;

public final class WindowUtils {
    public static final boolean isLandscape(final Fragment $this$isLandscape) {
        final Resources resources = $this$isLandscape.getResources();
        final Configuration configuration = resources.getConfiguration();
        // 2 is Configuration.ORIENTATION_LANDSCAPE.
        return configuration != null && configuration.orientation == 2;
    }

    public static final void setFullScreen(final Activity $this$setFullScreen, final boolean open) {
        if (open) {
            final Window window = $this$setFullScreen.getWindow();
            final WindowManager.LayoutParams attrs = window.getAttributes();
            // Only the fullscreen bit is set or cleared; all other flags keep their values.
            attrs.flags = (attrs.flags | WindowManager.LayoutParams.FLAG_FULLSCREEN);
            final Window window2 = $this$setFullScreen.getWindow();
            window2.setAttributes(attrs);
        } else {
            final Window window3 = $this$setFullScreen.getWindow();
            final WindowManager.LayoutParams attrs2 = window3.getAttributes();
            attrs2.flags = (attrs2.flags & ~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            final Window window4 = $this$setFullScreen.getWindow();
            window4.setAttributes(attrs2);
        }
    }

    public static final void extendIntoCutout(final Activity $this$hideCutout) {
        try {
            // layoutInDisplayCutoutMode exists from API 28, so nothing changes below it.
            if (Build.VERSION.SDK_INT >= 28) {
                final Window window = $this$hideCutout.getWindow();
                final WindowManager.LayoutParams params = window.getAttributes();
                params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                // addFlags updates the window at once, while the cutout mode set on params takes
                // effect with the setAttributes call below.
                $this$hideCutout.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                final Window window2 = $this$hideCutout.getWindow();
                window2.setAttributes(params);
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    public static final String getWorkoutEventId(final Fragment $this$workoutEventId) {
        final FragmentActivity activity = $this$workoutEventId.getActivity();
        // Gives an empty string when the fragment has no activity or its activity is not a
        // WorkoutInfoProvider.
        return (activity == null || !(activity instanceof WorkoutInfoProvider)) ? "" :
                ((WorkoutInfoProvider) activity).getWorkoutIdString();
    }
}
