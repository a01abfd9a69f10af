/*
 * Keeps the state of the process that hosts the reader, mostly in static fields so that static
 * helpers such as Utils.getForeignContext can reach it without an instance. startup() must run
 * first: it publishes this object through getInstance() and through ProcessManager's
 * setInstance(). The setters fill in the reader's name, package and rewriting folders, and
 * getLaunchConfig() reads the installed READER_PACKAGE to say which reader classes the host
 * classes stand in for. loadVirtualizedApplicationOnce() then builds the reader's Application,
 * which getApplication() returns from then on. Calls that concern accounts and devices are refused
 * or only logged.
 */
package com.lordemex.common.virt;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.lordemex.common.identity.Identity;
import com.lordemex.common.interfaces.IConnectivityListener;
import com.lordemex.common.interfaces.ISessionTimeoutSink;
import com.lordemex.common.managers.ProcessManager;

import org.apache.commons.io.FilenameUtils;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * ProcessManager of the process "com.lordemex.common.virt", where a trusted third-party reader runs
 * inside this app (VirtActivity). It keeps what the running reader is (name, package, its home and
 * rewriting folders), its launch settings and the reader's own Application object. Accounts,
 * registration and mail belong to the main process, not to this one.
 */
public class VirtProcessManager extends ProcessManager {
    private static final String TAG = "VirtProcessManager";

    /** The one reader package VirtApi hands files to. */
    static final String READER_PACKAGE = "com.adobe.reader";

    /** There are two host activities (HostActivity1, HostActivity2), so at most two are mapped. */
    private static final int HOST_ACTIVITIES = 2;

    /**
     * Set only by startup(), so it stays null until the process manager has started.
     */
    private static VirtProcessManager sInstance;
    private static String sAppName;
    private static String sAppPackage;
    private static File sRewritingDir;
    private static File sRewritingOptimizedDir;
    /**
     * Static, so the once-only check in loadVirtualizedApplicationOnce holds for the whole process
     * and not just for one instance.
     */
    private static Application sVirtualizedApplication;

    /**
     * Builds the intent that starts a host activity on the file to open.
     */
    public interface IntentGenerator {
        Intent create(Context context, Class<?> hostActivity, File file);
    }

