// Stand-in for the ad network SDK, which is not served: a rewarded video's listener; onRewarded
// comes only after a filled video was watched (this stand-in never fills, so never).
package adlistener;

import android.content.Context;

public interface RewardAdListener extends InterstitialAdListener {
    void onRewarded(Context context);
}
