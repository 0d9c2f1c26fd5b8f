package rating;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RatingBar;

import androidx.appcompat.app.AlertDialog;

/**
 * Stand-in for the maker's rate-prompt library (not served): a dialog with five stars. Five stars
 * open the app's store page and report onStarSelected; fewer stars report onLaterSelected.
 * Nothing shows while disabled (unless forced).
 */
public class RatePromptDialog {
    private final Context context;
    private boolean enabled;
    private boolean forceShow;

    public RatePromptDialog(Context context, boolean enabled, boolean forceShow) {
        this.context = context;
        this.enabled = enabled;
        this.forceShow = forceShow;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setForceShow(boolean forceShow) {
        this.forceShow = forceShow;
    }

    public void show(Activity activity, final RateActionListener listener) {
        if (!enabled && !forceShow) {
            return;
        }
        final RatingBar stars = new RatingBar(activity);
        stars.setNumStars(5);
        stars.setStepSize(1f);
        // held at its own width: a bar stretched to the dialog's width would draw more than five stars
        FrameLayout holder = new FrameLayout(activity);
        holder.addView(stars, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL));
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setView(holder)
                .setPositiveButton(android.R.string.ok, (d, w) -> {
                    int rating = (int) stars.getRating();
                    if (listener != null) {
                        listener.onRateEvent("rate", "stars", String.valueOf(rating));
                    }
                    if (rating >= 5) {
                        openStore(activity, listener);
                        if (listener != null) {
                            listener.onStarSelected(rating);
                        }
                    } else if (listener != null) {
                        listener.onLaterSelected(rating);
                    }
                })
                .setOnDismissListener(d -> {
                    if (listener != null) {
                        listener.onDialogDismissed();
                    }
                })
                .create();
        dialog.show();
        if (listener != null) {
            listener.onDialogShown();
        }
    }

    private static void openStore(Activity activity, RateActionListener listener) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + activity.getPackageName())));
        } catch (ActivityNotFoundException e) {
            if (listener != null) {
                listener.onRateError(e);
            }
        }
    }
}
