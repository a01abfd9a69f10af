// Stands in for the office framework type com.privenex.util.Utils: display, locale, package and colour helpers.
package com.privenex.util;

import android.app.Activity;
import android.app.Fragment;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.OpenableColumns;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.privenex.define.CMDefine;

import java.util.Locale;

public class Utils {
    private static Context ctx(Object o) {
        if (o instanceof Context) return (Context) o;
        if (o instanceof Fragment) return ((Fragment) o).getActivity();
        return null;
    }

    private static float density(Object o) {
        Context c = ctx(o);
        return c != null ? c.getResources().getDisplayMetrics().density : 1f;
    }

    public static int dipToPixel(Context context, float dip) { return Math.round(dip * density(context)); }
    public static int dipToPixel(Fragment fragment, float dip) { return Math.round(dip * density(fragment)); }
    public static float dipToPx(Context context, float dip) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, context.getResources().getDisplayMetrics());
    }
    public static float dipToPx(Fragment fragment, float dip) { return dip * density(fragment); }

    public static int getDensityDpi(Context context) { return context.getResources().getDisplayMetrics().densityDpi; }
    public static int getDensityDpi(Fragment fragment) { Context c = ctx(fragment); return c != null ? getDensityDpi(c) : 160; }

    public static boolean isTablet(Context context) {
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
    public static boolean isPhone(Context context) { return !isTablet(context); }

    public static void setOrientationLock(Activity activity, boolean lock) {
        if (activity == null) return;
        if (!lock) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            return;
        }
        int o = activity.getResources().getConfiguration().orientation;
        activity.setRequestedOrientation(o == Configuration.ORIENTATION_LANDSCAPE
                ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
    }

    public static void fullScreenActivity(Activity activity) {
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public static int getStatusBarHeight(Window window) {
        Rect r = new Rect();
        window.getDecorView().getWindowVisibleDisplayFrame(r);
        return r.top;
    }

    /** 0 for left-to-right locales, 1 for right-to-left ones. */
    public static int getLocaleType(Locale locale) { return isRtolLocaleType(locale) ? 1 : 0; }
    public static boolean isRtolLocaleType(Locale locale) {
        if (locale == null) return false;
        String l = locale.getLanguage();
        return "ar".equals(l) || "iw".equals(l) || "he".equals(l) || "fa".equals(l) || "ur".equals(l);
    }

    public static boolean isAboveQ() { return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q; }
    public static boolean isAboveQWithNonStorageLegacy() {
        if (!isAboveQ()) return false;
        try {
            return !Environment.isExternalStorageLegacy();
        } catch (RuntimeException e) {
            return true;
        }
    }

    public static boolean doesPackageExist(Context context, String packageName) {
        if (context == null || packageName == null) return false;
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isEnabledImagePickIntent(PackageManager pm) {
        Intent i = new Intent(Intent.ACTION_PICK);
        i.setType("image/*");
        return pm != null && i.resolveActivity(pm) != null;
    }

    public static CMDefine.MimeInfo getMimeInfo(ContentResolver resolver, String uriString) {
        if (resolver == null || uriString == null) return null;
        Uri uri = Uri.parse(uriString);
        String type = resolver.getType(uri);
        String name = null;
        try (Cursor c = resolver.query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (c != null && c.moveToFirst()) name = c.getString(0);
        } catch (RuntimeException e) {
            // no name
        }
        if (type == null && name == null) return null;
        return new CMDefine.MimeInfo(type, name);
    }

    /** Engine colours are BGR; swaps the red and blue bytes (alpha kept). */
    public static int BGRtoRGB(int bgr) {
        return (bgr & 0xFF00FF00) | ((bgr & 0xFF) << 16) | ((bgr >> 16) & 0xFF);
    }

    public static void unbindDrawables(View view) {
        if (view == null) return;
        if (view.getBackground() != null) view.getBackground().setCallback(null);
        if (view instanceof ViewGroup && !(view instanceof android.widget.AdapterView)) {
            ViewGroup g = (ViewGroup) view;
            for (int i = 0; i < g.getChildCount(); i++) unbindDrawables(g.getChildAt(i));
            g.removeAllViews();
        }
    }
}
