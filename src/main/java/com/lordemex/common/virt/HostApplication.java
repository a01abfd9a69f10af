/*
 * An Application subclass that stores the most recently constructed instance in a static field for
 * getInstance, and logs both its construction and its onCreate.
 */
package com.lordemex.common.virt;

import android.app.Application;

public class HostApplication extends Application {
    private static HostApplication singleton = null;

    public HostApplication() {
        // The field is set in the constructor, before onCreate runs; getInstance returns null
        // until some instance has been constructed.
        singleton = this;
        Utils.logV("VIRT_TRACE", "HostApplication() inheriting from class " + getClass().getSuperclass().getName());
    }

    @Override
    public void onCreate() {
        Utils.logV("VIRT_TRACE", "HostApplication.onCreate() inheriting from class " + getClass().getSuperclass().getName());
        super.onCreate();
    }

    /**
     * Gets the singleton host application instance.
     * @return              the singleton instance.
     */
    public static HostApplication getInstance() {
        return singleton;
    }
}
