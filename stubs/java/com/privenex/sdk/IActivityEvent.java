// Stands in for the office framework type com.privenex.sdk.IActivityEvent: the host's hooks into the office activities.
package com.privenex.sdk;

import android.app.Activity;

public interface IActivityEvent {
    void onCreate(Activity activity);
    void onResume(Activity activity);
    void onPause(Activity activity);
}
