/*
 * Checks that the preference stores read what their setters write. The checks cover delegated
 * properties stored under fixed file and key names, the dislike list stored as JSON text, user
 * settings stamping a per-key update time, and a bulk edit that holds values until it is
 * committed. setUp gives each test the Robolectric application and initializes AppContextHolder
 * before any store is touched.
 */
package preference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.evvavo.shap.for_.you.like.DislikePref;
import com.evvavo.shap.for_.you.utils.DebugPref;
import com.evvavo.shap.for_.you.utils.ExploreLockPref;
import com.evvavo.shap.for_.you.utils.UpdateTimePref;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.feedback.LikeStore;
import app.prefs.UserPrefs;
import appcontext.AppContextHolder;
import dislike.DislikeEntry;

@RunWith(RobolectricTestRunner.class)
public class PreferenceStoreTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        AppContextHolder.init(context);
    }

    @Test
    public void delegatesWriteTheKeysTheirReadersUse() {
        // -1 is what the getter returns before anything is written. Reading the raw "debug_pref"
        // file under "ExitCardStyle" shows the key the setter uses.
        assertEquals(-1, DebugPref.INSTANCE.getExitCardStyle2());
        DebugPref.INSTANCE.setExitCardStyle(2);
        assertEquals(2, context.getSharedPreferences("debug_pref", 0).getInt("ExitCardStyle", -1));
        assertEquals(2, DebugPref.INSTANCE.getExitCardStyle2());

        // The data sync reads the dislike list as text under "dislike_list".
        DislikePref.instance.getDislikeList().add(new DislikeEntry(7L, 3, 1, 5L));
        // Changes to the returned list are not stored; only setDislikeList writes the list.
        assertTrue(DislikePref.instance.getDislikeList().isEmpty());
        DislikePref.instance.setDislikeList(new ArrayList<>(Collections.singletonList(new DislikeEntry(7L, 3, 1, 5L))));
        // The stored text holds the entry's second constructor argument as "actionId".
        assertTrue(DislikePref.instance.getString("dislike_list", "[]").contains("\"actionId\":3"));
        assertEquals(1, DislikePref.instance.getDislikeList().get(0).getState());

        // A new mark for the same workout and exercise replaces the old one.
        LikeStore.setState(7L, 3, 0);
        LikeStore.setState(7L, 4, 1);
        // setState for workout 7 and exercise 3 replaces the earlier entry, and exercise 4 adds
        // one, so the list holds two. The first entry's state is now 0.
        assertEquals(2, DislikePref.instance.getDislikeList().size());
        assertEquals(0, DislikePref.instance.getDislikeList().get(0).getState());
    }

    @Test
    public void userPrefsSavesMarkTheirUpdateTimeAndSyncedValuesKeepOne() {
        // 0 means no update time has been recorded yet under "sp_rest_time".
        assertEquals(0L, UpdateTimePref.instance.getUpdateTime("sp_rest_time"));
        UserPrefs.saveRestTime(context, 45);
        assertEquals(45, UserPrefs.getRestTime(context));
        // Saving through UserPrefs stamps an update time under the same key name.
        assertTrue(UpdateTimePref.instance.getUpdateTime("sp_rest_time") > 0);

        Map<Long, Long> unlocked = new HashMap<>();
        unlocked.put(12L, 99L);
        ExploreLockPref.instance.setUnlockedData(unlocked);
        assertEquals(Long.valueOf(99L), ExploreLockPref.instance.getUnlockedData().get(12L));
        // Setting the unlocked data also stamps a timestamp under "watched_video_workout_id".
        assertTrue(ExploreLockPref.instance.getTimestamp("watched_video_workout_id") > 0);
    }

    @Test
    public void bulkEditShowsItsValuesAndWritesThemOnlyOnCommit() {
        DebugPref pref = DebugPref.INSTANCE;
        // During a bulk edit the getter returns the pending value before anything is written.
        pref.beginBulkEdit();
        pref.setBannerRequestOrder("[1]");
        assertEquals("[1]", pref.getBannerRequestOrder2());
        // Cancelling drops the pending value, so the getter falls back to the stored default "[]".
        pref.cancelBulkEdit();
        assertEquals("[]", pref.getBannerRequestOrder2());

        pref.beginBulkEdit();
        pref.setBannerRequestOrder("[2]");
        // Before commit the underlying SharedPreferences still holds nothing under
        // "banner_request".
        assertEquals("[]", pref.getPreferences().getString("banner_request", "[]"));
        pref.commitBulkEdit();
        // Commit writes the pending value, and the getter now reads it from storage.
        assertEquals("[2]", pref.getBannerRequestOrder2());
    }
}
