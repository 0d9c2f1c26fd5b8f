/*
 * Checks the share, rate and feedback flows from the settings tab in one sequence, through the
 * SettingsTab helper's tap, idle and index. The share tap must start a chooser wrapping a send
 * intent whose text is the app name. The rate tap shows a dialog whose star bar is found by
 * walking its views; three stars plus the positive button must start nothing and open a feedback
 * dialog whose text ends up in FeedbackStore. A second SettingsTab built afterwards must lack the
 * rate row but still have the share row.
 */
package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import androidx.appcompat.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RatingBar;

import com.evvavo.shap.for_.you.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import prefs.FeedbackStore;

/** Job 24: the settings tab's share row shares the app; rating under five stars leads to feedback; a rated app loses its rate row. */
@RunWith(RobolectricTestRunner.class)
public class RateFeedbackShareJobTest {

    @After
    public void putBack() {
        // Runs after each test, whether it passed or failed.
        SettingsTab.stopWatchdogs();
    }

    /**
     * Depth-first search that returns the first RatingBar in child order, or null if the tree has
     * none.
     */
    private static RatingBar stars(View view) {
        if (view instanceof RatingBar) return (RatingBar) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RatingBar found = stars(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void shareThenRateThreeStarsSendsFeedbackAndTheRateRowIsGone() {
        SettingsTab settings = new SettingsTab();
        settings.tap(R.id.setting_row_share);
        Intent chooser = shadowOf(settings.index).getNextStartedActivity();
        // The chooser carries the actual send intent in its EXTRA_INTENT extra.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(settings.index.getString(R.string.app_name), send.getStringExtra(Intent.EXTRA_TEXT));

        settings.tap(R.id.setting_row_rate);
        AlertDialog rate = (AlertDialog) ShadowDialog.getLatestDialog();
        RatingBar bar = stars(rate.getWindow().getDecorView());
        // Compares the laid-out width with the width the bar asks for when unconstrained; a bar
        // stretched wider than its own measure would draw extra stars.
        int shown = bar.getWidth();
        bar.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        assertEquals("the prompt draws its five stars, no more", bar.getMeasuredWidth(), shown);
        bar.setRating(3);
        rate.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        SettingsTab.idle();
        // Since the chooser was already taken from the shadow, null here means the positive button
        // started no activity at all.
        assertNull("three stars do not open the store", shadowOf(settings.index).getNextStartedActivity());

        // The feedback dialog must be the newest one shown after the rating dialog's button.
        Dialog feedback = ShadowDialog.getLatestDialog();
        ((EditText) feedback.findViewById(R.id.feedback_input)).setText("more stretching please");
        feedback.findViewById(R.id.feedback_dialog_tv_send).performClick();
        SettingsTab.idle();
        // optString(0) gives an empty string when nothing is stored, so a missing entry fails the
        // assert instead of throwing.
        assertEquals("more stretching please", FeedbackStore.getAll(settings.index).optString(0));

        SettingsTab again = new SettingsTab();
        // A newly built tab is checked, so the rate row's absence has to come from state kept
        // after rating, not from the first instance's views.
        assertNull("rated: no rate row", again.rows().a(R.id.setting_row_rate));
        assertNotNull(again.rows().a(R.id.setting_row_share));
    }
}
