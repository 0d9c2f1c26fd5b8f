/*
 * Decides whether to show the rate prompt from a count stored in RatePrefs, the firstFinishWorkout
 * value in RatePreferences and the app-wide pending flag on MyBaseApp.companion. A count of 10 or
 * more stops all prompts. Otherwise the prompt shows when firstFinishWorkout is 1 or the count is
 * 4 or 9. The count advances after each prompt and after each pending event.
 */
package com.evvavo.shap.for_.you.utils;

import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.evvavo.shap.for_.you.base.MyBaseApp;

import app.prefs.RatePrefs;

import analytics.EventLogger;

import rating.RatePromptDialog;

import rating.RateActionListener;

public class RateManager {
    public boolean showRateIfNeeded(AppCompatActivity activity, RateActionListener listener) {
        final RatePrefs preferences = new RatePrefs(activity);
        int count = preferences.getRateCount();
        Log.e("--count", count + "---");
        if ((count) >= 10) {
            return false;
        }
        // Shown after the first finished workout, or on the 4th and 9th check
        if (RatePreferences.INSTANCE.getFirstFinishWorkout() == 1 || count == 4 || count == 9) {
            boolean shown = false;
            // displayed turns true only after show returns, so the retry below runs only when the
            // first show threw. shown stays false after any exception, even if the retry succeeds.
            boolean displayed = false;
            try {
                RatePromptDialog dialog = new RatePromptDialog(activity, false, false);
                dialog.setEnabled(true);
                dialog.show(activity, listener);
                displayed = true;
                EventLogger.logEvent(activity, "rate_show", "");
                shown = true;
            } catch (Exception e) {
                e.printStackTrace();
                if (!displayed) {
                    try {
                        RatePromptDialog dialog = new RatePromptDialog(activity, false, false);
                        dialog.setEnabled(true);
                        dialog.show(activity, listener);
                    } catch (Exception retryError) {
                        retryError.printStackTrace();
                    }
                }
                shown = false;
            }
            // The count advances whether or not the prompt appeared, so a failed show still moves
            // 4 to 5 and that trigger does not repeat.
            preferences.setRateCount(count + 1);
            MyBaseApp.companion.setCountPending(false);
            if (RatePreferences.INSTANCE.getFirstFinishWorkout() == 1) {
                // Moving the value from 1 to 2 makes the first-workout trigger fire only once.
                RatePreferences.INSTANCE.setFirstFinishWorkout(2);
            }
            return shown;
        }
        if (MyBaseApp.companion.getCountPending()) {
            // Example: a count of 3 with pending set becomes 4, so the next call shows the prompt.
            preferences.setRateCount(count + 1);
            MyBaseApp.companion.setCountPending(false);
        }
        return false;
    }
}
