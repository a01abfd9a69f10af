/*
 * Sets up the process-wide application object: a static singleton for context access, a lazily
 * built process manager chosen by the running process's name, and lifecycle callbacks that track
 * the resumed activity and foreground state. The constructor must run before getContext returns
 * anything but null, and onCreate builds and starts the process manager right after registering
 * the callbacks. Static fields are shared by every caller in the process, and the lifecycle
 * callbacks are the only writers of the top-activity and foreground fields. Activities named
 * OfficeLauncher also trigger setting a global internal path when created.
 */
package com.selsafen.android;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.multidex.MultiDexApplication;

import com.privenex.define.CMDefine;
import com.lordemex.common.managers.ProcessManager;
import com.lordemex.common.utils.ThreadUtils;
import com.lordemex.common.virt.Utils;
import com.lordemex.common.virt.VirtProcessManager;
import com.selsafen.android.managers.MainProcessManager;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class SelsafenApplication extends MultiDexApplication {
    private static final String TAG = "SelsafenApplication";
    /**
     * Set on each resume and never cleared, so it can still point at a paused or destroyed
     * activity.
     */
    private static Activity currentActivity;
    /**
     * True after any resume and false after any pause; while one activity pauses before the next
     * resumes, it briefly reads false.
     */
    private static boolean isForegrounded;
    private static Application singleton;
    private static Intent sIntent;    // this extra is from Old Vera's registration

    public static void setOldRegistrationIntent(Intent intent)
    {
        sIntent = intent;
    }

    public static Intent getOldRegistrationIntent()
    {
        return sIntent;
    }

    /**
     * The topmost <code>Activity</code> owned by this Application.
     *
     * @return Activity at the top of the stack.
     */
    public static Activity getTopActivity() {
        return currentActivity;
    }

    /**
     * Indicates whether any part of this Application is currently in the
     * foreground.
     *
     * @return true if this Application is in the foreground, false otherwise.
     */
    public static boolean isForegrounded() {
        return isForegrounded;
    }


    private ProcessManager procManager;

    public SelsafenApplication() {
        // Storing the instance here, before onCreate, lets static callers reach a Context as soon
        // as the framework has constructed the application.
        singleton = this;
    }


    public static Context getContext() {
        return singleton;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Thread utilities are initialized before the process manager starts, so startup code can
        // already rely on them.
        ThreadUtils.initialize();

        registerActivityLifecycleCallbacks(new LifecycleCallbacks());

        try {
            // Any failure while building or starting the manager is rethrown unchecked, so the
            // process fails to start instead of running without one.
            procManager = getProcessManager();
            procManager.startup();
        } catch (Throwable e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Builds the manager on the first call and returns the cached one afterwards; onCreate is
     * normally that first caller.
     */
    public ProcessManager getProcessManager() throws Exception {
        if(procManager == null) {
            Map<String, Class<? extends ProcessManager>> map = new HashMap<String, Class<? extends ProcessManager>>();
            // Only the process named "com.lordemex.common.virt" gets VirtProcessManager; every other
            // process, including an unknown name, gets MainProcessManager.
            map.put("com.lordemex.common.virt", VirtProcessManager.class);

            Class<? extends ProcessManager> clazz = map.get(getCustomProcessName());
            if(clazz == null) {
                clazz = MainProcessManager.class;
            }

            // newInstance needs a no-argument constructor; the manager is attached to this
            // application before it is cached and returned.
            ProcessManager instance = ProcessManager.class.cast(clazz.newInstance());
            instance.attach(this);
            this.procManager = instance;
        }
        return procManager;
    }

    /**
     * Scans the running processes for this pid and returns that entry's name, or the empty string
     * if none matches, which the map lookup then sends to MainProcessManager.
     */
    private String getCustomProcessName() {
        int pid = android.os.Process.myPid();
        String processName = "";
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);

        for (android.app.ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
            if (process.pid == pid) {
                processName = process.processName;
            }
        }

        return processName;
    }

    private class LifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            Utils.logD(TAG, String.format("%s::%s", activity.getClass().getName(), "(onCreate)"));

            // Matches any activity class whose fully qualified name ends in ".OfficeLauncher",
            // whatever its package.
            if (activity.getClass().getName().endsWith(".OfficeLauncher")) {
                // Point the office internal path at the "protected" folder in the app's files directory
                File currentDir = new File(getContext().getFilesDir(), "protected");
                // The trailing slash gives a directory prefix such as ".../files/protected/",
                // written before the activity's own onCreate code runs.
                CMDefine.InternalPath = currentDir.getAbsolutePath() + "/";
                Utils.logI(TAG, "Set CMDefine.InternalPath to " + CMDefine.InternalPath);
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
            Utils.logD(TAG, String.format("%s::%s", activity.getClass().getName(), "(onStart)"));
        }

        @Override
        public void onActivityResumed(Activity activity) {
            Utils.logD(TAG, String.format("%s::%s", activity.getClass().getName(), "(onResume)"));
            currentActivity = activity;
            isForegrounded = true;
        }

        @Override
        public void onActivityPaused(Activity activity) {
            Utils.logD(TAG, String.format("%s::%s", activity.getClass().getName(), "(onPause)"));
            isForegrounded = false;
        }

        @Override
        public void onActivityStopped(Activity activity) {
            Utils.logD(TAG, String.format("%s::%s", activity.getClass().getName(), "(onStop)"));
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            Utils.logD(TAG, String.format("%s::%s", activity.getClass().getName(), "(onActivitySaveInstanceState)"));
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            Utils.logD(TAG, String.format("%s::%s", activity.getClass().getName(), "(onDestroy)"));
        }
    }

}
