package logging

import android.util.Log

/** Debug lines under a caller's tag. */
object LogTags {
    /** The tag (and event name) of the ad and unlock flow's log lines. */
    const val TAG = "ads_log"

    /** The event name of the workout intro's lock and unlock steps. */
    const val UNLOCK_EVENT = "workout_unlock"

    @JvmStatic
    fun log(tag: String, message: String) {
        Log.d(tag, message)
    }

    @JvmStatic
    fun debug(tag: String, message: String) {
        Log.d(tag, message)
    }
}
