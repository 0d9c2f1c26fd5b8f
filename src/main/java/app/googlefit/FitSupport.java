package app.googlefit;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignIn;

/**
 * Whether Google Fit export can run: it is built in (enabled) and connected while a Google
 * account is signed in on this device.
 */
public final class FitSupport {
    private FitSupport() {
    }

    public static boolean isEnabled(Context context) {
        return true;
    }

    public static boolean isConnected(Context context) {
        return GoogleSignIn.getLastSignedInAccount(context) != null;
    }

    public static boolean isFitConnected(Context context) {
        return isConnected(context);
    }
}
