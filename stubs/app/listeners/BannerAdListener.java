// Stand-in for the ad network SDK, which is not served: what a banner load tells its caller.
package app.listeners;

import android.content.Context;
import android.view.View;

import aderror.AdError;

public interface BannerAdListener {
    /** A banner filled; view is the banner to place. */
    void onAdLoaded(Context context, View view);

    void onAdLoadFailed(Context context, AdError error);

    default void onAdClicked(Context context) {
    }

    /** The banner's own close control was used. */
    default void onAdDismissed(Context context) {
    }
}
