// Stand-in for the QQ SDK's utilities, which are not served: answers from the package manager.
package com.tencent.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Looks up installed apps through the PackageManager.
 */
public class SystemUtils {

    private static final String QQ_PACKAGE = "com.tencent.mobileqq";

    /**
     * The installed version name of the package, or null when it is not installed.
     */
    public static String getAppVersionName(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * True when mobile QQ is installed.
     */
    public static boolean checkMobileQQ(Context context) {
        return getAppVersionName(context, QQ_PACKAGE) != null;
    }
}
