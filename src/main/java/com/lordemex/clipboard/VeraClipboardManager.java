package com.lordemex.clipboard;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.lordemex.clipboard.clips.OnCopyPasteEventListener;
import com.lordemex.clipboard.provider.ClipboardProvider;

import java.util.HashMap;
import java.util.Map;

/**
 * Applies a document's copy/paste policy to what is copied while it is open:
 * SYSTEM leaves the copy on the system clipboard; VERA moves it to the app's own clipboard
 * (ClipboardProvider), where every protected document can paste it; DOCUMENT keeps it for the
 * document it came from only. paste() lends the kept clip to the system clipboard for the document's
 * paste alone. wipe() clears the system clipboard when a document closes and leaves its mode.
 */
public class VeraClipboardManager implements ClipboardManager.OnPrimaryClipChangedListener {
    public enum ClipboardType {
        SYSTEM, VERA, DOCUMENT
    }

    private final Context context;
    private final ClipboardManager system;
    private final Map<String, ClipData> documentClips = new HashMap<>();
    private ClipboardType type = ClipboardType.SYSTEM;
    private String docId;
    private OnCopyPasteEventListener listener;
    private boolean clearing;

    VeraClipboardManager(Context context) {
        this.context = context;
        this.system = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        system.addPrimaryClipChangedListener(this);
    }

    public synchronized void configure(ClipboardType type, String docId, OnCopyPasteEventListener listener) {
        this.type = type;
        this.docId = docId;
        this.listener = listener;
    }

    /** The clip that the document being shown may paste under its policy. */
    public synchronized ClipData getClip() {
        switch (type) {
            case VERA:
                return ClipboardProvider.getClipData(context);
            case DOCUMENT:
                return documentClips.get(docId);
            default:
                return system.getPrimaryClip();
        }
    }

    /** Runs the document's paste with the clip its policy keeps for it on the system clipboard, and takes it off again. */
    public synchronized void paste(Runnable paste) {
        ClipData clip = type == ClipboardType.SYSTEM ? null : getClip();
        if (clip == null) {
            paste.run();
            return;
        }
        clearing = true;
        try {
            system.setPrimaryClip(clip);
            paste.run();
        } finally {
            clear();
        }
    }

    public synchronized void wipe() {
        clear();
        configure(ClipboardType.SYSTEM, null, null);
    }

    private void clear() {
        clearing = true;
        try {
            system.clearPrimaryClip();
        } finally {
            clearing = false;
        }
    }

    @Override
    public synchronized void onPrimaryClipChanged() {
        ClipData clip = system.getPrimaryClip();
        if (clearing || clip == null || clip.getItemCount() == 0) {
            return;
        }
        switch (type) {
            case SYSTEM:
                report(true);
                return;
            case VERA:
                ClipboardProvider.setClipData(context, clip);
                break;
            case DOCUMENT:
                documentClips.put(docId, clip);
                break;
        }
        clear();
        report(true);
    }

    private void report(boolean success) {
        if (listener != null) {
            listener.sendCopyPasteEvent(success);
        }
    }
}
