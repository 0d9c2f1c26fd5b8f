/*
 * Row model for the sync card: a settings-row descriptor holding an int state, title and subtitle
 * text, and a SyncStatus taken from AccountManager when it is constructed. SyncStatusView reads
 * each of these when it binds the row.
 */
package drive.sync;

import androidx.core.lg.sync.SyncStatus;

import kotlin.jvm.internal.Intrinsics;

import com.cytevex.widget.setting.view.RowDescriptor;

import account.AccountManager;

public final class SyncCardData extends RowDescriptor {
    /**
     * Passed by SyncStatusView as the Glide placeholder for the avatar, so it is used as a
     * drawable resource id. It is 0 until set.
     */
    private int state;
    private String title;
    private String subtitle;
    private SyncStatus syncStatus;

    public SyncCardData(int id) {
        super(id);
        // Empty defaults keep the getters non-null. An empty title makes the view hide the avatar.
        title = "";
        subtitle = "";
        syncStatus = AccountManager.getSyncStatus();
    }

    public final int getState() {
        return state;
    }

    public final String getTitle() {
        return title;
    }

    public final String getSubtitle() {
        return subtitle;
    }

    public final SyncStatus getSyncStatus() {
        return syncStatus;
    }

    public final void setState(int state) {
        this.state = state;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    /** The presenter's fluent form of setTitle. */
    public final SyncCardData title(String title) {
        this.title = title;
        return this;
    }

    /** The presenter's fluent form of setSubtitle. */
    public final SyncCardData description(String subtitle) {
        this.subtitle = subtitle;
        return this;
    }

    public final void setSyncStatus(SyncStatus syncStatus) {
        // Rejects null with an exception, which lets updateStatusViews call getStatus on the
        // result without a guard.
        Intrinsics.checkNotNullParameter(syncStatus, "<set-?>");
        this.syncStatus = syncStatus;
    }
}
