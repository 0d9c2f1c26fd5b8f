/*
 * Checks that a weight written to Google Fit a minute ago becomes the app's current weight after
 * ZenleNoRepository syncs through FitnessDataBridge. The test signs in an account with the Fit
 * activity and body scopes, points the repository at the bridge and clears its cache. It then
 * writes the weight, starts the sync and polls getWeightInfo until the record's date matches the
 * Fit time.
 */
package com.evvavo.shap.for_.you.base;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.internal.zbn;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.googlefit.FitSupport;
import app.googlefit.GoogleFitDataManager;
import app.googlefit.WeightInfo;
import app.zenleno.ZenleNoRepository;
import appcontext.AppContextHolder;

/** The app's weight sync with Google Fit: a newer Fit weight lands in the app's records through the bridge. */
@RunWith(RobolectricTestRunner.class)
public class FitWeightSyncTest {

    @Test
    public void newerFitWeightIsSavedInTheAppsRecords() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AppContextHolder.init(context);
        // signed in with the Fit access that the Fit sign-in asks for
        zbn.zbc(context).zbe(GoogleSignInOptions.DEFAULT_SIGN_IN, GoogleSignInAccount.zaa("uid-3", null, "di@example.org", "Di", null, null, null,
                Long.MAX_VALUE / 1000, "uid-3", new HashSet<>(Arrays.asList(FitSupport.ACTIVITY, FitSupport.BODY))));
        // Set before the cache is cleared and the sync runs, so the repository reads through the
        // bridge.
        ZenleNoRepository.INSTANCE.setDataSource(new FitnessDataBridge());
        ZenleNoRepository.INSTANCE.clearCache(); // records an earlier test of this process read
        // A timestamp one minute old. The poll below matches this exact value, so the saved record
        // must keep Fit's time rather than the time of the sync.
        long fitTime = System.currentTimeMillis() - 60_000;
        GoogleFitDataManager.writeWeight(context, 66.5f, fitTime);
        // Idling runs any main-thread work posted by writeWeight before the sync starts.
        shadowOf(Looper.getMainLooper()).idle();

        ZenleNoRepository.INSTANCE.syncWeight(context);
        WeightInfo app = ZenleNoRepository.INSTANCE.getWeightInfo(context);
        // Polls up to 200 times at 10 ms intervals, about two seconds in all, rereading the weight
        // on each pass because the sync may finish after syncWeight returns.
        for (int i = 0; i < 200 && app.getDate() != fitTime; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            app = ZenleNoRepository.INSTANCE.getWeightInfo(context);
        }
        assertEquals(fitTime, app.getDate());
        assertEquals(66.5f, app.getWeight(), 0.01f);
    }
}
