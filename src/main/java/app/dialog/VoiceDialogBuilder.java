package app.dialog;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import res.StyleResources;

/**
 * Every dialog built here uses StyleResources.alert_dialog as its theme.
 */
public class VoiceDialogBuilder extends AlertDialog.Builder {
    public VoiceDialogBuilder(Context context) {
        super(context, StyleResources.alert_dialog);
    }
}
