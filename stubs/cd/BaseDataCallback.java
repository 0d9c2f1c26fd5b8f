// Stand-in for the maker's voice-tips download library (renamed package), which is not served: what
// the download of the base voice data tells its caller.
package cd;

public interface BaseDataCallback {
    /** Voice downloads are off (too little space, or no recorded voice for this language). */
    void onDisabled();

    void onComplete();

    void onFailed(String msg);
}
