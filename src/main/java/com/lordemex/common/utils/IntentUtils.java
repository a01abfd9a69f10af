/*
 * Finds the package of the application that sent an intent to an activity. getIntentOrigin calls
 * getIntentOriginLollipop, which first asks the activity for its calling component. Only if that
 * fails does it scan a file URI path under external storage for any of the given package names.
 * Each step signals failure by throwing PackageNotFound, and any other throwable is logged and
 * converted to PackageNotFound, so callers handle a single checked exception.
 */
package com.lordemex.common.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.lordemex.common.virt.Utils;

import java.io.File;

public class IntentUtils {

    /**
     * Carries no message; its type alone means the origin was not found.
     */
    public static class PackageNotFound extends Exception {
        private static final long serialVersionUID = 1L;
    }

    /**
     * Returns intent origin (package name of the application which sent the intent),
     * taken from the calling activity or, failing that, from the intent's file URI.
     *
     * @param activity     - activity which received the intent
     * @param intent       - received intent
     * @param packageNames - list of packages to search for in the file URI path
     * @return package name of the intent origin
     * @throws PackageNotFound when the origin could not be determined
     */
    public static String getIntentOrigin(final Activity activity, final Intent intent,
                                         final String[] packageNames) throws PackageNotFound {
        String result = null;

        try {
            result = getIntentOriginLollipop(activity, intent, packageNames);
        } catch (final PackageNotFound e) {
            // Rethrown unchanged so that an expected failure is not logged as an error.
            throw e;
        } catch (final Throwable t) {
            Utils.logE(t);
            throw new PackageNotFound();
        }

        return result;
    }

    /**
     * Only file: URIs whose path lies under the external storage directory are examined. The rest
     * of the path is split on '/' and the segments are checked in order against every name; the
     * first match wins. For example, <external>/com.example.app/out.pdf gives the segments "",
     * "com.example.app" and "out.pdf", so com.example.app is returned if it is listed.
     */
    private static String getIntentOriginByUri(final Activity activity,
                                               final Intent intent, final String[] packageNames) throws PackageNotFound {
        final Uri uri = intent.getData();

        if (uri != null) {
            final String scheme = uri.getScheme();
            if (scheme != null && scheme.equals("file")) {
                final String path = uri.getPath();
                final File externalPath = Environment
                    .getExternalStorageDirectory();

                if (path != null
                    && path.startsWith(externalPath.getAbsolutePath())) {

                    final String[] trimmedPath = path.substring(
                        externalPath.getAbsolutePath().length(),
                        path.length()).split("/");

                    for (final String headPath : trimmedPath) {
                        for (final String packageName : packageNames) {
                            if (headPath.equals(packageName)) {
                                return packageName;
                            }
                        }
                    }
                }
            }
        }

        throw new PackageNotFound();
    }

    /**
     * The calling activity is tried first, and the URI path is used only as a fallback.
     */
    private static String getIntentOriginLollipop(final Activity activity,
                                                  final Intent intent, final String[] packageNames) throws PackageNotFound {
        String result = null;

        try {
            result = getIntentOriginByCallingActivity(activity);
        } catch (final PackageNotFound ep) {
            try {
                result = getIntentOriginByUri(activity, intent, packageNames);
            } catch (final PackageNotFound eu) {
                // A new exception replaces the one from the URI lookup, so the caller sees the
                // same failure whichever step failed.
                throw new PackageNotFound();
            }
        }

        return result;
    }

    /**
     * getCallingActivity is non-null only when the activity was started for a result.
     */
    private static String getIntentOriginByCallingActivity(final Activity activity)
        throws PackageNotFound {
        String result = null;

        final ComponentName callingApplication = activity.getCallingActivity();

        if (callingApplication != null) {
            final String packageName = callingApplication.getPackageName();

            // A caller from this app's own package is not reported, so that case also throws.
            if (!packageName.equals(activity.getPackageName())) {
                result = packageName;
            }
        }

        if (result == null) {
            throw new PackageNotFound();
        }

        return result;
    }
}
