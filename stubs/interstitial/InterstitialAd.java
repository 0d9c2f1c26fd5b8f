// Stand-in for the ad network SDK, which is not served: the full-screen ad's show result.
package interstitial;

public final class InterstitialAd {
    private InterstitialAd() {
    }

    public interface ShowCallback {
        void onShowResult(boolean success);
    }
}
