/*
 * Shows a dialog where the user types feedback. Send stores the text through FeedbackStore, sets
 * the rate count to 10 and closes the dialog, while Cancel only closes it. The dialog is created
 * first, and the inflated layout is attached with setView just before show. Both click handlers
 * capture the same dialog, input field and context.
 */
package com.evvavo.shap.for_.you.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.evvavo.shap.for_.you.R;

import prefs.FeedbackStore;
import app.prefs.RatePrefs;

import com.evvavo.shap.for_.you.views.AlertDialogBuilder;

public class FeedbackDialogHelper {
    public static void showFeedbackDialog(final Context context) {
        try {
            final AlertDialog dialog = new AlertDialogBuilder(context).create();
            // Inflated with no parent because setView attaches it to the dialog later.
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_feedback_content, null);
            final EditText input = (EditText) view.findViewById(R.id.feedback_input);
            TextView sendTv = view.findViewById(R.id.feedback_dialog_tv_send);
            TextView cancelTv = view.findViewById(R.id.feedback_dialog_tv_cancel);
            // Labels come from string resources and are upper-cased in the default locale.
            sendTv.setText(context.getString(R.string.feedback_title).toUpperCase());
            cancelTv.setText(context.getString(R.string.cancel).toUpperCase());
            sendTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String feedbackStr = input.getText().toString();
                    // The text is saved as typed, even when it is empty.
                    FeedbackStore.save(context, feedbackStr);
                    RatePrefs preferences = new RatePrefs(context);
                    // A count of 10 makes RateManager.showRateIfNeeded return false at its first
                    // check, so sending feedback stops further rate prompts.
                    preferences.setRateCount(10);
                    dialog.dismiss();
                }
            });
            cancelTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            dialog.setView(view);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
