/*
 * Drives NewGuideActivity's onboarding through its skip button and checks which question page
 * follows and where the progress bar stands. The first test goes from the gender question to the
 * goal question. The second turns the weight-loss goal preference off and expects two skips to
 * reach the name input. Each test initialises AppContextHolder first and idles the main looper
 * after clicks, so fragment transactions commit before the checks.
 */
package com.evvavo.shap.for_.you.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import com.evvavo.shap.for_.you.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import app.guide.GenderGuideFragment;
import app.guide.HelpGuideFragment;
import app.prefs.UserPrefs;
import appcontext.AppContextHolder;

@RunWith(RobolectricTestRunner.class)
public class NewGuideActivityTest {

    @Test
    public void guideOpensOnTheGenderQuestionAndSkipStoresTheDefaultGenderThenAsksTheGoal() {
        AppContextHolder.init(RuntimeEnvironment.getApplication());
        Intent start = new Intent(RuntimeEnvironment.getApplication(), NewGuideActivity.class);
        ActivityController<NewGuideActivity> controller = Robolectric.buildActivity(NewGuideActivity.class, start).setup();
        NewGuideActivity activity = controller.get();
        ShadowLooper.idleMainLooper();

        Fragment first = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertTrue(first instanceof GenderGuideFragment);
        assertEquals(6, ((ProgressBar) activity.findViewById(R.id.progressBar)).getProgress());

        // Skipping the gender question stores a gender the user never chose; the test expects the
        // value 2 read back through UserPrefs.
        activity.findViewById(R.id.skipButton).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(2, UserPrefs.getGender(activity));
        // The goal page is found by HelpGuideFragment's tag, so it must be added under that tag;
        // the bar moves from 6 to 12.
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag(HelpGuideFragment.Companion.getTag()) instanceof HelpGuideFragment);
        assertEquals(12, ((ProgressBar) activity.findViewById(R.id.progressBar)).getProgress());
    }

    @Test
    public void withoutTheWeightLossGoalTheGuideJumpsFromTheGoalStraightToTheName() {
        AppContextHolder.init(RuntimeEnvironment.getApplication());
        // The weight-loss flag is written before the activity is built, so the guide already sees
        // it when it chooses the page after the goal.
        UserPrefs.editPrefs(RuntimeEnvironment.getApplication(), editor -> editor.putBoolean(HelpGuideFragment.getWeightLossKey(), false), false);
        NewGuideActivity activity = Robolectric.buildActivity(NewGuideActivity.class).setup().get();
        // The first skip leaves the gender question and the second leaves the goal question. With
        // weight loss off, the next page is the first name-input fragment and the bar reads 37.
        activity.findViewById(R.id.skipButton).performClick();
        activity.findViewById(R.id.skipButton).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag(app.guide.GuideInputFragment.Companion.getFirstTag()) != null);
        assertEquals(37, ((ProgressBar) activity.findViewById(R.id.progressBar)).getProgress());
    }
}
