package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.evvavo.shap.for_.you.LWIndexActivity;
import com.evvavo.shap.for_.you.R;
import com.evvavo.shap.for_.you.activity.GeneratingPlanActivity;
import com.evvavo.shap.for_.you.activity.GuideActivity;
import com.evvavo.shap.for_.you.activity.NewGuideActivity;
import com.evvavo.shap.for_.you.activity.SetupProfileActivity;
import com.evvavo.shap.for_.you.data.GenderMode;
import com.evvavo.shap.for_.you.utils.ThemeManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import app.guide.HelpGuideFragment;
import app.prefs.UserPrefs;

/** Job 2: the gender answered on the new guide is saved; past its last question the guide goes on to the plan being made. The old guide (the splash's choice without a remote answer) ends on the profile result. */
@RunWith(RobolectricTestRunner.class)
public class GuideJobTest {

    @Test
    public void theAnswerIsSavedAndTheGuideGoesOnToThePlanScreen() {
        NewGuideActivity guide = Robolectric.buildActivity(NewGuideActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NewGuideActivity.class)).setup().get();
        ShadowLooper.idleMainLooper();
        guide.findViewById(R.id.male_card).performClick();
        guide.findViewById(R.id.next_button).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, UserPrefs.getGender(guide));
        assertNotNull(guide.getSupportFragmentManager().findFragmentByTag(HelpGuideFragment.Companion.getTag()));

        // The remaining questions are skipped one by one (each keeps its default).
        Intent next = null;
        for (int i = 0; i < 20 && next == null; i++) {
            guide.findViewById(R.id.skipButton).performClick();
            ShadowLooper.idleMainLooper();
            next = shadowOf(guide).getNextStartedActivity();
        }
        assertNotNull("the guide never went on", next);
        assertEquals(GeneratingPlanActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, UserPrefs.getGender(guide));
        // The app-wide theme followed the answer; the next test's app starts from the default again.
        ThemeManager.companion.getOrCreate(guide).setThemeMode(guide, GenderMode.FEMALE_MODE);
    }

    @Test
    public void theOldGuideSavesItsAnswersAndEndsOnTheProfileResultThenHome() {
        Activity splash = Robolectric.buildActivity(Activity.class).setup().get();
        GuideActivity.start(splash);
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        guide.findViewById(R.id.male_click_area).performClick();
        Intent next = null;
        for (int i = 0; i < 20 && next == null; i++) {
            // The first card of each page (goal, level, area) is picked; the pickers keep their values.
            for (int card : new int[] {R.id.btn_goal_lost_weight, R.id.btn_first_level, R.id.btn_goal_area_arms}) {
                View v = guide.findViewById(card);
                if (v != null && v.isShown()) v.performClick();
            }
            guide.findViewById(R.id.btnNext).performClick();
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
            next = shadowOf(guide).getNextStartedActivity();
        }
        assertEquals(1, UserPrefs.getGender(guide));
        assertEquals(SetupProfileActivity.class.getName(), next.getComponent().getClassName());

        SetupProfileActivity result = Robolectric.buildActivity(SetupProfileActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        result.findViewById(R.id.progress_tracker).performClick();
        assertEquals(LWIndexActivity.class.getName(), shadowOf(result).getNextStartedActivity().getComponent().getClassName());
        ThemeManager.companion.getOrCreate(guide).setThemeMode(guide, GenderMode.FEMALE_MODE);
    }
}
