package util

import android.app.KeyguardManager
import android.content.Context

/** Device state and app-scoped intent actions. */
object DeviceUtils {
    /** An intent action private to this app: the package name, a dot, then the name. */
    @JvmStatic
    fun getAction(context: Context, name: String): String = context.packageName + "." + name

    /** True while the keyguard (lock screen) is showing. */
    @JvmStatic
    fun isScreenLocked(context: Context): Boolean {
        val keyguard = context.getSystemService(Context.KEYGUARD_SERVICE) as? KeyguardManager
        return keyguard?.isKeyguardLocked ?: false
    }
}
