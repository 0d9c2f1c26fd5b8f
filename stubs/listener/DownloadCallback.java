// Stand-in for the maker's file-download library, which is not served: what a mission (a list of
// files under one id) tells its caller (called on the download thread).
package listener;

public interface DownloadCallback {
    /** One file of the mission is in place; fileName is the mission item's name. */
    void onItemSuccess(long id, String url, String fileName, int totalCount, int successCount);

    /** The mission ended with at least one file missing. */
    void onMissionFail(long id, String msg);

    /** Every file of the mission is in place. */
    void onMissionSuccess(long id);
}
