/*
 * Robolectric test of account sync from the settings tab, driven through SettingsTab. Before each
 * test, Activity and Fragment subscribers left on the default EventBus are unregistered. After it,
 * the account is signed out, debug mode is turned off and SettingsTab.stopWatchdogs is called. The
 * test seeds a device account, a preference and one workout, then signs in through the account row
 * and checks the uploaded zip in Firebase Storage. It then deletes all data through the debug page
 * and checks that local history, the cloud file and the preference are gone. Last, it signs out
 * through the sync button.
 */
package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.cytevex.widget.setting.view.ContainerView;
import com.evvavo.shap.for_.you.R;
import com.evvavo.shap.for_.you.activity.DebugActivity;
import com.evvavo.shap.for_.you.utils.DebugPref;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.zjlib.thirtydaylib.vo.TdWorkout;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.zip.ZipFile;

import account.AccountManager;
import app.plan.HistoryRepository;
import app.prefs.UserPrefs;
import i0.SyncFileHelper;

/** Job 20: sign in from the settings tab's account card, the sync exports; delete-my-data removes it all; sign out. */
@RunWith(RobolectricTestRunner.class)
public class AccountSyncJobTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Screens earlier tests of this process left open still listen on the bus: the sign-in must reach only this test's. */
    @org.junit.Before
    public void quietStaleScreens() throws Exception {
        // typesBySubscriber is EventBus's private map keyed by subscriber, read here through
        // reflection.
        java.lang.reflect.Field subscribers = org.greenrobot.eventbus.EventBus.class.getDeclaredField("typesBySubscriber");
        subscribers.setAccessible(true);
        // The keys are copied first because unregister removes entries from this same map while it
        // is being walked.
        for (Object s : new java.util.ArrayList<>(((java.util.Map<?, ?>) subscribers.get(org.greenrobot.eventbus.EventBus.getDefault())).keySet())) {
            if (s instanceof android.app.Activity || s instanceof androidx.fragment.app.Fragment) org.greenrobot.eventbus.EventBus.getDefault().unregister(s);
        }
    }

    @After
    public void putBack() {
        AccountManager.signOut(app);
        DebugPref.INSTANCE.setDebugEnabled(false);
        SettingsTab.stopWatchdogs();
    }

    @Test
    public void accountCardSignsInAndSyncsThenDeleteMyDataRemovesEverything() throws Exception {
        // Adds one account of type com.google to Robolectric's account manager; its name is the
        // email expected after sign-in.
        shadowOf(android.accounts.AccountManager.get(app)).addAccount(new Account("ann@example.org", "com.google"));
        // Set so that it can be found in the uploaded common.json and later found cleared.
        UserPrefs.saveBoolean(app, "has_click_scroll_down_tip", true);
        HistoryRepository.addWorkout(app, new TdWorkout(5_000, 5_000, 600_000, 0, 653, 0, 2, 0, 0, 9, 10, 700, 40, 0.9));

        SettingsTab settings = new SettingsTab();
        settings.tap(R.id.setting_row_account);
        AlertDialog choice = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        choice.getListView().performItemClick(null, 0, 0); // Google
        // Waits until the status leaves 1 rather than waiting for 2 itself, so a sync that ends in
        // another status fails the next assertion instead of timing out.
        SettingsTab.await(() -> AccountManager.getSyncStatus().getStatus() != 1);
        assertEquals("ann@example.org", AccountManager.getUserEmail());
        assertEquals(2, AccountManager.getSyncStatus().getStatus());

        StorageReference cloud = FirebaseStorage.getInstance().getReference().child(SyncFileHelper.getStorageZipPath());
        File copy = new File(app.getCacheDir(), "check.zip");
        // isSuccessful is read right away, without waiting on the download task.
        assertTrue(cloud.getFile(copy).isSuccessful());
        try (ZipFile zip = new ZipFile(copy)) {
            // The zip must hold common.json with the saved preference and history.json with
            // exactly the one added workout.
            JSONObject prefs = new JSONObject(new String(zip.getInputStream(zip.getEntry("common.json")).readAllBytes()));
            assertTrue(prefs.getBoolean("has_click_scroll_down_tip"));
            assertEquals(1, new JSONArray(new String(zip.getInputStream(zip.getEntry("history.json")).readAllBytes())).length());
        }

        // delete-my-data: the version row tapped ten times opens the debug page, its delete row runs it
        for (int i = 0; i < 10; i++) settings.tap(R.id.setting_row_version);
        // The tenth tap must have started DebugActivity from the activity held in settings.index.
        Intent debug = shadowOf(settings.index).getNextStartedActivity();
        assertEquals(DebugActivity.class.getName(), debug.getComponent().getClassName());
        DebugActivity page = Robolectric.buildActivity(DebugActivity.class, debug).setup().get();
        ((ContainerView) page.findViewById(R.id.debug_container)).a(R.id.delete_remote_data).performClick();
        SettingsTab.await(() -> HistoryRepository.getAllWorkouts(app, true).isEmpty());
        assertTrue(HistoryRepository.getAllWorkouts(app, true).isEmpty());
        assertFalse(cloud.getFile(copy).isSuccessful());
        // The default of false means a removed key also reads false.
        assertFalse(UserPrefs.getBoolean2(app, "has_click_scroll_down_tip", false));

        // signing out from the card's sync button turns the card back into the sign-in prompt
        settings.index.findViewById(R.id.sync_button).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        SettingsTab.idle();
        assertFalse(AccountManager.isLoggedIn());
        // After sign-out, the card's account name falls back to the sign-in label.
        assertEquals(app.getString(R.string.synccard_sign_in), ((TextView) settings.index.findViewById(R.id.account_name)).getText().toString());
    }
}
