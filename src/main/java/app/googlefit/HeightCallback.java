package app.googlefit;

/** Receives the latest height read from Google Fit, or an empty one when there is none. */
public interface HeightCallback {
    void onResult(HeightInfo info);
}
