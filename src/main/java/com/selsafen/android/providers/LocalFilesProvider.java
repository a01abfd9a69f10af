package com.selsafen.android.providers;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.util.List;

/**
 * FileProvider for the app's own files (protected documents and shells, logs, temporary files)
 * that are handed to other apps by SEND/VIEW intents. The paths it may share are in
 * res/xml/local_files_paths.
 */
public class LocalFilesProvider extends FileProvider {

    public static final String AUTHORITY = "com.selsafen.android.localfiles";

    public static Uri getUriForFile(Context context, File file) {
        return FileProvider.getUriForFile(context, AUTHORITY, file);
    }

    /** Grants read access to the URI to every app that can receive the intent. */
    public static void grantPermissionsAllReceivers(Context context, Intent intent, Uri uri) {
        List<ResolveInfo> receivers = context.getPackageManager()
                .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (receivers == null) {
            return;
        }
        for (ResolveInfo info : receivers) {
            if (info.activityInfo != null) {
                context.grantUriPermission(info.activityInfo.packageName, uri,
                        Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
        }
    }
}