    /**
     * A public field, so other code can replace it. The default sets no flags and passes the file
     * as a file: URI.
     */
    public IntentGenerator intentGenerator = new IntentGenerator() {
        @Override
        public Intent create(Context context, Class<?> hostActivity, File file) {
            Intent intent = new Intent(context, hostActivity);
            intent.setAction(Intent.ACTION_VIEW);
            String ext = FilenameUtils.getExtension(file.getName());
            // The extension is lowercased because MimeTypeMap looks extensions up by their
            // lowercase form, so "DOC" and "doc" give the same type. An unknown extension leaves
            // the type null.
            String type = ext == null ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.toLowerCase());
            intent.setDataAndType(Uri.fromFile(file), type);
            return intent;
        }
    };

    private boolean started;
    private final List<IConnectivityListener> connectivityListeners = new ArrayList<>();
    private final List<ISessionTimeoutSink> sessionTimeoutSinks = new ArrayList<>();

    public VirtProcessManager() {
    }

    public static synchronized VirtProcessManager getInstance() {
        return sInstance;
    }

    @Override
    public void startup() {
        sInstance = this;
        setInstance(this);
        started = true;
        Utils.logD(TAG, "STARTUP");
    }

    @Override
    public boolean isStarted() {
        return started;
    }

    /**
     * Launch settings of the reader, read from its installed package: its launcher activity (hosted
     * by HostActivity1), the next activity (HostActivity2), its Application class, and
     * HostApplication as the host of that class.
     */
    public static LaunchConfig getLaunchConfig() throws PackageManager.NameNotFoundException {
        PackageManager pm = getContext().getPackageManager();
        PackageInfo info = pm.getPackageInfo(READER_PACKAGE, PackageManager.GET_ACTIVITIES);

        String startActivity = null;
        Intent launch = pm.getLaunchIntentForPackage(READER_PACKAGE);
        ComponentName component = launch == null ? null : launch.getComponent();
        if (component != null)
            startActivity = component.getClassName();

        // Holds the launcher first, then the package's other activities in declared order, without
        // duplicates, up to HOST_ACTIVITIES. For example, launcher A with activities [B, A, C]
        // gives [A, B]: B is added, and the loop stops before it reaches C.
        List<String> activities = new ArrayList<>();
        if (startActivity != null)
            activities.add(startActivity);
        if (info.activities != null) {
            for (ActivityInfo activity : info.activities) {
                if (activities.size() >= HOST_ACTIVITIES)
                    break;
                if (!activities.contains(activity.name))
                    activities.add(activity.name);
            }
        }
        // Stops here only when there is no launcher and the package declares no activities.
        if (activities.isEmpty())
            throw new PackageManager.NameNotFoundException("no activity in " + READER_PACKAGE);
        if (startActivity == null)
            startActivity = activities.get(0);

        ApplicationInfo appInfo = info.applicationInfo;
        // A reader that names no Application class gets the platform's plain Application as the
        // class for the host to extend.
        String applicationName = appInfo != null && appInfo.className != null
                ? appInfo.className : Application.class.getName();

        return new LaunchConfig(startActivity, READER_PACKAGE, applicationName, activities,
                HostApplication.class.getName());
    }

    /**
     * Creates the reader's Application from the rewritten host application class, once per process.
     */
    public synchronized void loadVirtualizedApplicationOnce(Class<?> hostApplication) throws Exception {
        if (sVirtualizedApplication != null)
            return;
        // Requires a public no-argument constructor. The reflective attach call happens before
        // onCreate, as the framework does, and gives the reader a context that wraps this
        // process's context together with the reader's package context.
        Application application = (Application) hostApplication.newInstance();
        Method attach = Application.class.getDeclaredMethod("attach", Context.class);
        attach.setAccessible(true);
        attach.invoke(application, new VeraContextWrapper(getContext(), Utils.getForeignContext()));
        // Stored before onCreate runs, so getApplication() already returns the reader's
        // Application during its own onCreate. It also means that if onCreate throws, a later call
        // does not build a second Application.
        sVirtualizedApplication = application;
        application.onCreate();
    }

    /**
     * The reader's Application once it is loaded, this process's own before that.
     */
    public static Application getApplication() {
        return sVirtualizedApplication != null ? sVirtualizedApplication : app;
    }

    public static String getAppName() {
        return sAppName;
    }

    public static void setAppName(String appName) {
        sAppName = appName;
    }

    public static String getAppPackage() {
        return sAppPackage;
    }

    public static void setAppPackage(String appPackage) {
        sAppPackage = appPackage;
    }

    /**
     * The reader's private folder inside this app: "app_virt/<package>".
     */
    public static File getAppHome() {
        // If the package was never set, String.valueOf turns null into a folder named "null". The
        // result of mkdirs is not checked.
        File home = new File(getContext().getDir("virt", Context.MODE_PRIVATE), String.valueOf(sAppPackage));
        home.mkdirs();
        return home;
    }

    public static File getRewritingDir() {
        return sRewritingDir;
    }

    public static void setRewritingDir(File dir) {
        sRewritingDir = dir;
    }

    public static File getRewritingOptimizedDir() {
        return sRewritingOptimizedDir;
    }

    public static void setRewritingOptimizedDir(File dir) {
        sRewritingOptimizedDir = dir;
    }

    @Override
    public Identity registerDevice(Identity identity, String deviceId, String deviceToken) {
        // Always throws, so callers in this process must not register devices.
        throw new UnsupportedOperationException("devices are registered in the main process");
    }

    @Override
    public void onSecureMailEnabled(boolean isSecureMailEnabled) {
        Utils.logD(TAG, "onSecureMailEnabled(" + isSecureMailEnabled + ") ignored in the virt process");
    }

    @Override
    public void onChangeAccessControlOnly(boolean accessControlOnly) {
        Utils.logD(TAG, "onChangeAccessControlOnly(" + accessControlOnly + ") ignored in the virt process");
    }

    @Override
    public String getAppVersionName() {
        try {
            return getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Returns null when the package manager cannot find this app's own package.
            return null;
        }
    }

    @Override
    public void registerConnectivityListener(IConnectivityListener listener) {
        connectivityListeners.add(listener);
    }

    @Override
    public void unregisterConnectivityListener(IConnectivityListener listener) {
        connectivityListeners.remove(listener);
    }

    @Override
    public void onSessionTimeout(Identity identity) {
        // Walks a copy of the list, so a sink may attach another sink during the callback without
        // breaking the loop. A sink added that way is first called on the next timeout.
        for (ISessionTimeoutSink sink : new ArrayList<>(sessionTimeoutSinks))
            sink.onSessionTimeout(identity);
    }

    @Override
    public void attachSessionTimeout(ISessionTimeoutSink listener) {
        sessionTimeoutSinks.add(listener);
    }
}
