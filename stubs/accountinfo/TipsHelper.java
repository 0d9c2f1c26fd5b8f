// Stand-in for the maker's account/login UI library (renamed package), which is not served: the
// sync card's title and description for the signed-in account (account.AccountManager), or
// the sign-in prompt when nobody is signed in.
package accountinfo;

import account.AccountManager;

public final class TipsHelper {
    private TipsHelper() {
    }

    /** The account's name; empty when signed out (the card then shows its prompt). */
    public static String getTitle() {
        return AccountManager.isLoggedIn() ? AccountManager.getUserName() : "";
    }

    /** The account's e-mail, or the given prompt when signed out. */
    public static String getDescription(String signedOutText) {
        return AccountManager.isLoggedIn() ? AccountManager.getUserEmail() : signedOutText;
    }

    /** No fixed icon (0): the sync card draws the signed-in account's photo itself. */
    public static int getIcon() {
        return 0;
    }
}
