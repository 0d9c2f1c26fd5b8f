package app.googlefit;

/** Receives a newer height from Google Fit that the app should take over. */
public interface HeightSyncListener {
    void onResult(HeightInfo info);
}
