/*
 * Fills an event's generic info map with app, OS, device and file attributes taken from the
 * context, the process manager, build constants and the file on disk. Each key is written with
 * put, so a key already in the map is overwritten and other entries are kept.
 */
package com.lordemex.common.utils;

import android.content.Context;
import android.os.Build;

import com.lordemex.common.managers.ProcessManager;
import com.lordemex.common.models.EventModel;
import com.lordemex.common.virt.Utils;

import java.io.File;
import java.util.TreeMap;

import org.apache.commons.io.FilenameUtils;

public class TelemetryUtils {
    public static final String TAG = "TelemetryUtils";

    public static void addTelemetryInfo(EventModel eventModel, String fileName, ProcessManager processManager, Context context) {
        // A fresh map is created only when none exists, so values added earlier by the caller
        // survive.
        if (eventModel.genericInfo == null) {
            eventModel.genericInfo = new TreeMap<>();
        }

        TreeMap<String, String> infoMap = eventModel.genericInfo;

        // A failed label lookup is logged and skipped, leaving "app.name" absent or unchanged
        // instead of aborting the other entries.
        try {
            String applicationLabel = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
            infoMap.put("app.name", applicationLabel);
        } catch (Exception e) {
            Utils.logE(e);
        }

        infoMap.put("app.version", processManager.getAppVersionName());
        // Only a package name ending in ".intune" selects the first value.
        infoMap.put("app.type", context.getPackageName().endsWith(".intune") ? "VeraIntune" : "Vera");
        // Both bitness keys read the same JVM property, so they always hold equal values.
        infoMap.put("app.bitness", System.getProperty("os.arch"));

        infoMap.put("os.name", "ANDROID");
        infoMap.put("os.bitness", System.getProperty("os.arch"));
        infoMap.put("os.version", Build.VERSION.RELEASE);

        File file = new File(fileName);

        // File.length returns 0 for a missing file, so no error is raised here.
        infoMap.put("file.size", String.valueOf(file.length()));

        String extension = FilenameUtils.getExtension(file.getName());
        // A leading dot is added only when an extension exists: "report.pdf" gives ".pdf", while
        // "README" stays "".
        if (extension.length() > 0) {
            extension = "." + extension;
        }

        infoMap.put("file.type", extension);
        infoMap.put("device.model", Build.MANUFACTURER + " " + Build.MODEL);
    }
}
