package app.googlefit;

/** Receives a newer weight from Google Fit that the app should take over. */
public interface WeightSyncListener {
    void onResult(WeightInfo info);
}
