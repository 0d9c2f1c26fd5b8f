package app.googlefit;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.common.api.Scope;

/**
 * Whether Google Fit export can run: it is built in (enabled) and connected while the signed-in
 * Google account holds the Fit access that the Fit sign-in (SettingHelper) asks for.
 */
public final class FitSupport {
    /** The Fit data the app writes and reads: workouts (activity), weight and height (body). */
    public static final Scope ACTIVITY = new Scope("https://www.googleapis.com/auth/fitness.activity.write");
    public static final Scope BODY = new Scope("https://www.googleapis.com/auth/fitness.body.write");

    private FitSupport() {
    }

    public static boolean isEnabled(Context context) {
        return true;
    }

    public static boolean isConnected(Context context) {
        return GoogleSignIn.hasPermissions(GoogleSignIn.getLastSignedInAccount(context), ACTIVITY, BODY);
    }

    public static boolean isFitConnected(Context context) {
        return isConnected(context);
    }
}
