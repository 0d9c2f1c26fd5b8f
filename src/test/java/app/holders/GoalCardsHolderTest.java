/*
 * Checks the goal cards holder: the default choices, the toggle on click, the saved preference
 * keys and the listener calls. The holder is built over an inflated page and reads its first state
 * from the user preferences. Each click flips one goal, saves it under its key and passes the new
 * state to the listener.
 */
package app.holders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import com.evvavo.shap.for_.you.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.prefs.UserPrefs;
import appcontext.AppContextHolder;

@RunWith(RobolectricTestRunner.class)
public class GoalCardsHolderTest {

    @Test
    public void aClickTogglesTheGoalSavesItUnderItsKeyAndTellsTheListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppContextHolder.init(activity);
        UserPrefs.saveGender(activity, 1);
        View page = LayoutInflater.from(activity).inflate(R.layout.prefs_goal_cards, null);
        GoalCardsHolder holder = new GoalCardsHolder(page);
        List<Boolean> heard = new ArrayList<>();
        holder.setListener(heard::add);
        // Weight loss starts chosen, the others not.
        assertTrue(holder.weightLossSelected);
        assertFalse(holder.postureSelected);

        // These two taps turn weight loss off and posture on.
        page.findViewById(R.id.btn_goal_lost_weight).performClick();
        page.findViewById(R.id.btn_goal_get_healthy_posture).performClick();

        // SetupProfileActivity and the guide read these keys back.
        assertFalse(UserPrefs.getBoolean(activity, "weight_loss", true));
        assertTrue(UserPrefs.getBoolean(activity, "posture_correction", false));
        // One listener call per click; the second carries true for posture.
        assertEquals(2, heard.size());
        assertTrue(heard.get(1));
        // The chosen card's icon view is in the selected state.
        assertTrue(page.findViewById(R.id.btn_goal_get_healthy_posture).findViewById(R.id.btn_icon).isSelected());
        // A new holder reads the saved choices.
        assertTrue(new GoalCardsHolder(page).postureSelected);
    }
}
