package com.evvavo.shap.for_.you.base;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import account.AccountManager;
import account.LoginType;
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
        AccountManager.signIn(context, LoginType.GOOGLE, "uid-3", "Di", "di@example.org", null);
        ZenleNoRepository.INSTANCE.setDataSource(new FitnessDataBridge());
        long fitTime = System.currentTimeMillis() - 60_000;
        GoogleFitDataManager.writeWeight(context, 66.5f, fitTime);
        shadowOf(Looper.getMainLooper()).idle();

        ZenleNoRepository.INSTANCE.syncWeight(context);
        WeightInfo app = ZenleNoRepository.INSTANCE.getWeightInfo(context);
        for (int i = 0; i < 200 && app.getDate() != fitTime; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            app = ZenleNoRepository.INSTANCE.getWeightInfo(context);
        }
        assertEquals(fitTime, app.getDate());
        assertEquals(66.5f, app.getWeight(), 0.01f);
    }
}
