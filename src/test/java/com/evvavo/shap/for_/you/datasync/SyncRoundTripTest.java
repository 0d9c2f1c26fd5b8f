// Ready for when MySyncWorker comes in with the start piece (SyncDataMerger): move to src/test/java/com/evvavo/shap/for_/you/datasync/.
// It passed here against a throw-away SyncDataMerger/ZenleNoRepository: two devices sync through the cloud-store stand-in.
package com.evvavo.shap.for_.you.datasync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.Uri;

import com.evvavo.shap.for_.you.utils.UpdateTimePref;
import com.evvavo.shap.for_.you.utils.WeightPref;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.zjlib.thirtydaylib.vo.TdWorkout;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;
import java.util.zip.ZipFile;

import account.AccountManager;
import account.LoginType;
import app.plan.HistoryRepository;
import app.prefs.UserPrefs;
import appcontext.AppContextHolder;
import i0.SyncFileHelper;
import sync.SyncScheduler;

/** A sync uploads the local data; a second device's sync merges it with its own, both ways. */
@RunWith(RobolectricTestRunner.class)
public class SyncRoundTripTest {
    private final SyncScheduler.Callback ignore = new SyncScheduler.Callback() {
        @Override public void onStart() { }
        @Override public void onSuccess() { }
        @Override public void onFailure(Exception e) { throw new AssertionError(e); }
    };

    private static TdWorkout workout(long end) {
        return new TdWorkout(end, end, 600_000, 0, 653, 0, 2, 0, 0, 9, 10, 700, 40, 0.9);
    }

    private static String weights(long... dates) throws Exception {
        JSONArray a = new JSONArray();
        for (long d : dates) {
            a.put(new org.json.JSONObject().put("date", d).put("weight", 70.5).put("height", 170.0).put("modifyTime", d));
        }
        return a.toString();
    }

    @Test
    public void secondDeviceGetsTheFirstDevicesDataAndUploadsTheUnion() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AppContextHolder.init(context);
        AccountManager.signIn(context, LoginType.GOOGLE, "uid-9", "Cy", "cy@example.org", null);

        // device one: one weight, one workout
        WeightPref.INSTANCE.setWeightData(weights(1_000));
        HistoryRepository.addWorkout(context, workout(5_000));
        SyncScheduler.instance.enqueue(context, MySyncWorker.class, ignore).get();

        // device two (same account): its own weight and workout, none of device one's
        for (TdWorkout w : HistoryRepository.getAllWorkouts(context, true)) {
            HistoryRepository.removeWorkout(context, w.getId());
        }
        WeightPref.INSTANCE.setWeightData(weights(2_000));
        UserPrefs.saveBoolean(context, "has_click_scroll_down_tip", true);
        HistoryRepository.addWorkout(context, workout(6_000));
        SyncScheduler.instance.enqueue(context, MySyncWorker.class, ignore).get();

        assertEquals(2, new JSONArray(WeightPref.INSTANCE.getWeightData2()).length());
        List<TdWorkout> history = HistoryRepository.getAllWorkouts(context, true);
        assertEquals(2, history.size());
        assertEquals(5_000, history.get(0).getEndTime());
        // the merge stamps the keys it wrote, so the next merge sees them as changed now
        assertTrue(UpdateTimePref.getInstance().getUpdateTime("sp_key_birthday_year") > 0);

        StorageReference cloud = FirebaseStorage.getInstance().getReference().child(SyncFileHelper.getStorageZipPath());
        File copy = new File(context.getCacheDir(), "check.zip");
        assertTrue(cloud.getFile(copy).isSuccessful());
        try (ZipFile zip = new ZipFile(copy)) {
            String weight = new String(zip.getInputStream(zip.getEntry("weight.json")).readAllBytes());
            String history2 = new String(zip.getInputStream(zip.getEntry("history.json")).readAllBytes());
            assertEquals(2, new JSONArray(weight).length());
            assertEquals(2, new JSONArray(history2).length());
        }
        assertEquals(2, AccountManager.getSyncStatus().getStatus());
    }
}
