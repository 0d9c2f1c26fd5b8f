package apputils;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;

/** Tells the app's main process (named as the package) from its secondary processes. */
public final class ProcessUtils {

  private ProcessUtils() {}

  public static boolean isMainProcess(Context context) {
    String name = processName(context);
    return name == null || name.equals(context.getPackageName());
  }

  /** This process's name, or null when it cannot be found. */
  static String processName(Context context) {
    if (Build.VERSION.SDK_INT >= 28) {
      return Application.getProcessName();
    }
    ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    if (am != null && am.getRunningAppProcesses() != null) {
      for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
        if (info.pid == Process.myPid()) {
          return info.processName;
        }
      }
    }
    return null;
  }
}
