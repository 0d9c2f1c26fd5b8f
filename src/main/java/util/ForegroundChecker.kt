package util

import android.app.ActivityManager
import android.app.ActivityManager.RunningAppProcessInfo
import android.content.Context
import android.os.Process
import appcontext.AppContextHolder

/** Whether this app's process is in the foreground (a screen of it is visible to the user). */
object ForegroundChecker {
    @JvmStatic
    fun isForeground(): Boolean {
        val context = AppContextHolder.context
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager ?: return false
        val processes = manager.runningAppProcesses ?: return false
        return processes.any {
            (it.pid == Process.myPid() || it.processName == context.packageName) &&
                it.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND
        }
    }
}
