package com.evvavo.shap.for_.you.views;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

/** The app's dialog builder: AppCompat's AlertDialog.Builder on the context's theme. */
public class AlertDialogBuilder extends AlertDialog.Builder {

    public AlertDialogBuilder(Context context) {
        super(context);
    }
}
