package com.evvavo.shap.for_.you.views;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

/** The app's alert dialog builder: AppCompat's AlertDialog.Builder. */
public class AlertDialogBuilder extends AlertDialog.Builder {
    public AlertDialogBuilder(Context context) {
        super(context);
    }
}
