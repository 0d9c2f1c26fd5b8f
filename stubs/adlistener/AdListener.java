// Stand-in for the ad network SDK, which is not served: what a card (native) ad load tells its caller.
package adlistener;

import android.content.Context;
import android.view.View;

import aderror.AdError;

public interface AdListener {
    void onAdLoaded(Context context, View view);

    void onAdShown(Context context);

    void onAdFailed(Context context, AdError message);
}
