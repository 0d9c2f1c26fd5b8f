/*
 * Sends the user to an app store page when the native library is not loaded. showLoadErrorDialog
 * logs the failure and shows a dialog whose two buttons both end the process; the positive one
 * opens the store URL first. The link opens in the Play Store app when that package is installed,
 * and otherwise in whatever app handles the URL.
 */
package app.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Process;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import java.util.List;

import analytics.EventLogger;

class StoreRedirect {

  private static String playStorePackage = "com.android.vending";

  static void openStoreLink(Context context, String url) {
    openUrlInStore(context, url);
  }

  private static void openUrlInStore(Context context, String url) {
    try {
      Intent intent = new Intent(Intent.ACTION_VIEW);
      intent.setData(Uri.parse(url));
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

      // Without the Play Store, no package is set, so any app that handles the URL can open it.
      if (isPlayStoreInstalled(context)) {
        intent.setPackage(playStorePackage);
      }

      context.startActivity(intent);
    } catch (ActivityNotFoundException e) {
      e.printStackTrace();
    }
  }

  private static boolean isPlayStoreInstalled(Context context) {
    try {
      List<PackageInfo> list =
              context.getPackageManager()
                      .getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
      if (list != null && list.size() > 0) {
        for (PackageInfo info : list) {
          if (!TextUtils.isEmpty(info.packageName)
                  && playStorePackage.equals(info.packageName)) {
            return true;
          }
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    return false;
  }

  private static void exitApp() {
    // killProcess ends this process; System.exit follows in case the process is still running.
    Process.killProcess(Process.myPid());
    System.exit(0);
  }

  public static boolean showLoadErrorDialog(Activity activity, String str) {
    EventLogger.logEvent(activity.getApplicationContext(), "load zoe error", activity.getPackageName());

    final String url = str;
    AlertDialog.Builder builder =
            new AlertDialog.Builder(activity);
    builder.setMessage(DialogStrings.titleText);
    builder.setPositiveButton(
            DialogStrings.positiveLabel,
            new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                if (!TextUtils.isEmpty(url)) {
                  openStoreLink(activity, url);
                }
                exitApp();
              }
            });
    builder.setNegativeButton(
            DialogStrings.negativeLabel,
            new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                exitApp();
              }
            });

    // The dialog is not cancelable, so back or an outside tap cannot dismiss it and the user must
    // pick a button.
    builder.setCancelable(false);

    builder.show();
    // Returns false at once, before any button is pressed.
    return false;
  }
}
