// Stand-in for the maker's account library (sign-in for sync), which is not served: a local
// account the user signs in and out of, kept in the app's private storage. A Google sign-in is
// also handed to play-services-auth (served), so GoogleSignIn.getLastSignedInAccount sees it.
package account;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.core.lg.sync.SyncStatus;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.internal.zbn;
import com.google.android.gms.common.api.Scope;

import java.util.HashSet;

import appcontext.AppContextHolder;

/**
 * The signed-in account (provider, id, name, email, photo) and the last sync status. Nothing is
 * signed in until signIn is called; signOut forgets the account and its sync status.
 */
public final class AccountManager {
    private static final String PREFS = "account_stand_in";

    private AccountManager() {
    }

    private static SharedPreferences prefs() {
        return AppContextHolder.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void signIn(Context context, LoginType type, String uid, String name, String email, String photo) {
        if (uid == null || uid.isEmpty()) {
            throw new IllegalArgumentException("uid");
        }
        prefs().edit().putString("type", type.name()).putString("uid", uid).putString("name", name)
                .putString("email", email).putString("photo", photo).apply();
        if (type == LoginType.GOOGLE) {
            // the same step play-services-auth takes after a sign-in result: store account and options
            GoogleSignInAccount account = GoogleSignInAccount.zaa(uid, null, email, name, null, null,
                    null, Long.MAX_VALUE / 1000, uid, new HashSet<Scope>());
            zbn.zbc(context).zbe(GoogleSignInOptions.DEFAULT_SIGN_IN, account);
        }
    }

    /**
     * The sign-in screen: signs in with the device's first account of the provider (Google
     * "com.google", Facebook "com.facebook.auth.login"). Returns the failure, null when signed in.
     */
    public static Throwable login(Context context, LoginType type) {
        String accountType = type == LoginType.FACEBOOK ? "com.facebook.auth.login" : "com.google";
        android.accounts.Account[] accounts = android.accounts.AccountManager.get(context.getApplicationContext()).getAccountsByType(accountType);
        if (accounts.length == 0) {
            return new IllegalStateException("no " + type + " account on this device");
        }
        String email = accounts[0].name;
        signIn(context, type, type.name().toLowerCase() + ":" + email, email.split("@")[0], email, null);
        return null;
    }

    public static void signOut(Context context) {
        prefs().edit().clear().apply();
        zbn.zbc(context).zbd();
    }

    public static boolean isLoggedIn() {
        return prefs().getString("uid", null) != null;
    }

    public static String getUid() {
        return prefs().getString("uid", "");
    }

    public static LoginType getLoginType() {
        return LoginType.valueOf(prefs().getString("type", LoginType.GOOGLE.name()));
    }

    public static AccountProvider getLoginProvider() {
        return getLoginType() == LoginType.FACEBOOK ? AccountProvider.FACEBOOK : AccountProvider.GOOGLE;
    }

    public static String getUserName() {
        return prefs().getString("name", "");
    }

    public static String getUserEmail() {
        return prefs().getString("email", "");
    }

    public static String getUserPhoto() {
        return prefs().getString("photo", "");
    }

    /** The last sync status; signed out or never synced is status 0 (the sign-in prompt). */
    public static SyncStatus getSyncStatus() {
        if (!isLoggedIn()) {
            return new SyncStatus(0, 0L);
        }
        return new SyncStatus(prefs().getInt("sync_status", 0), prefs().getLong("sync_time", 0L));
    }

    public static void setSyncStatus(SyncStatus status) {
        prefs().edit().putInt("sync_status", status.getStatus()).putLong("sync_time", status.getTime()).apply();
    }
}
