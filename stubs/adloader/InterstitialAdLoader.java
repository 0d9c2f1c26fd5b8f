// Stand-in for the ad network SDK, which is not served: a full-screen ad loader that never fills,
// so show always reports false.
package adloader;

import android.app.Activity;
import android.content.Context;

import aderror.AdError;
import adlistener.InterstitialAdListener;
import interstitial.InterstitialAd;

public class InterstitialAdLoader extends NoFillLoader {
    @Override
    void fail(Context context, Object listener, AdError error) {
        if (listener instanceof InterstitialAdListener) {
            ((InterstitialAdListener) listener).onAdLoadFailed(context, error);
        }
    }

    public void show(Activity activity, InterstitialAd.ShowCallback callback) {
        if (callback != null) {
            callback.onShowResult(false);
        }
    }
}
