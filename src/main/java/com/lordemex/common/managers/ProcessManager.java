package com.lordemex.common.managers;

import android.app.Application;
import android.content.Context;

import com.lordemex.common.identity.Identity;
import com.lordemex.common.interfaces.IConnectivityListener;
import com.lordemex.common.interfaces.ISessionTimeoutSink;
import com.lordemex.common.migration.Migration;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide base class. A subclass must be registered with setInstance, and getInstance returns
 * null until then.
 */
public abstract class ProcessManager {

    private static ProcessManager mInstance;
    protected static Application app;
    private String mLastViewedDocId;

    /**
     * Migrations queued for this process.
     */
    protected List<Migration> pendingMigrations = new ArrayList<Migration>();

    public static synchronized ProcessManager getInstance() {
        return mInstance;
    }

    public static synchronized void setInstance(ProcessManager inst) {
        mInstance = inst;
    }

    /**
     * Relies on setInstance having run; otherwise mInstance is null here.
     */
    public static String getVersionName() {
        return mInstance.getAppVersionName();
    }
    
    protected ProcessManager() {}

    /**
     * Attach an application to this manager.
     *
     * @param application the application of this process
     */
    public void attach(Application application) {
        // app is static, so attaching through any instance sets the context for the whole process.
        // getContext returns null until then. NotificationsManager and SecureMailManager read it
        // in their constructors.
        app = application;
    }

    /**
     * Get the static application context for this process.
     *
     * @return current application context
     */
    public static Context getContext() {
        return app;
    }

    public abstract boolean isStarted();

    public void setLastViewedDocId(String docId) {
        this.mLastViewedDocId = docId;
    }

    public String getLastViewedDocId() {
        return mLastViewedDocId;
    }

    /**
     * Perform any required initialization for this process.
     */
    public abstract void startup();

    public abstract Identity registerDevice(Identity identity, String deviceId,
                                            String deviceToken);

    public abstract void onSecureMailEnabled(boolean isSecureMailEnabled);

    public abstract void onChangeAccessControlOnly(boolean accessControlOnly);
    
    /**
     * Get the current version name for this app
     * 
     * @return version name
     */
    public abstract String getAppVersionName();

    public abstract void registerConnectivityListener(IConnectivityListener listener);
    public abstract void unregisterConnectivityListener(IConnectivityListener listener);

    public abstract void onSessionTimeout(Identity identity);

    public void addMigration(Migration migration) {
        // Only queues the migration; nothing in this class runs the pending list.
        pendingMigrations.add(migration);
    }

    public abstract void attachSessionTimeout(ISessionTimeoutSink listener);
}
