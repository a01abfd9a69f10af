// Stands in for the push-notification service's SDK (not served): taking off makes the push manager
// with a channel id of this install; no message is ever delivered through it.
package com.urbanairship;

import android.app.Application;

import com.urbanairship.push.PushManager;

public class UAirship {
    private static volatile UAirship shared;
    private final PushManager pushManager = new PushManager();

    public static void takeOff(Application application) {
        if (shared == null) {
            shared = new UAirship();
        }
    }

    public static UAirship shared() {
        if (shared == null) {
            throw new IllegalStateException("takeOff must be called first");
        }
        return shared;
    }

    public PushManager getPushManager() {
        return pushManager;
    }
}
