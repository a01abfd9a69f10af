// Stand-in for the office framework type com.privenex.document.function.clipboard.PhClipboardManager: only the members this project's code uses.
package com.privenex.document.function.clipboard;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/** The system clipboard plus the office's own copy of the last text it put there. */
public class PhClipboardManager {
    private static PhClipboardManager sInstance;
    private static String sPolarisText;
    private final ClipboardManager mClipboard;

    private PhClipboardManager(Context context) {
        mClipboard = (ClipboardManager) context.getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
    }

    public static synchronized PhClipboardManager getInstance(Context context) {
        if (sInstance == null) sInstance = new PhClipboardManager(context);
        return sInstance;
    }

    public void setText(String text) {
        if (mClipboard == null) return;
        if (text == null) {
            mClipboard.setPrimaryClip(ClipData.newPlainText("", ""));
        } else {
            mClipboard.setPrimaryClip(ClipData.newPlainText("office", text));
        }
    }

    public String getText() {
        if (mClipboard == null || !mClipboard.hasPrimaryClip()) return null;
        ClipData clip = mClipboard.getPrimaryClip();
        if (clip == null || clip.getItemCount() == 0 || clip.getItemAt(0).getText() == null) return null;
        String text = clip.getItemAt(0).getText().toString();
        return text.length() == 0 ? null : text;
    }

    public void setPolarisText(String text) { sPolarisText = text; }
    public String getPolarisText() { return sPolarisText; }
}
