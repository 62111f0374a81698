/*
 * Scans the full package list from the package manager for an exact package name; the two public
 * checks differ only in which names they accept, and the QQ check passes if either of its two
 * names is found.
 */
package com.velravik.share.util;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.util.List;

/**
 * Tells whether the app a social platform needs is installed on this phone.
 */
public class AppInstallChecker {

    private static final String WEIXIN_PACKAGE = "com.tencent.mm";
    private static final String QQ_PACKAGE = "com.tencent.mobileqq";
    private static final String QQ_LITE_PACKAGE = "com.tencent.qqlite";

    public static boolean isWeixinAvilible(Context context) {
        return isInstalled(context, WEIXIN_PACKAGE);
    }

    public static boolean isQQClientAvailable(Context context) {
        return isInstalled(context, QQ_PACKAGE) || isInstalled(context, QQ_LITE_PACKAGE);
    }

    /**
     * Every call fetches and walks the whole installed list again. A null list counts as not
     * installed, and flags 0 asks for no extra package details.
     */
    private static boolean isInstalled(Context context, String packageName) {
        List<PackageInfo> infos = context.getPackageManager().getInstalledPackages(0);
        if (infos != null) {
            for (PackageInfo info : infos) {
                if (packageName.equals(info.packageName)) {
                    return true;
                }
            }
        }
        return false;
    }
}
