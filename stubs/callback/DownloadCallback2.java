// Stand-in for the maker's file-download library, which is not served: a listener registered
// for one URL (DownloadUtils.getListeners hands out a snapshot of those registered for a URL).
package callback;

import listener.FileDownloadCallback;

public interface DownloadCallback2 extends FileDownloadCallback {
}
