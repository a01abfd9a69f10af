// Stand-in for the office framework type com.privenex.common.config.RuntimeConfig: only the members this project's code uses.
package com.privenex.common.config;

import android.content.Context;
import android.preference.PreferenceManager;

public class RuntimeConfig {
    private static final RuntimeConfig sInstance = new RuntimeConfig();
    public static RuntimeConfig getInstance() { return sInstance; }

    public void setStringPreference(Context context, String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
    }
    public void setIntPreference(Context context, String key, int value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(key, value).apply();
    }
    public String getStringPreference(Context context, String key, String defValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, defValue);
    }
    public void setIntPreference(Context context, int key, int value) {
        setIntPreference(context, String.valueOf(key), value);
    }
}
