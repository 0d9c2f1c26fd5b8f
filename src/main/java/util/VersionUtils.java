package util;

import android.content.Context;
import android.content.pm.PackageInfo;

/** The installed version name of a package, or "" when it cannot be read. */
public final class VersionUtils {
    private VersionUtils() {
    }

    public static String getAppVersion(Context context, String packageName) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            return "";
        }
    }
}
