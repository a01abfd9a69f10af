/*
 * Tells whether a fixed package is installed by scanning every installed package from
 * ProcessManager's context for an exact name match.
 */
package com.lordemex.common.utils;

import android.content.pm.PackageInfo;

import com.lordemex.common.managers.ProcessManager;

import java.util.List;

public class AppUtils {

    public static boolean isAdobeReaderInstalled() {
        return isApplicationInstalled("com.adobe.reader");
    }

    private static boolean isApplicationInstalled(String packageName) {
        // Flag 0 asks for no extra package details; only the package names are compared.
        List<PackageInfo> packages = ProcessManager.getContext().getPackageManager().getInstalledPackages(0);
        for (PackageInfo pi : packages) {
            if (pi.packageName.equals(packageName)) {
                return true;
            }
        }

        return false;
    }
}
