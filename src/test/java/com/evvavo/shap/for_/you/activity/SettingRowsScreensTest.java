/*
 * Tests UnitActivity and VoiceActivity by clicking their setting rows. A unit row opens a list
 * dialog; the picked item is saved in UserPrefs and shown back as the row's value text. The device
 * voice row starts the system text-to-speech settings. rowValue and pick both depend on the
 * layouts: the value text sits just before the arrow, and the choice dialog is the latest dialog
 * shown.
 */
package com.evvavo.shap.for_.you.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.evvavo.shap.for_.you.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.prefs.UserPrefs;
import appcontext.AppContextHolder;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

/** The unit screen and the voice screen, whose rows come from the settings-row list. */
@RunWith(RobolectricTestRunner.class)
public class SettingRowsScreensTest {
    @Before
    public void setUp() {
        AppContextHolder.init(RuntimeEnvironment.getApplication()); // as MyBaseApp does
    }


    /**
     * Assumes the row is a ViewGroup with at least two children. A layout change that moves the
     * value text or drops the arrow breaks this lookup.
     */
    private static CharSequence rowValue(Activity activity, int rowId) {
        // The plain row's value text is the last but one child (before the arrow).
        android.view.ViewGroup row = activity.findViewById(rowId);
        return ((TextView) row.getChildAt(row.getChildCount() - 2)).getText();
    }

    /**
     * Opens the row's choice dialog and clicks the item at index, passing index as both position
     * and id and null for the item view.
     */
    private static void pick(Activity activity, int rowId, int index) {
        activity.findViewById(rowId).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getListView().performItemClick(null, index, index);
    }

    @Test
    public void unitChoicesAreSavedAndShownInTheirRows() {
        Activity activity = Robolectric.buildActivity(UnitActivity.class).setup().get();
        // The starting units are written after the activity is created, so the row text is only
        // checked after the picks below, never at start.
        UserPrefs.saveWeightUnit(activity, 1);
        UserPrefs.saveHeightUnit(activity, 0);

        pick(activity, R.id.setting_weight_unit, 0);   // kg -> lbs
        // Both the stored preference and the row text are checked, so the row must update as soon
        // as the dialog choice is made, without the activity being restarted.
        assertEquals(0, UserPrefs.getWeightUnit(activity));
        assertEquals("lbs", rowValue(activity, R.id.setting_weight_unit).toString());

        pick(activity, R.id.setting_height_unit, 1);   // cm -> in, stored as 3
        assertEquals(3, UserPrefs.getHeightUnit(activity));
        assertEquals("in", rowValue(activity, R.id.setting_height_unit).toString());
    }

    @Test
    public void voiceRowsOpenWhatTheyName() {
        Activity activity = Robolectric.buildActivity(VoiceActivity.class).setup().get();
        activity.findViewById(R.id.setting_device_tts).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        // Only the intent's action is checked; no system settings screen is opened under
        // Robolectric.
        assertEquals("com.android.settings.TTS_SETTINGS", opened.getAction());
    }
}
