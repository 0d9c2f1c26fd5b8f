package drive;

import com.evvavo.shap.for_.you.R;

/** The sync card's status icons (the app's R.drawable under the name the card uses). */
public final class DriveDrawables {
    public static final int ic_cloud = R.drawable.synccard_ic_cloud;
    public static final int ic_syncing = R.drawable.synccard_ic_syncing;
    public static final int ic_cloud_error = R.drawable.synccard_ic_cloud_error;

    private DriveDrawables() {
    }
}
