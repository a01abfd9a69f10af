// Stand-in for the office framework type com.privenex.common.toast.ToastManager: only the members this project's code uses.
package com.privenex.common.toast;

import android.app.Fragment;
import android.content.Context;
import android.widget.Toast;

public enum ToastManager {
    INSTANCE;

    public void onMessage(Context context, int resId) { onMessage(context, resId, Toast.LENGTH_SHORT); }
    public void onMessage(Context context, int resId, int duration) {
        if (context != null) Toast.makeText(context, resId, duration).show();
    }
    public void onMessage(Context context, String msg) {
        if (context != null) Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
    public void onMessage(Fragment fragment, int resId) {
        if (fragment != null) onMessage(fragment.getActivity(), resId);
    }
}
