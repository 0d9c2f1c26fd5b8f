// Stand-in for the maker's file-download library, which is not served: what one file download
// tells its caller (called on the download thread).
package listener;

public interface FileDownloadCallback {
    void onProgress(String url, int progress);

    void onSuccess(String url, String fileName);

    void onFailure(String url, String fileName, String reason);
}
