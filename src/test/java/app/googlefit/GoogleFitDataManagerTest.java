/*
 * Exercises writing and reading weight and height through the Fit history, and the sync that picks
 * the newer of the app and Fit weights. Before each test a signed-in account with the activity and
 * body scopes is stored, and after each test the account is signed out so state does not pass
 * between tests. Reads and writes report back through callbacks, and every step idles the main
 * looper so those callbacks have run before the assertions. The tests rely on the write calls
 * being finished by the time the looper is idle.
 */
package app.googlefit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.internal.zbn;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import account.AccountManager;
import appcontext.AppContextHolder;

/** Weight and height go to the Fit history and back; sync keeps the newer side. */
@RunWith(RobolectricTestRunner.class)
public class GoogleFitDataManagerTest {
    private Context context;

    @Before
    public void signIn() {
        context = RuntimeEnvironment.getApplication();
        // The app context holder must know the context before the sign-in state and the data
        // manager are used.
        AppContextHolder.init(context);
        // signed in with the Fit access that the Fit sign-in asks for
        zbn.zbc(context).zbe(GoogleSignInOptions.DEFAULT_SIGN_IN, GoogleSignInAccount.zaa("uid-1", null, "ann@example.org", "Ann", null, null, null,
                Long.MAX_VALUE / 1000, "uid-1", new HashSet<>(Arrays.asList(FitSupport.ACTIVITY, FitSupport.BODY))));
    }

    @After
    public void signOut() {
        // Without this a test that signs in would leave the next one signed in as well.
        AccountManager.signOut(context);
    }

    /**
     * The array lets the lambda hand its result out; idling runs the callback, and null comes back
     * if it never ran.
     */
    private WeightInfo readWeight() {
        WeightInfo[] out = new WeightInfo[1];
        GoogleFitDataManager.readWeight(context, info -> out[0] = info);
        shadowOf(Looper.getMainLooper()).idle();
        return out[0];
    }

    @Test
    public void writtenWeightAndHeightAreReadBackNewestFirst() {
        GoogleFitDataManager.writeWeight(context, 70.5f, 1_000_000L);
        GoogleFitDataManager.writeWeight(context, 68.25f, 2_000_000L);
        GoogleFitDataManager.writeHeight(context, 177, 3_000_000L);
        // Lets all three writes finish before anything is read.
        shadowOf(Looper.getMainLooper()).idle();

        WeightInfo weight = readWeight();
        // The entry with the newest time, 2,000,000 over 1,000,000, wins, so the read is not just
        // the last write.
        assertEquals(68.25f, weight.getWeight(), 0f);
        assertEquals(2_000_000L, weight.getDate());

        HeightInfo[] height = new HeightInfo[1];
        GoogleFitDataManager.readHeight(context, info -> height[0] = info);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(177, height[0].getHeight());
        assertEquals(3_000_000L, height[0].getHeightTime());
    }

    @Test
    public void emptyHistoryOrSignedOutReadsAnEmptyWeight() {
        // An empty history reads as a weight object with value 0, not as null.
        assertEquals(0f, readWeight().getWeight(), 0f);
        GoogleFitDataManager.writeWeight(context, 70f, 1_000L);
        shadowOf(Looper.getMainLooper()).idle();
        AccountManager.signOut(context);
        // Signed out, this write of 90 is dropped and the read below yields 0 with date 0, not
        // even the earlier 70.
        GoogleFitDataManager.writeWeight(context, 90f, 5_000L);
        WeightInfo info = readWeight();
        assertEquals(0f, info.getWeight(), 0f);
        assertEquals(0L, info.getDate());
    }

    @Test
    public void syncWritesTheAppWeightWhenNewerAndHandsBackTheFitWeightOtherwise() {
        GoogleFitDataManager.writeWeight(context, 70f, 1_000L);
        shadowOf(Looper.getMainLooper()).idle();
        WeightInfo[] handed = new WeightInfo[1];

        // app newer: Fit takes the app's value, the app is told nothing
        GoogleFitDataManager.syncWeight(context, new WeightInfo(72f, 2_000L), info -> handed[0] = info);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(handed[0]);
        assertEquals(72f, readWeight().getWeight(), 0f);

        // Fit newer (and equal times keep Fit): the app gets Fit's value
        GoogleFitDataManager.syncWeight(context, new WeightInfo(60f, 2_000L), info -> handed[0] = info);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(72f, handed[0].getWeight(), 0f);
        assertEquals(72f, readWeight().getWeight(), 0f);
    }
}
