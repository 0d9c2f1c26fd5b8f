package app.googlefit

import android.app.Activity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions

/**
 * Connects and disconnects Google Fit from a screen's switch (the settings tab, the result page):
 * connecting is a Google sign-in (play-services-auth) asking for the Fit access, started from the
 * activity, whose result the screen hands back; disconnecting signs out of play-services-auth only
 * (the sync's own sign-in, account.AccountManager, stays). Every outcome is posted to one shared
 * store, [instance] (also [getResultStore]): [STATUS_CONNECTED] (0), [STATUS_FAILED] (1, the
 * sign-in did not complete) or [STATUS_DISCONNECTED] (2). The settings tab calls connect,
 * disconnect and handleActivityResult; the result page start, stop and handleResult.
 */
class SettingHelper(private val activity: Activity) {

    private val client: GoogleSignInClient by lazy {
        GoogleSignIn.getClient(
            activity,
            GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail()
                .requestScopes(FitSupport.ACTIVITY, FitSupport.BODY).build()
        )
    }

    fun connect() {
        activity.startActivityForResult(client.signInIntent, REQUEST_CODE_SIGN_IN)
    }

    /** Already signed in: connected at once; otherwise the sign-in screen is opened. */
    fun start() {
        if (FitSupport.isConnected(activity)) {
            instance.value = STATUS_CONNECTED
            return
        }
        connect()
    }

    fun disconnect() {
        client.signOut().addOnCompleteListener { instance.value = STATUS_DISCONNECTED }
    }

    fun stop() = disconnect()

    /** Results of other requests are left alone. */
    fun handleActivityResult(requestCode: Int, resultCode: Int) {
        if (requestCode != REQUEST_CODE_SIGN_IN) {
            return
        }
        if (resultCode == Activity.RESULT_OK && FitSupport.isConnected(activity)) {
            instance.value = STATUS_CONNECTED
            GoogleFitDataManager.startFitService(activity)
        } else {
            instance.value = STATUS_FAILED
        }
    }

    fun handleResult(requestCode: Int, resultCode: Int) = handleActivityResult(requestCode, resultCode)

    companion object {
        const val REQUEST_CODE_SIGN_IN = 3001
        const val STATUS_CONNECTED = 0
        const val STATUS_FAILED = 1
        const val STATUS_DISCONNECTED = 2

        @JvmStatic
        val instance = MutableLiveData<Int>()

        @JvmStatic
        fun getResultStore(): LiveData<Int> = instance
    }
}
