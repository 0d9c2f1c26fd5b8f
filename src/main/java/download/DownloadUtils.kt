/*
 * Helpers for download bookkeeping: checks that files exist and are non-empty, builds Firebase
 * Storage media URLs, and snapshots the callbacks registered per URL.
 */
package download

import callback.DownloadCallback2
import com.google.firebase.storage.StorageReference
import mission.DownloadMission
import java.io.File
import java.net.URLEncoder

object DownloadUtils {

    /**
     * 判断文件是否已存在且有效
     */
    @JvmStatic
    fun isDownloadComplete(downloadFile: File): Boolean {
        return downloadFile.exists() && downloadFile.length() > 0
    }

    /**
     * 判断所有下载任务的文件是否都已存在且有效
     */
    @JvmStatic
    fun areAllDownloaded(missions: List<DownloadMission>): Boolean {
        return missions.all { it.file.exists() && it.file.length() > 0 }
    }

    /**
     * 构建 Firebase Storage 下载 URL
     */
    @JvmStatic
    fun buildDownloadUrl(storageRef: StorageReference): String {
        // alt=media 可以让 Firebase Storage 直接返回文件内容，而非 metadata
        val bucketBath = storageRef.path.substring(1)
        // substring(1) drops the leading slash, and URLEncoder turns the remaining slashes into
        // %2F, so "/audio/a.mp3" becomes "audio%2Fa.mp3" as one object-name segment.
        val encodeBucketPath = URLEncoder.encode(bucketBath, "utf-8")
        return "https://firebasestorage.googleapis.com/v0/b/" +
                storageRef.bucket + "/o/" +
                encodeBucketPath + "?alt=media"
    }

    @JvmStatic
    fun getListeners(
        url: String,
        realListenerMap: MutableMap<String, ArrayList<DownloadCallback2>>
    ): Array<DownloadCallback2>? {
        // An absent or empty list gives null; otherwise a copied array is returned, so callers can
        // iterate it while the map's list changes.
        return realListenerMap[url]?.takeIf { it.size > 0 }?.toTypedArray()
    }
}
