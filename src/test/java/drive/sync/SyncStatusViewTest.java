/*
 * Robolectric tests of how SyncStatusView renders a SyncCardData from AccountManager's sign-in and
 * sync state. Each test builds a fresh activity and view, and tearDown signs out again. When
 * signed in, the status line follows the sync status and a click goes to the card's row listener.
 * When signed out, the row shows the sign-in tip and hides the signed-in part, and a click opens a
 * dialog instead of calling the listener.
 */
package drive.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.core.lg.sync.SyncStatus;

import com.evvavo.shap.for_.you.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import account.AccountManager;
import account.LoginType;

@RunWith(RobolectricTestRunner.class)
public class SyncStatusViewTest {
    private Activity activity;
    private SyncStatusView view;
    private final RowClicks clicks = new RowClicks();

    /**
     * Counts onItemClick calls so a test can tell whether a click went through the row listener or
     * somewhere else.
     */
    private static final class RowClicks implements com.cytevex.widget.setting.view.RowDescriptor.OnItemClickListener {
        int count;

        @Override
        public void onItemClick(com.cytevex.widget.setting.view.RowDescriptor descriptor) {
            count++;
        }
    }

    @Before
    public void setUp() {
        appcontext.AppContextHolder.init(org.robolectric.RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = new SyncStatusView(activity);
    }

    @After
    public void tearDown() {
        // AccountManager is reached through static calls, so a sign-in would otherwise carry into
        // the next test.
        AccountManager.signOut(activity);
    }

    /**
     * Each call builds a fresh card wired to the same counter, so clicks across cards add up in
     * one count.
     */
    private SyncCardData card() {
        SyncCardData data = new SyncCardData(1);
        data.onClick(clicks);
        return data;
    }

    private String statusText() {
        return ((TextView) view.findViewById(R.id.status_text)).getText().toString();
    }

    @Test
    public void signedInRowShowsTheAccountsSyncStatus() {
        AccountManager.signIn(activity, LoginType.GOOGLE, "u1", "Ann", "ann@example.com", "");
        AccountManager.setSyncStatus(new SyncStatus(1, 0L));
        view.show(card());
        assertEquals(activity.getString(R.string.synccard_syncing_data), statusText());
        assertEquals(View.VISIBLE, view.findViewById(R.id.signed_in_view).getVisibility());

        // show is called again with a new card after each status change, so the view is rendered
        // for the new status.
        AccountManager.setSyncStatus(new SyncStatus(3, 0L));
        view.show(card());
        assertEquals(activity.getString(R.string.synccard_sync_failed), statusText());

        // Status 2 shows the sync time formatted with h:mma in the app's current locale, for
        // example 3:05PM.
        long now = System.currentTimeMillis();
        AccountManager.setSyncStatus(new SyncStatus(2, now));
        view.show(card());
        String expected = activity.getString(R.string.synccard_sync_time,
                new java.text.SimpleDateFormat("h:mma", app.language.LocaleUtils.getCurrentLocale()).format(new java.util.Date(now)));
        assertEquals(expected, statusText());
    }

    @Test
    public void signedInClickStartsSyncThroughTheRowListener() {
        AccountManager.signIn(activity, LoginType.GOOGLE, "u1", "Ann", "ann@example.com", "");
        view.show(card());
        view.performClick();
        assertEquals(1, clicks.count);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void signedOutRowPromptsSignInAndOpensTheChoiceInstead() {
        // A finished sync with a time is ignored while signed out.
        AccountManager.setSyncStatus(new SyncStatus(2, System.currentTimeMillis()));
        view.show(card());
        assertEquals(activity.getString(R.string.synccard_sign_in_tips), statusText());
        assertEquals(View.GONE, view.findViewById(R.id.signed_in_view).getVisibility());
        view.performClick();
        assertEquals(0, clicks.count);
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }
}
