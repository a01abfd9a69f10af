// Stands in for the office framework type com.privenex.util.PhImmUtil: hides the soft keyboard.
package com.privenex.util;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.IBinder;
import android.view.inputmethod.InputMethodManager;

public class PhImmUtil {
    public static void hideIme(Context context, IBinder windowToken) {
        if (context == null || windowToken == null) return;
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(windowToken, 0);
    }

    public static void hideIme(Fragment fragment, IBinder windowToken) {
        Activity a = fragment != null ? fragment.getActivity() : null;
        hideIme(a, windowToken);
    }
}
