// Stands in for the crash-reporting SDK's core kit (not served): it keeps the user id and keys it is
// given and reports nothing anywhere.
package com.crashlytics.android.core;

import io.fabric.sdk.android.Kit;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CrashlyticsCore extends Kit {
    private static volatile CrashlyticsCore instance;
    private final boolean disabled;
    private final Map<String, String> values = new ConcurrentHashMap<>();
    private volatile String userIdentifier;

    private CrashlyticsCore(boolean disabled) {
        this.disabled = disabled;
        instance = this;
    }

    public static CrashlyticsCore getInstance() {
        return instance;
    }

    public void setUserIdentifier(String identifier) {
        userIdentifier = identifier;
    }

    public void setString(String key, String value) {
        values.put(key, value);
    }

    public static class Builder {
        private boolean disabled;

        public Builder disabled(boolean disabled) {
            this.disabled = disabled;
            return this;
        }

        public CrashlyticsCore build() {
            return new CrashlyticsCore(disabled);
        }
    }
}
