package drive;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.evvavo.shap.for_.you.R;

import org.greenrobot.eventbus.EventBus;

import account.AccountManager;
import app.event.LoginEvent;
import app.event.LogoutEvent;
import account.LoginType;

/**
 * The sync card's choice dialog. Signed out, it offers the sign-in choices (Google, Facebook);
 * signed in, it tells the last sync state and offers signing out, which posts the LogoutEvent. A
 * sign-in choice is handed to the listener set with setOnLoginChoiceListener; without one, it signs
 * in with that provider and posts the LoginEvent.
 */
public final class SyncChoiceDialog {
    /** Told which provider the user picked. */
    public interface OnLoginChoiceListener {
        void onLoginChoice(LoginType type);
    }

    private final Activity activity;
    private OnLoginChoiceListener listener;
    private AlertDialog dialog;

    public SyncChoiceDialog(Activity activity) {
        this.activity = activity;
    }

    public SyncChoiceDialog setOnLoginChoiceListener(OnLoginChoiceListener listener) {
        this.listener = listener;
        return this;
    }

    public void show() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(R.string.synccard_choice_title);
        if (AccountManager.isLoggedIn()) {
            builder.setMessage(R.string.synccard_choice_signed_in)
                    .setPositiveButton(android.R.string.ok, null)
                    .setNegativeButton(R.string.synccard_sign_out,
                            (DialogInterface d, int which) -> {
                                AccountManager.signOut(activity);
                                EventBus.getDefault().post(new LogoutEvent());
                            });
        } else {
            final LoginType[] types = {LoginType.GOOGLE, LoginType.FACEBOOK};
            builder.setItems(new CharSequence[]{"Google", "Facebook"}, (DialogInterface d, int which) -> {
                if (listener != null) {
                    listener.onLoginChoice(types[which]);
                } else {
                    EventBus.getDefault().post(new LoginEvent(AccountManager.login(activity, types[which])));
                }
            }).setNegativeButton(android.R.string.cancel, null);
        }
        dialog = builder.show();
    }

    public AlertDialog getDialog() {
        return dialog;
    }
}
