package com.lordemex.clipboard;

import android.content.Context;

/**
 * Gives the one clipboard manager of the process.
 */
public class VeraClipboardFactory {
    private static VeraClipboardManager instance;

    public static synchronized VeraClipboardManager get(Context context) {
        if (instance == null) {
            instance = new VeraClipboardManager(context.getApplicationContext());
        }
        return instance;
    }
}
