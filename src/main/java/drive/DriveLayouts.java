package drive;

import com.evvavo.shap.for_.you.R;

/** The sync card's layouts, left-to-right and right-to-left (the app's R.layout). */
public final class DriveLayouts {
    public static final int sync_card = R.layout.sync_card;
    public static final int sync_card_rtl = R.layout.sync_card_rtl;

    private DriveLayouts() {
    }
}
