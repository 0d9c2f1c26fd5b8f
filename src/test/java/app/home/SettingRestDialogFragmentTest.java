/*
 * Opens the rest-time bottom sheet on a themed AppCompat host and checks what it writes to user
 * prefs. The first test stores 45 s and confirms the custom choice, expecting type 1 with the 45
 * kept. It then reopens the sheet and confirms the default choice, expecting type 0 and a time of
 * 30. The second test opens the sheet, recreates the activity and looks the sheet up again by its
 * tag.
 */
package app.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.evvavo.shap.for_.you.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.prefs.UserPrefs;

/** The rest-time sheet: custom keeps the picked time, default stores 30 s; nothing is written unchanged. */
@RunWith(RobolectricTestRunner.class)
public class SettingRestDialogFragmentTest {

    /**
     * show() only queues the fragment transaction, and idling the main looper runs it so that
     * requireView returns the created view. Each call makes a new sheet under the same tag.
     */
    private View open(AppCompatActivity host) {
        SettingRestDialogFragment sheet = new SettingRestDialogFragment();
        sheet.show(host.getSupportFragmentManager(), "SettingRestDialogFragment");
        shadowOf(Looper.getMainLooper()).idle();
        return sheet.requireView();
    }

    @Test
    public void customThenDefaultAreSaved() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        // The theme is set before setup because AppCompat views need an AppCompat theme when the
        // activity inflates its layout.
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        AppCompatActivity host = controller.setup().get();
        Context context = host;
        appcontext.AppContextHolder.init(host); // as MyBaseApp does: saves mark their time in UpdateTimePref
        UserPrefs.saveRestTime(context, 45);

        View sheet = open(host);
        sheet.findViewById(R.id.zen_rest_custom_layout).performClick();
        sheet.findViewById(R.id.zen_rest_confirm).performClick();
        // Idling lets any work posted by the confirm click finish before the prefs are read.
        shadowOf(Looper.getMainLooper()).idle();
        // Type 1 marks the custom choice, and the 45 s saved before opening is left as it was.
        assertEquals(1, UserPrefs.getInt2(context, "sp_rest_time_type", 0));
        assertEquals(45, UserPrefs.getRestTime(context));

        sheet = open(host);
        sheet.findViewById(R.id.zen_rest_default_layout).performClick();
        sheet.findViewById(R.id.zen_rest_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, UserPrefs.getInt2(context, "sp_rest_time_type", 0));
        assertEquals(30, UserPrefs.getRestTime(context));
    }

    @Test
    public void theOpenSheetComesBackAfterARotation() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        appcontext.AppContextHolder.init(controller.setup().get());
        open(controller.get());
        // recreate rebuilds the activity, so controller.get() now returns the new host, whose
        // fragment manager has restored the sheet.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        SettingRestDialogFragment sheet = (SettingRestDialogFragment) controller.get().getSupportFragmentManager().findFragmentByTag("SettingRestDialogFragment");
        // The restored sheet must again hold exactly one child fragment.
        assertEquals(1, sheet.getChildFragmentManager().getFragments().size());
    }
}
