package adcallback;

/** Hears a full-screen (splash or interstitial) ad's load and close. */
public interface InterstitialListener {
    default void onAdLoaded() {
    }

    default void onAdLoadFailed() {
    }

    default void onAdClosed() {
    }
}
