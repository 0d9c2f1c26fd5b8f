/*
 * Checks NewGuideChecker's answer through its callback. With no remote configuration it reports
 * false, delivered only after the main looper runs. In debug mode, the saved debug switch turns
 * the answer to true.
 */
package com.evvavo.shap.for_.you.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.prefs.UserPrefs;
import appcontext.AppContextHolder;
import debug.DebugUtils;

@RunWith(RobolectricTestRunner.class)
public class NewGuideCheckerTest {

    @Test
    public void withNoRemoteConfigTheOldGuideShowsAndTheDebugSwitchOverridesIt() {
        Context context = RuntimeEnvironment.getApplication();
        AppContextHolder.init(context);
        List<Boolean> answers = new ArrayList<>();
        NewGuideChecker.checkShowNewGuide(context, answers::add);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(false), answers);

        DebugUtils.setDebugMode(context, true);
        UserPrefs.saveBoolean(context, "sp_user_new_guide_debug_switch", true);
        // This answer arrives without idling the looper, so the debug path calls back before the
        // assertion runs.
        NewGuideChecker.checkShowNewGuide(context, answers::add);
        assertEquals(List.of(false, true), answers);
    }
}
