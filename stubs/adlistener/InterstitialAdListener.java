// Stand-in for the ad network SDK, which is not served: what a full-screen ad load tells its caller.
package adlistener;

import android.content.Context;

import aderror.AdError;

public interface InterstitialAdListener {
    void onAdLoaded(Context context);

    void onAdLoadFailed(Context context, AdError error);

    void onAdClosed(Context context);

    void onAdClicked(Context context);
}
