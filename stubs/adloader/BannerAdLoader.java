// Stand-in for the ad network SDK, which is not served: a banner loader that never fills.
package adloader;

import android.content.Context;

import aderror.AdError;
import app.listeners.BannerAdListener;

public class BannerAdLoader extends NoFillLoader {
    @Override
    void fail(Context context, Object listener, AdError error) {
        if (listener instanceof BannerAdListener) {
            ((BannerAdListener) listener).onAdLoadFailed(context, error);
        }
    }
}
