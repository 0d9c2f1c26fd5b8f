package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.evvavo.shap.for_.you.LWIndexActivity;
import com.evvavo.shap.for_.you.R;
import com.evvavo.shap.for_.you.activity.GeneratingPlanActivity;
import com.evvavo.shap.for_.you.activity.GuideActivity;
import com.evvavo.shap.for_.you.activity.LWActionIntroActivity;
import com.evvavo.shap.for_.you.activity.NewGuideActivity;
import com.evvavo.shap.for_.you.activity.NewSetupProfileActivity;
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

import app.guide.GuideInputFragment;
import app.guide.HeightGuideFragment;
import app.guide.HelpGuideFragment;
import app.prefs.UserPrefs;

/** Job 2, by taps on the window: the new guide saves its answers and ends on its result screen, then home, and the next start goes home. The old guide (the splash's choice without a remote answer) ends on the profile result. */
@RunWith(RobolectricTestRunner.class)
public class GuideJobTest {

    /** Taps the middle of a view through the window: it must be shown on screen, not 0 px, and say something if it is text. */
    private static void tap(Activity screen, View view) {
        View window = screen.getWindow().getDecorView();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        String name = view.getResources().getResourceEntryName(view.getId());
        assertTrue(name + " is not shown", view.isShown() && view.getAlpha() > 0 && view.getWidth() > 0 && view.getHeight() > 0);
        assertTrue(name + " is off screen", at[0] >= 0 && at[1] >= 0 && at[0] + view.getWidth() <= window.getWidth() && at[1] + view.getHeight() <= window.getHeight());
        if (view instanceof TextView) assertTrue(name + " has no text", ((TextView) view).getText().length() > 0);
        drag(screen, at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f, 0);
    }

    /** A finger put down at x, y, moved dx in steps, and lifted. */
    private static void drag(Activity screen, float x, float y, float dx) {
        View window = screen.getWindow().getDecorView();
        long t = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; dx != 0 && i <= 10; i++) {
            window.dispatchTouchEvent(MotionEvent.obtain(t, t + 30 * i, MotionEvent.ACTION_MOVE, x + dx * i / 10, y, 0));
        }
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, x + dx, y, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    private static View page(NewGuideActivity guide, String tag) {
        androidx.fragment.app.Fragment page = guide.getSupportFragmentManager().findFragmentByTag(tag);
        for (int i = 0; i < 20 && page == null; i++) {
            tap(guide, guide.findViewById(R.id.skipButton));
            page = guide.getSupportFragmentManager().findFragmentByTag(tag);
        }
        assertNotNull(tag + " never came", page);
        return page.requireView();
    }

    @Test
    public void theNewGuideRunsByTapsToItsResultAndHome() {
        NewGuideActivity guide = Robolectric.buildActivity(NewGuideActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NewGuideActivity.class)).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        tap(guide, guide.findViewById(R.id.male_card));
        assertEquals(1, UserPrefs.getGender(guide));
        tap(guide, guide.findViewById(R.id.next_button));
        assertNotNull(guide.getSupportFragmentManager().findFragmentByTag(HelpGuideFragment.Companion.getTag()));

        // The height ruler takes a drag, as the weight ruler does; the other questions are skipped.
        View height = page(guide, HeightGuideFragment.Companion.getTag());
        tap(guide, height.findViewById(R.id.tv_unit_cm));
        View ruler = height.findViewById(R.id.rulerView);
        TextView value = height.findViewById(R.id.tv_value);
        String before = value.getText().toString();
        int[] at = new int[2];
        ruler.getLocationInWindow(at);
        drag(guide, at[0] + ruler.getWidth() / 2f, at[1] + ruler.getHeight() / 2f, -200);
        assertNotEquals(before, value.getText().toString());

        // The age page refuses 150 with its message, then takes 30 and ends the guide.
        View age = page(guide, GuideInputFragment.Companion.getSecondTag());
        TextView input = age.findViewById(R.id.inputEditTextView), error = age.findViewById(R.id.errorTextView);
        input.setText("150");
        assertTrue(error.isShown() && error.getText().length() > 0);
        assertFalse(age.findViewById(R.id.nextBtn).isEnabled());
        input.setText("30");
        tap(guide, age.findViewById(R.id.nextBtn));
        Intent next = shadowOf(guide).getNextStartedActivity();
        assertEquals(GeneratingPlanActivity.class.getName(), next.getComponent().getClassName());
        GeneratingPlanActivity plan = Robolectric.buildActivity(GeneratingPlanActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        next = shadowOf(plan).getNextStartedActivity();
        assertEquals(NewSetupProfileActivity.class.getName(), next.getComponent().getClassName());

        NewSetupProfileActivity result = Robolectric.buildActivity(NewSetupProfileActivity.class, next).setup().get();
        assertTrue(UserPrefs.getBoolean(result, "has_show_guide", false));
        // The weight to lose, then the plan: the button goes on, then gets the plan (each with its word).
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        TextView word = result.findViewById(R.id.start_button_text);
        assertTrue(word.getText().length() > 0);
        tap(result, result.findViewById(R.id.start_button));
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(result.getString(R.string.lw_strategy_get_plan), word.getText().toString());
        assertTrue(result.findViewById(R.id.go_home_button).isShown());
        tap(result, result.findViewById(R.id.start_button));
        // "Get my plan": home, with the plan's first workout over it.
        assertEquals(LWActionIntroActivity.class.getName(), shadowOf(result).getNextStartedActivity().getComponent().getClassName());
        assertEquals(LWIndexActivity.class.getName(), shadowOf(result).getNextStartedActivity().getComponent().getClassName());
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
        tap(result, result.findViewById(R.id.progress_tracker));
        assertEquals(LWIndexActivity.class.getName(), shadowOf(result).getNextStartedActivity().getComponent().getClassName());
        ThemeManager.companion.getOrCreate(guide).setThemeMode(guide, GenderMode.FEMALE_MODE);
    }
}
