package app.state

import android.app.ActivityManager
import android.content.Context
import androidx.annotation.VisibleForTesting
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

/**
 * The app's premium (paid, ad-free) state and where the app stands (foreground, home screen).
 * No billing service is served, so no purchase is ever found: the state starts and stays unpaid,
 * with ads allowed. Every premium check below reads the one [purchased] value.
 */
object AppStateChecker {
    private const val HOME_ACTIVITY = "com.evvavo.shap.for_.you.LWIndexActivity"

    private val purchasedState = MutableLiveData(false)

    /** True once the user has paid; observers hear each change. */
    @JvmStatic
    val purchased: LiveData<Boolean>
        get() = purchasedState

    @JvmStatic
    fun getPremiumState(): LiveData<Boolean> = purchasedState

    @JvmStatic
    fun getState(): LiveData<Boolean> = purchasedState

    @JvmStatic
    fun isPremium(context: Context?): Boolean = purchasedState.value == true

    /** Premium unlocks every locked workout. */
    @JvmStatic
    fun isReady(context: Context?): Boolean = isPremium(context)

    /** Premium users see no ads. */
    @JvmStatic
    fun isAdFree(context: Context?): Boolean = isPremium(context)

    /** Ads are restricted (not loaded or shown) for premium users. */
    @JvmStatic
    fun isRestricted(context: Context?): Boolean = isPremium(context)

    /**
     * Asks the store for the user's purchases. No billing service is served, so none is found
     * and the state is left as it is.
     */
    @JvmStatic
    fun check() {
    }

    /** Sets the premium state; only tests call this (no billing can grant it). */
    @VisibleForTesting
    @JvmStatic
    fun setPurchased(paid: Boolean) {
        purchasedState.value = paid
    }

    /** True when none of this app's processes runs in the foreground. */
    @JvmStatic
    fun isAppInBackground(context: Context): Boolean {
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager?
            ?: return false
        val processes = manager.runningAppProcesses ?: return true
        return processes.none {
            it.processName == context.packageName &&
                it.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
        }
    }

    /** The home screen has to be opened when no task of the app holds it already. */
    @JvmStatic
    fun needLaunchHome(context: Context): Boolean {
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager?
            ?: return true
        return manager.appTasks.none { task ->
            val info = task.taskInfo
            info.baseActivity?.className == HOME_ACTIVITY || info.topActivity?.className == HOME_ACTIVITY
        }
    }

    @JvmStatic
    fun shouldOpenHome(context: Context): Boolean = needLaunchHome(context)
}
