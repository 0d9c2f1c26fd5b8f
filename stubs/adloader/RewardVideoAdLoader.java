// Stand-in for the ad network SDK, which is not served: a rewarded-video loader that never fills;
// show returns false and no reward is ever granted.
package adloader;

import android.app.Activity;
import android.content.Context;

import aderror.AdError;
import adlistener.RewardAdListener;

public class RewardVideoAdLoader extends NoFillLoader {
    @Override
    void fail(Context context, Object listener, AdError error) {
        if (listener instanceof RewardAdListener) {
            ((RewardAdListener) listener).onAdLoadFailed(context, error);
        }
    }

    public boolean show(Activity activity) {
        return false;
    }
}
