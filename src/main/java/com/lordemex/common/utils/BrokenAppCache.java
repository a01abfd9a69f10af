/*
 * Keeps per-app "broken" flags in private SharedPreferences, keyed by app id and that app's
 * version, and wipes all flags whenever the value from Utils.getAppVersion(context) differs from
 * the one stored. setApplicationBroken writes a flag; isApplicationBroken reads it only after that
 * version check.
 */
package com.lordemex.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.lordemex.common.virt.Utils;

import java.util.Locale;

public class BrokenAppCache {

    private static String BROKEN_APP_CACHE = "broken_apps";
    private static String KEY_APP_VERSION = "com.selsafen.android";

    /**
     * Builds the flag key, e.g. appId "a.b" with version 7 gives "a.b.7", so a new version of the
     * app starts unflagged.
     */
    private static String getApplicationId(String appId, long versionId) {
        return String.format(Locale.getDefault(), "%s.%d", appId, versionId);
    }

    public static boolean isApplicationBroken(Context context, String appId) {
        long appVersionValue = Utils.getAppVersion(context);
        SharedPreferences preferences = context.getSharedPreferences(BROKEN_APP_CACHE, Context.MODE_PRIVATE);
        // On first use the stored default of -1 differs from the current value, so the cache is
        // cleared and false is returned.
        if (preferences.getLong(KEY_APP_VERSION, -1) != appVersionValue) {
            // The host app version changed: reset the cache
            SharedPreferences.Editor editor = preferences.edit();
            editor.clear();
            editor.putLong(KEY_APP_VERSION, appVersionValue);
            editor.commit();
            return false;
        }

        return preferences.getBoolean(getApplicationId(appId, Utils.getAppVersion(context, appId)), false);
    }

    public static void setApplicationBroken(Context context, String appId) {
        long versionId = Utils.getAppVersion(context, appId);
        SharedPreferences preferences = context.getSharedPreferences(BROKEN_APP_CACHE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(getApplicationId(appId, versionId), true);
        editor.commit();
    }
}
