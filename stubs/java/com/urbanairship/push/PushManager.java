// Stands in for the push-notification service's push manager (not served).
package com.urbanairship.push;

import java.util.UUID;

public class PushManager {
    private final String channelId = UUID.randomUUID().toString();
    private boolean userNotificationsEnabled;

    public void setUserNotificationsEnabled(boolean enabled) {
        userNotificationsEnabled = enabled;
    }

    public String getChannelId() {
        return userNotificationsEnabled ? channelId : null;
    }
}
