/*
 * Checks that the unit picker holder takes its unit and value from the user preferences and
 * follows a later unit change. The holder reads the stored unit and target weight when built, and
 * shows them again only after syncUnitWithPrefs is called.
 */
package app.holders;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.LayoutInflater;

import com.evvavo.shap.for_.you.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.prefs.UserPrefs;
import appcontext.AppContextHolder;

@RunWith(RobolectricTestRunner.class)
public class UnitPickerHolderTest {

    @Test
    public void pickedWeightFollowsAUnitChangeInThePrefs() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppContextHolder.init(activity);
        UserPrefs.saveWeightUnit(activity, 1);
        // The stored target 154.32 shows as 70 under unit 1 and as 154 under unit 0, so the holder
        // converts the value per unit and shows it as a whole number.
        UserPrefs.saveTargetWeight(activity, 154.32f);
        UnitPickerHolder holder = new UnitPickerHolder(
                LayoutInflater.from(activity).inflate(R.layout.holders_picker_page, null));
        // Stored unit 1 maps to picker index 0, and unit 0 to index 1.
        assertEquals(0, holder.getUnitIndex());
        assertEquals(70f, holder.getCurrentValue(), 0);

        UserPrefs.saveWeightUnit(activity, 0);
        // The holder does not see the preference change on its own; this call reads the unit
        // again.
        holder.syncUnitWithPrefs();
        assertEquals(1, holder.getUnitIndex());
        assertEquals(154f, holder.getCurrentValue(), 0);
    }
}
