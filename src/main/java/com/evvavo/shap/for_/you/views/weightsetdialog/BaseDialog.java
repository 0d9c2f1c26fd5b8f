package com.evvavo.shap.for_.you.views.weightsetdialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;

/**
 * Base of this package's dialogs: an alert dialog whose content is the subclass's layout. The
 * layout and the buttons are set before the dialog builds itself, the views are looked up after.
 */
public abstract class BaseDialog extends app.dialog.BaseDialog {

    public BaseDialog(Context context) {
        super(context);
    }

    abstract int getLayoutResId();

    abstract void initButtons();

    abstract void initViews();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setView(LayoutInflater.from(getContext()).inflate(getLayoutResId(), null));
        initButtons();
        super.onCreate(savedInstanceState);
        initViews();
    }
}
