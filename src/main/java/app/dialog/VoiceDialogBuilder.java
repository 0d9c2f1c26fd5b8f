package app.dialog;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.evvavo.shap.for_.you.R;

/**
 * Every dialog built here uses R.style.alert_dialog as its theme.
 */
public class VoiceDialogBuilder extends AlertDialog.Builder {
    public VoiceDialogBuilder(Context context) {
        super(context, R.style.alert_dialog);
    }
}
