/*
 * Starts the home activity and checks the training tab's plan pager and the intent a plan card
 * sends. The pager must report three pages and hold three child views at the same time. Clicking
 * the first child must start the plan screen with an extra_workout level that maps to plan id 653.
 */
package app.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.viewpager.widget.ViewPager;

import com.evvavo.shap.for_.you.LWIndexActivity;
import com.evvavo.shap.for_.you.R;
import com.evvavo.shap.for_.you.activity.PlanActivity;

import app.progress.LevelProgressKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The home screen opens on the training tab: a card per 30-day plan; a card opens its plan. */
@RunWith(RobolectricTestRunner.class)
public class TrainingTabTest {

    @Test
    public void homeShowsThePlanCardsAndACardOpensItsPlan() {
        LWIndexActivity activity = Robolectric.buildActivity(LWIndexActivity.class).setup().get();
        // Idling runs the work the activity posted during setup, so the pager is filled before it
        // is read.
        shadowOf(Looper.getMainLooper()).idle();

        ViewPager pager = activity.findViewById(R.id.train_plan_pager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(3, pager.getChildCount());

        // Dropping the intents started so far makes sure the next one read comes from the card
        // click.
        shadowOf(activity).clearNextStartedActivities();
        pager.getChildAt(0).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlanActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(653L, LevelProgressKt.getPlanIdForLevel(activity, next.getIntExtra("extra_workout", -1)));
    }
}
