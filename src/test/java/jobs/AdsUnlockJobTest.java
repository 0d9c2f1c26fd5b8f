/*
 * Robolectric test of a locked workout's intro screen when no ad can load. It opens
 * LWActionIntroActivity on a one-day list for workout 653 and checks that Start starts nothing
 * while the unlock panel is shown. It then taps the unlock and records EventLogger values while
 * the main looper runs 30 seconds ahead. Last, it checks the failure events, that premium stays
 * off and that the workout is no longer offered for unlock. The unlocks made here are forgotten
 * after the test.
 */
package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.evvavo.shap.for_.you.R;
import com.evvavo.shap.for_.you.activity.LWActionIntroActivity;
import com.evvavo.shap.for_.you.data.WorkoutCatalog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import analytics.EventLogger;

import app.state.AppStateChecker;
import workout.WorkoutData2;
import workout.WorkoutListData;

/**
 * Job 22: a locked workout's intro offers the rewarded unlock and its start does not start it; no ad fills,
 * premium stays unpaid, and the app's own no-ad fallback (RewardVideoAdsManager) lets the day through.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsUnlockJobTest {

    @After
    public void putBack() throws Exception {
        SettingsTab.forgetUnlocks();
    }

    @Test
    public void lockedWorkoutDoesNotStartAndNoAdFillsWhilePremiumStaysUnpaid() {
        // as the plan page opens a day
        WorkoutData2 day = new WorkoutData2();
        day.setWorkoutId(653);
        day.setDay(0);
        day.setName("Day 1");
        WorkoutListData list = new WorkoutListData();
        list.workoutDataList.add(day);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), LWActionIntroActivity.class)
                .putExtra("workout_data", list).putExtra("positionInWorkoutList", 0).putExtra("extra_page_tag", 1);
        LWActionIntroActivity intro = Robolectric.buildActivity(LWActionIntroActivity.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // A non-null lookup shows only that the panel is in the view tree.
        assertNotNull("the unlock panel is shown", intro.findViewById(R.id.layout_unlock_container));
        intro.findViewById(R.id.btn_start).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull("a locked workout does not start", shadowOf(intro).getNextStartedActivity());
        assertTrue(WorkoutCatalog.INSTANCE.isUnlockAvailable(intro, 653));

        List<String> events = new ArrayList<>();
        // Only each event's value is kept, turned into a string by the + "".
        EventLogger.listener = (name, value, detail) -> events.add(value + "");
        intro.findViewById(R.id.layout_unlock_container).performClick(); // watch a video to unlock
        // idleFor moves Robolectric's main-looper clock 30 seconds ahead and runs every task due
        // in that span, without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        EventLogger.listener = null;
        // containsAll ignores order and any other events logged.
        assertTrue("the video and the fallback ad both fail to fill", events.containsAll(List.of("onAdLoaded false,653", "Full onAdLoadFail 653")));

        assertFalse(AppStateChecker.isPremium(intro));
        assertFalse("unlocked for today by the app's no-ad fallback", WorkoutCatalog.INSTANCE.isUnlockAvailable(intro, 653));
        // The unlock container holds no children once the day is unlocked.
        assertEquals(0, ((ViewGroup) intro.findViewById(R.id.unlock_container)).getChildCount());
    }
}
