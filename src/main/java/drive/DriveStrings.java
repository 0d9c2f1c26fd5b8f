package drive;

import com.evvavo.shap.for_.you.R;

/** The sync card's strings (the app's R.string under the name the card uses). */
public final class DriveStrings {
    public static final int yesterday = R.string.synccard_yesterday;
    public static final int sign_in_tips = R.string.synccard_sign_in_tips;
    public static final int drive_syncing_data = R.string.synccard_syncing_data;
    public static final int sync_failed = R.string.synccard_sync_failed;
    public static final int sync_time = R.string.synccard_sync_time;
    public static final int sign_in = R.string.synccard_sign_in;

    private DriveStrings() {
    }
}
