package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.cytevex.widget.setting.view.ToggleRowDescriptor;
import com.evvavo.shap.for_.you.R;
import com.evvavo.shap.for_.you.base.WorkoutDatabase;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.internal.zbn;
import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Field;
import com.google.android.gms.fitness.request.DataReadRequest;
import com.google.android.gms.fitness.result.DataReadResponse;
import com.zjlib.fit.GoogleFitService;
import com.zjlib.thirtydaylib.vo.TdWorkout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

import account.AccountManager;
import account.LoginType;
import app.googlefit.FitSupport;
import app.googlefit.GoogleFitDataManager;
import app.googlefit.SettingHelper;
import app.googlefit.WeightInfo;
import app.plan.HistoryRepository;
import app.zenleno.ZenleNoRepository;

/**
 * Job 21: on a device with Google Play services, the settings tab's Google Fit row signs in for the
 * Fit access (a sync sign-in alone does not connect it); once connected, the app's weight and its
 * finished workout reach the Fit history (the Fit stand-in); disconnecting leaves the sync signed in.
 */
@RunWith(RobolectricTestRunner.class)
public class GoogleFitJobTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final GoogleSignInAccount fitAccount = GoogleSignInAccount.zaa("uid-1", null, "ann@example.org", "Ann",
            null, null, null, Long.MAX_VALUE / 1000, "uid-1", new HashSet<>(Arrays.asList(FitSupport.ACTIVITY, FitSupport.BODY)));

    /** Settings tabs earlier tests of this process left open (without the Fit row) must not hear this sign-in. */
    @Before
    public void deviceWithPlayServices() throws Exception {
        PlayServicesShadow.present = true;
        java.lang.reflect.Field observers = androidx.lifecycle.LiveData.class.getDeclaredField("mObservers");
        observers.setAccessible(true);
        java.util.List<androidx.lifecycle.Observer<? super Integer>> stale = new java.util.ArrayList<>();
        for (java.util.Map.Entry<androidx.lifecycle.Observer<? super Integer>, ?> e
                : (Iterable<java.util.Map.Entry<androidx.lifecycle.Observer<? super Integer>, ?>>) observers.get(SettingHelper.getInstance())) {
            stale.add(e.getKey());
        }
        stale.forEach(SettingHelper.getInstance()::removeObserver);
        // The history the export reads is this test's Application's, not an earlier test's.
        java.lang.reflect.Field history = WorkoutDatabase.class.getDeclaredField("instance");
        history.setAccessible(true);
        history.set(null, null);
    }

    @After
    public void putBack() {
        PlayServicesShadow.present = false;
        SettingHelper.getInstance().setValue(null); // kept for the next settings tab of this process
        AccountManager.signOut(app);
        ZenleNoRepository.INSTANCE.clearCache();
        SettingsTab.stopWatchdogs();
    }

    @Test
    public void theGoogleFitRowConnectsAndExportsWeightAndWorkout() throws InterruptedException {
        long now = System.currentTimeMillis();
        ZenleNoRepository.INSTANCE.saveWeightInfo(app, new WeightInfo(71.5f, now - 60_000));
        HistoryRepository.addWorkout(app, new TdWorkout(now - 700_000, now - 100_000, 600_000, 0, 653, 0, 2, 0, 0, 9, 10, 700, 40, 0.9));

        // Signed in for sync only: Fit is not connected, so a tap connects it.
        AccountManager.signIn(app, LoginType.GOOGLE, "uid-1", "Ann", "ann@example.org", null);
        SettingsTab tab = new SettingsTab();
        assertFalse(((ToggleRowDescriptor) tab.rows().b(R.id.setting_row_google_fit)).checked);
        // The app's weight sync meanwhile: Fit refuses an account without its access.
        GoogleFitDataManager.syncWeight(app, ZenleNoRepository.INSTANCE.getWeightInfo(app), info -> { });
        SettingsTab.idle();
        assertTrue(history(DataType.TYPE_WEIGHT).isEmpty());
        // Backing out of Google's sign-in screen connects nothing: the switch stays off.
        tab.tap(R.id.setting_row_google_fit);
        ShadowActivity.IntentForResult signIn = shadowOf(tab.index).getNextStartedActivityForResult();
        shadowOf(tab.index).receiveResult(signIn.intent, Activity.RESULT_CANCELED, null);
        SettingsTab.idle();
        assertNull(shadowOf(app).getNextStartedService());
        assertFalse(((ToggleRowDescriptor) tab.rows().b(R.id.setting_row_google_fit)).checked);

        tab.tap(R.id.setting_row_google_fit);
        signIn = shadowOf(tab.index).getNextStartedActivityForResult();
        // The person grants the Fit access on Google's screen, which keeps the account and hands back OK.
        zbn.zbc(app).zbe(GoogleSignInOptions.DEFAULT_SIGN_IN, fitAccount);
        shadowOf(tab.index).receiveResult(signIn.intent, Activity.RESULT_OK, null);
        SettingsTab.idle();
        assertTrue(((ToggleRowDescriptor) tab.rows().b(R.id.setting_row_google_fit)).checked);

        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(GoogleFitService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(GoogleFitService.class, service).create().startCommand(0, 1);
        float[] weight = new float[1];
        SettingsTab.await(() -> {
            GoogleFitDataManager.readWeight(app, info -> weight[0] = info.getWeight());
            return weight[0] > 0 && !history(DataType.TYPE_CALORIES_EXPENDED).isEmpty();
        });
        assertEquals(71.5f, weight[0], 0.01f);
        List<DataPoint> burnt = history(DataType.TYPE_CALORIES_EXPENDED);
        assertEquals(1, burnt.size());
        assertEquals(40f, burnt.get(0).getValue(Field.FIELD_CALORIES).asFloat(), 0f);
        assertEquals(now - 100_000, burnt.get(0).getEndTime(TimeUnit.MILLISECONDS));

        // Disconnecting Fit turns the switch off and keeps the sync's sign-in.
        tab.tap(R.id.setting_row_google_fit);
        SettingsTab.await(() -> !((ToggleRowDescriptor) tab.rows().b(R.id.setting_row_google_fit)).checked);
        assertFalse(((ToggleRowDescriptor) tab.rows().b(R.id.setting_row_google_fit)).checked);
        assertTrue(AccountManager.isLoggedIn());
    }

    /** The account's Fit history of one type, as one with the Fit access reads it. */
    private List<DataPoint> history(DataType type) {
        DataReadRequest request = new DataReadRequest.Builder().read(type)
                .setTimeRange(1, System.currentTimeMillis(), TimeUnit.MILLISECONDS).build();
        DataReadResponse response = Fitness.getHistoryClient(app, fitAccount).readData(request).getResult();
        return response.getDataSet(type).getDataPoints();
    }
}
