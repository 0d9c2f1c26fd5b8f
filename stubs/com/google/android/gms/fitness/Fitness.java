// Stand-in for Google Fit (play-services-fitness), which is not served: a local Fit history store
// that keeps in the app's private storage what is written and reads it back.
package com.google.android.gms.fitness;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

/** Entry point of the Fit APIs: hands out the history client of a signed-in account. */
public final class Fitness {
    private Fitness() {
    }

    public static HistoryClient getHistoryClient(Context context, GoogleSignInAccount account) {
        return new HistoryClient(context.getApplicationContext(), account);
    }
}
