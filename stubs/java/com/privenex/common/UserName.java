// Stand-in for the office framework type com.privenex.common.UserName: only the members this project's code uses.
package com.privenex.common;

import android.content.Context;
import android.preference.PreferenceManager;

public class UserName {
    private static final String KEY = "doc_author";
    public static void setDocAuthor(Context context, String author) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(KEY, author).apply();
    }
    public static String getDocAuthor(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(KEY, "");
    }
}
