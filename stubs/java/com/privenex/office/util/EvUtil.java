// Stands in for the office framework type com.privenex.office.util.EvUtil: keyboard and debug helpers.
package com.privenex.office.util;

import android.content.Context;
import android.os.IBinder;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class EvUtil {
    public static void hideIme(Context context, IBinder windowToken) {
        if (context == null || windowToken == null) return;
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(windowToken, 0);
    }

    /** Shows the keyboard for view, giving it the focus; focusView is the view that held it. */
    public static void showIme(View view, View focusView) {
        if (view == null) return;
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    /** The UTF-16 code units of s as hex, for logs. */
    public static String stringToHex(String s) {
        if (s == null) return "";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            if (i > 0) sb.append(' ');
            sb.append(String.format("%04X", (int) s.charAt(i)));
        }
        return sb.toString();
    }
}
