// Stand-in for the maker's account/login UI library (renamed package), which is not served: the
// texts of the settings tab's sync card, taken from the signed-in account (account.AccountManager).
package synctext;

import androidx.core.lg.sync.SyncStatus;

import account.AccountManager;

public final class SyncTexts {
    private SyncTexts() {
    }

    /** The account's name; null when nobody is signed in. */
    public static String title() {
        return AccountManager.isLoggedIn() ? AccountManager.getUserName() : null;
    }

    /** The account's e-mail; null when nobody is signed in. */
    public static String subtitle() {
        return AccountManager.isLoggedIn() ? AccountManager.getUserEmail() : null;
    }

    /** The last sync status (0 when signed out or never synced). */
    public static SyncStatus status() {
        return AccountManager.getSyncStatus();
    }
}
