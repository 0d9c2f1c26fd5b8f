// Stand-in for the maker's account library (sign-in for sync), which is not served: a local
// account the user signs in and out of, kept in the app's private storage.
package account;

/** How the user signed in; picks the badge shown on the sync card. */
public enum LoginType {
    GOOGLE,
    FACEBOOK
}
