package logging

import android.util.Log

/** Debug lines under a caller's tag. */
object LogTags {
    /** The tag (and event name) of the ad flow's log lines. */
    const val TAG = "ads_log"

    @JvmStatic
    fun log(tag: String, message: String) {
        Log.d(tag, message)
    }

    @JvmStatic
    fun debug(tag: String, message: String) {
        Log.d(tag, message)
    }
}
