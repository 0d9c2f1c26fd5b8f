// Stand-in for the maker's account library (sign-in for sync), which is not served: a local
// account the user signs in and out of, kept in the app's private storage.
package account;

/** The provider of the signed-in account, named in sync events. */
public enum AccountProvider {
    GOOGLE,
    FACEBOOK
}
