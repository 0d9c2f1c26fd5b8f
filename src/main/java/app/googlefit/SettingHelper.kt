package app.googlefit

import android.app.Activity
import androidx.lifecycle.MutableLiveData
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInOptions

/**
 * The settings tab's Google Fit switch: connecting signs a Google account in (the sign-in screen
 * answers through the host activity's onActivityResult), disconnecting signs it out. The outcome
 * is published on [instance]: 0 connected, 1 the sign-in did not complete, 2 disconnected.
 */
class SettingHelper(private val activity: Activity) {

    fun connect() {
        val client = GoogleSignIn.getClient(activity, GoogleSignInOptions.DEFAULT_SIGN_IN)
        activity.startActivityForResult(client.signInIntent, REQUEST_CODE_SIGN_IN)
    }

    fun disconnect() {
        GoogleSignIn.getClient(activity, GoogleSignInOptions.DEFAULT_SIGN_IN).signOut()
            .addOnCompleteListener { instance.value = STATUS_DISCONNECTED }
    }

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

    companion object {
        const val REQUEST_CODE_SIGN_IN = 3001
        const val STATUS_CONNECTED = 0
        const val STATUS_FAILED = 1
        const val STATUS_DISCONNECTED = 2

        @JvmStatic
        val instance = MutableLiveData<Int>()
    }
}
