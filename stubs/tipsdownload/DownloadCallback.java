// Stand-in for the maker's voice-tips download library, which is not served: what a download of
// one step's voice files (action names and coach tips, under one download id) tells its caller.
package tipsdownload;

public interface DownloadCallback {
    /** progress of total files of the step are in; fileName is the one just finished. */
    void onProgress(long downloadId, String url, String fileName, int progress, int total);

    /** Every file of the step is in place. */
    void onComplete(long downloadId);

    void onFailed(long downloadId, String msg);
}
