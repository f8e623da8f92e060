/*
 * One shared instance reads this app's own package details through PackageManager. The version
 * name and install time fall back to "" and 0 when the lookup throws.
 */
package com.tendcloud.tenddata.game;

import android.content.Context;
import android.content.pm.PackageInfo;

final class PackageInfoUtil {

    private static final PackageInfoUtil instance = new PackageInfoUtil();

    static PackageInfoUtil getInstance() {
        return instance;
    }

    private PackageInfo info(Context context) throws Exception {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
    }

    String getPackageName(Context context) {
        return context.getPackageName();
    }

    String getVersionName(Context context) {
        try {
            // String.valueOf turns a missing version name into "null".
            return String.valueOf(info(context).versionName);
        } catch (Exception e) {
            return "";
        }
    }

    long getInstallationTime(Context context) {
        try {
            // Milliseconds since the epoch of the first install.
            return info(context).firstInstallTime;
        } catch (Exception e) {
            return 0;
        }
    }

    String getAppDisplayName(Context context) {
        // loadLabel falls back to the package name when the app has no label.
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }
}
