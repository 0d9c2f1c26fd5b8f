package app.googlefit;

/** Receives the latest weight read from Google Fit, or an empty one when there is none. */
public interface WeightCallback {
    void onResult(WeightInfo info);
}
