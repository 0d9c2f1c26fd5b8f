/*
 * Steps the onboarding guide forward to its target-weight page with the weight unit stored as 1,
 * the value this test treats as kg. It then moves the weight ruler to a value with a fraction and
 * checks the shown value. A settle helper runs main-thread tasks one by one with a cap, so a page
 * that keeps posting work fails the test instead of hanging it.
 */
package app.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.evvavo.shap.for_.you.R;
import com.evvavo.shap.for_.you.activity.NewGuideActivity;
import com.evvavo.shap.for_.you.views.RulerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.prefs.UserPrefs;

/** The target-weight page in kg snaps the ruler to whole kilograms once, and then settles. */
@RunWith(RobolectricTestRunner.class)
public class GuideWeightFragmentTest {

    /** Runs what the main thread has to do, at most 200 tasks; a page that keeps posting never settles. */
    private static void settle() {
        // One task at a time, so a page that reposts forever is caught by the 200-task limit.
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        for (int i = 0; i < 200 && !looper.isIdle(); i++) looper.runOneTask();
        // Reaching the cap with tasks still queued fails here.
        assertTrue("the main thread never settles", looper.isIdle());
    }

    @Test
    public void aTargetInKgSnapsToWholeKilogramsAndSettles() {
        // Saved before the activity is built, so the guide reads this unit on its first start.
        UserPrefs.saveWeightUnit(RuntimeEnvironment.getApplication(), 1);
        NewGuideActivity guide = Robolectric.buildActivity(NewGuideActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NewGuideActivity.class)).setup().get();
        settle();
        // Presses skip until the target fragment is attached, at most 20 times, settling after
        // each press so the fragment transaction has run.
        for (int i = 0; i < 20 && guide.getSupportFragmentManager().findFragmentByTag(GuideWeightFragment.Companion.getTargetTag()) == null; i++) {
            guide.findViewById(R.id.skipButton).performClick();
            settle();
        }
        android.view.View page = guide.getSupportFragmentManager().findFragmentByTag(GuideWeightFragment.Companion.getTargetTag()).requireView();
        ((RulerView) page.findViewById(R.id.weightRuler)).setValue(70.4f);
        settle();
        // The label shows 70.0, and only after settle, so the snap has finished posting.
        assertEquals("70.0", ((TextView) page.findViewById(R.id.weightValue)).getText().toString());
    }
}
