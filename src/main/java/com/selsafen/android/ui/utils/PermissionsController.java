/*
 * Asks for runtime permissions and then continues through the subclass's proceed method.
 * requestPermissions keeps only the permissions not yet granted. If any remain, it asks the system
 * for them and returns without calling proceed, and the outcome then arrives through the activity.
 */
package com.selsafen.android.ui.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.PermissionChecker;

import java.util.ArrayList;
import java.util.List;

public abstract class PermissionsController {

    public static final int REQUEST_CODE_PERMISSIONS = 0;
    public static final String[] ALL_REQUIRED_APP_PERMISSIONS = new String[] {
            Manifest.permission.GET_ACCOUNTS,
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
        };

    public void requestAllPermissions(Activity activity) {
        this.requestPermissions(activity, PermissionsController.ALL_REQUIRED_APP_PERMISSIONS);
    }

    public void requestPermission(Activity activity, String permissionName) {
        this.requestPermissions(activity, new String[]{permissionName});
    }

    public void requestPermissions(Activity activity, String[] permissions) {
        // Before Android 6.0 permissions are granted at install time, so the check is skipped and
        // proceed runs at once, as it also does when nothing is missing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> list = new ArrayList<>();
            for (String permission : permissions) {
                if (!isPermissionGranted(activity, permission)) {
                    list.add(permission);
                }
            }
            if (list.size() > 0) {
                String[] needed_permissions = new String[list.size()];
                list.toArray(needed_permissions);
                // The outcome arrives in the activity's onRequestPermissionsResult with request
                // code 0; for example, if only READ_CONTACTS is granted, the other three entries
                // of the full list are requested.
                activity.requestPermissions(needed_permissions, PermissionsController.REQUEST_CODE_PERMISSIONS);
                return;
            }
        }
        this.proceed();
    }

    private boolean isPermissionGranted(Context context, String permission) {
        return PermissionChecker.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public abstract void proceed();
}
