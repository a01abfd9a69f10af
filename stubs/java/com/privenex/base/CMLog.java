// Stands in for the office framework type com.privenex.base.CMLog: a log helper over android.util.Log.
package com.privenex.base;

import android.util.Log;

public class CMLog {
    public static void d(String tag, String msg) { Log.d(tag, String.valueOf(msg)); }
    public static void e(String tag, String msg) { Log.e(tag, String.valueOf(msg)); }
    public static void i(String tag, String msg) { Log.i(tag, String.valueOf(msg)); }
    public static void v(String tag, String msg) { Log.v(tag, String.valueOf(msg)); }

    public static void trace(StackTraceElement[] stack) {
        if (stack == null) return;
        for (StackTraceElement el : stack) Log.e("CMLog", "\tat " + el);
    }

    public static long startTimeTrace(String name) { return System.currentTimeMillis(); }
    public static void endTimeTrace(String name, long start) { Log.d("CMLog", name + " " + (System.currentTimeMillis() - start) + " ms"); }
}
