package app.googlefit

import android.app.Activity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions

/**
 * Connects and disconnects Google Fit from a screen's switch (the result page): connecting is a
 * Google sign-in (play-services-auth) started from the activity, whose result the screen hands
 * back through [handleResult]. Every outcome is posted to one shared store:
 * [CONNECTED] (0) or [DISCONNECTED] (2).
 */
class SettingHelper(private val activity: Activity) {

    private val client: GoogleSignInClient by lazy {
        GoogleSignIn.getClient(
            activity,
            GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().build()
        )
    }

    /** Already signed in: connected at once; otherwise the sign-in screen is opened. */
    fun start() {
        if (FitSupport.isConnected(activity)) {
            resultStore.value = CONNECTED
            return
        }
        activity.startActivityForResult(client.signInIntent, REQUEST_SIGN_IN)
    }

    fun stop() {
        client.signOut().addOnCompleteListener { resultStore.value = DISCONNECTED }
    }

    /** Other request codes are not this helper's and are left alone. */
    fun handleResult(requestCode: Int, resultCode: Int) {
        if (requestCode != REQUEST_SIGN_IN) return
        resultStore.value =
            if (resultCode == Activity.RESULT_OK && FitSupport.isConnected(activity)) CONNECTED else DISCONNECTED
    }

    companion object {
        const val REQUEST_SIGN_IN = 3010
        const val CONNECTED = 0
        const val DISCONNECTED = 2

        private val resultStore = MutableLiveData<Int?>()

        @JvmStatic
        fun getResultStore(): LiveData<Int?> = resultStore
    }
}
