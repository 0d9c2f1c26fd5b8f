package adcallback;

/** Told whether a requested full-screen or rewarded ad was shown. */
public interface AdShowCallback {
    void onShowResult(boolean success);

    /** The ad managers' name for {@link #onShowResult}. */
    default void onResult(boolean success) {
        onShowResult(success);
    }
}
