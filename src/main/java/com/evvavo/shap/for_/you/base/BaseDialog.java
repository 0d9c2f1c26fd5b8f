package com.evvavo.shap.for_.you.base;

import android.content.Context;

import androidx.appcompat.app.AppCompatDialog;

/**
 * A plain dialog whose subclasses set their own content view (the water pickers); unlike
 * app.dialog.BaseDialog, an alert dialog, nothing replaces that view on show().
 */
public class BaseDialog extends AppCompatDialog {

    public BaseDialog(Context context) {
        super(context);
    }

    /** Sets the content view and finds its views; subclasses that build in setUpView override it. */
    public void setUpView() {
    }
}
