/*
 * Eight int constants, each equal to the app's R.id entry of the same name; the private
 * constructor means the class only carries these values and is never instantiated.
 */
package drive;

import com.evvavo.shap.for_.you.R;

/** The views of the sync card's layouts (the app's R.id). */
public final class DriveIds {
    public static final int signed_in_view = R.id.signed_in_view;
    public static final int sync_button = R.id.sync_button;
    public static final int google_login = R.id.google_login;
    public static final int facebook_login = R.id.facebook_login;
    public static final int account_name = R.id.account_name;
    public static final int avatar = R.id.avatar;
    public static final int status_text = R.id.status_text;
    public static final int status_icon = R.id.status_icon;

    private DriveIds() {
    }
}
