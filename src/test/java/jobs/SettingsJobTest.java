/*
 * Opens home, switches to the settings tab, and taps four rows in turn. Each tap must start the
 * activity at the same index of the screens array. Robolectric only records started intents, so
 * each getNextStartedActivity pops the one just started by that row. It then stores 5 under the
 * level-0 day-0 progress key, taps reset, confirms the dialog's positive button and expects 0 back
 * for that key.
 */
package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import com.evvavo.shap.for_.you.LWIndexActivity;
import com.evvavo.shap.for_.you.R;
import com.evvavo.shap.for_.you.activity.LanguageSetActivity;
import com.evvavo.shap.for_.you.activity.ProfileActivity;
import com.evvavo.shap.for_.you.activity.ReminderSettingActivity;
import com.evvavo.shap.for_.you.activity.SoundOptionsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.prefs.UserPrefs;
import app.prefs.WorkoutUtils;

/** Job 16: the settings tab's rows open what they name; reset clears the plan progress. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobTest {

    @Test
    public void settingsRowsOpenTheirScreensAndResetClearsProgress() {
        LWIndexActivity index = Robolectric.buildActivity(LWIndexActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        index.findViewById(R.id.home_tab_setting).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        int[] rows = {R.id.setting_row_reminder, R.id.setting_row_sound, R.id.setting_row_language, R.id.setting_row_health_data};
        Class<?>[] screens = {ReminderSettingActivity.class, SoundOptionsActivity.class, LanguageSetActivity.class, ProfileActivity.class};
        // rows and screens are parallel arrays: index i pairs a row id with the activity it must
        // open.
        for (int i = 0; i < rows.length; i++) {
            index.findViewById(rows[i]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(index).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
        }

        // Builds the key the same way the app's WorkoutUtils does, so the value written here is
        // the one reset acts on.
        String day = WorkoutUtils.buildLevelDayKey(0, 0);
        UserPrefs.saveInt(index, day, 5);
        index.findViewById(R.id.setting_row_reset).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        // Reset takes effect only through the dialog's positive button; the dialog showing alone
        // must not clear anything.
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Reads with a default of -1, so the check passes only when 0 comes back for that key, not
        // a leftover 5.
        assertEquals(0, UserPrefs.getInt2(index, day, -1));
    }
}
