// Stand-in for the ad network SDK, which is not served: the exit-card (native) ad loader, which
// never fills.
package adloader;

import android.content.Context;

import aderror.AdError;
import adlistener.AdListener;

public class ExitAd extends NoFillLoader {
    @Override
    void fail(Context context, Object listener, AdError error) {
        if (listener instanceof AdListener) {
            ((AdListener) listener).onAdFailed(context, error);
        }
    }
}
