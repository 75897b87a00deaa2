/*
 * Answers questions about the running application's own package. The version name and version code
 * come from the package manager's info for the package, looked up again on each call. The
 * debuggable check reads the application info flags instead.
 */
package nz.co.meldavia.android.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Reads the application's package information.
 */
public final class JSAApplicationUtil {

    private JSAApplicationUtil() {
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        // Null when the package manager cannot find the package.
        return info == null ? null : info.versionName;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        // Zero stands for an unknown version when the lookup fails.
        return info == null ? 0 : info.versionCode;
    }

    /**
     * True for a debuggable (development) build of the application.
     */
    public static boolean isDebuggable(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // The package is the caller's own, so this case only turns the checked exception into
            // a null result.
            return null;
        }
    }
}
