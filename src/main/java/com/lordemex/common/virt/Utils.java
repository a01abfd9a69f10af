package com.lordemex.common.virt;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.lordemex.common.managers.ProcessManager;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * The app's log wrapper, plus the small helpers the virtualisation code needs (versions of
 * installed packages, type descriptors, the target app's context).
 */
public class Utils {

    private static final String TAG = "Utils";

    private Utils() {
    }

    public static void logV(String tag, String msg) {
        Log.v(tag, String.valueOf(msg));
    }

    public static void logD(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void logI(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void logW(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void logW(String tag, String msg, Throwable t) {
        Log.w(tag, String.valueOf(msg), t);
    }

    public static void logE(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void logE(String tag, String msg, Throwable t) {
        Log.e(tag, String.valueOf(msg), t);
    }

    /**
     * Logs a throwable under the name of the class that caught it.
     */
    public static void logE(Throwable t) {
        StackTraceElement caller = new Throwable().getStackTrace()[1];
        Log.e(simpleName(caller.getClassName()), String.valueOf(t), t);
    }

    /**
     * Logs the name of the calling method, for tracing the wrapped framework calls.
     */
    public static void logCall(String tag) {
        StackTraceElement caller = new Throwable().getStackTrace()[1];
        Log.v(tag, caller.getMethodName() + "()");
    }

    public static void logCall(String tag, String args) {
        StackTraceElement caller = new Throwable().getStackTrace()[1];
        Log.v(tag, caller.getMethodName() + args);
    }

    /**
     * Logs the whole stack of the current thread.
     */
    public static void printFullStackTrace() {
        printFullStackTrace(new Throwable("stack trace"));
    }

    public static void printFullStackTrace(Throwable t) {
        Log.d(TAG, Log.getStackTraceString(t));
    }

    /**
     * Version code of this app.
     */
    public static long getAppVersion(Context context) {
        return getAppVersion(context, context.getPackageName());
    }

    /**
     * Version code of an installed package, or -1 when it is not installed.
     */
    public static long getAppVersion(Context context, String packageName) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            return Build.VERSION.SDK_INT >= 28 ? info.getLongVersionCode() : info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }

    /**
     * Path of the installed APK of a package.
     */
    public static String getApkByPackageName(String packageName) throws PackageManager.NameNotFoundException {
        return ProcessManager.getContext().getPackageManager()
                .getApplicationInfo(packageName, 0).sourceDir;
    }

    /**
     * The package holding the host activities (HostActivity1, HostActivity2).
     */
    public static String getVirtPackageName() {
        return ProcessManager.getContext().getPackageName() + ".virt";
    }

    /**
     * "a.b.C" gives "La/b/C;".
     */
    public static String getTypeDescriptor(String className) {
        return "L" + className.replace('.', '/') + ";";
    }

    /**
     * "La/b/C;" gives "a.b.C".
     */
    public static String fromTypeDescriptor(String descriptor) {
        String name = descriptor;
        if (name.startsWith("L") && name.endsWith(";"))
            name = name.substring(1, name.length() - 1);
        return name.replace('/', '.');
    }

    /**
     * A context of the virtualised app, with its code and resources.
     */
    public static Context getForeignContext() {
        String pkg = VirtProcessManager.getAppPackage();
        try {
            return ProcessManager.getContext().createPackageContext(pkg,
                    Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException("virtualised package not installed: " + pkg, e);
        }
    }

    /**
     * True when a frame of the current stack belongs to the virtualised app's own code.
     */
    public static boolean isCallFromTargetApp() {
        String pkg = VirtProcessManager.getAppPackage();
        if (pkg == null)
            return false;
        for (StackTraceElement e : Thread.currentThread().getStackTrace()) {
            if (e.getClassName().startsWith(pkg + "."))
                return true;
        }
        return false;
    }

    /**
     * Sets a field, final or not, on the given object.
     */
    public static void forceSet(Object target, Field field, Object value) throws Exception {
        field.setAccessible(true);
        if (Modifier.isFinal(field.getModifiers())) {
            try {
                Field modifiers = Field.class.getDeclaredField("accessFlags");
                modifiers.setAccessible(true);
                modifiers.setInt(field, field.getModifiers() & ~Modifier.FINAL);
            } catch (NoSuchFieldException e) {
                Field modifiers = Field.class.getDeclaredField("modifiers");
                modifiers.setAccessible(true);
                modifiers.setInt(field, field.getModifiers() & ~Modifier.FINAL);
            }
        }
        field.set(target, value);
    }

    /**
     * Shows a long toast from any thread.
     */
    public static void toast(final String text) {
        final Context context = ProcessManager.getContext();
        logW(TAG, text);
        if (context == null)
            return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, text, Toast.LENGTH_LONG).show();
            }
        });
    }

    private static String simpleName(String className) {
        int dot = className.lastIndexOf('.');
        return dot < 0 ? className : className.substring(dot + 1);
    }
}
