// Stand-in for the maker's account-sync library (androidx.core.lg, here under a renamed package),
// which is not served: where the signed-in user's synced data lives.
package i0;

import account.AccountManager;

/**
 * The user's data travels as one zip: cached locally under cache/user_data/ by this file name, and
 * kept in the cloud store under users/<account id>/.
 */
public final class SyncFileHelper {
    private SyncFileHelper() {
    }

    public static String getUserDataFileName() {
        return "user_data.zip";
    }

    public static String getStorageZipPath() {
        return "users/" + AccountManager.getUid() + "/" + getUserDataFileName();
    }
}
