package prompt;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.appcompat.app.AlertDialog;

import com.evvavo.shap.for_.you.R;

/**
 * The home screen's notification prompt: from Android 13 on, reminders need the notification
 * permission. Asked once (unless forced) while it is not granted; OK opens the system request.
 */
public final class PromptDialogs {

  static final String PREFS = "prompt_dialogs";
  static final String KEY_SHOWN = "notification_prompt_shown";
  public static final int REQUEST_NOTIFICATIONS = 1301;

  private PromptDialogs() {}

  /** Shows the prompt naming the app (appName) when needed; true when it was shown. */
  public static boolean showIfNeeded(Activity activity, String appName, boolean force) {
    if (activity == null || activity.isFinishing() || Build.VERSION.SDK_INT < 33) {
      return false;
    }
    String permission = "android.permission.POST_NOTIFICATIONS";
    if (activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
      return false;
    }
    SharedPreferences prefs = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    if (!force && prefs.getBoolean(KEY_SHOWN, false)) {
      return false;
    }
    prefs.edit().putBoolean(KEY_SHOWN, true).apply();
    new AlertDialog.Builder(activity)
        .setMessage(activity.getString(R.string.kapp_notification_prompt, appName))
        .setPositiveButton(R.string.ok, (dialog, which) ->
            activity.requestPermissions(new String[]{permission}, REQUEST_NOTIFICATIONS))
        .setNegativeButton(R.string.cancel, null)
        .show();
    return true;
  }
}
