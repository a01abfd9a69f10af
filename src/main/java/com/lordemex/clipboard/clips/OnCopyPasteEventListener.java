package com.lordemex.clipboard.clips;

/**
 * Told when text copied from a protected document is taken off the system clipboard: true when it
 * was kept for pasting as the policy allows, false when the policy refused it.
 */
public interface OnCopyPasteEventListener {
    void sendCopyPasteEvent(boolean success);
}
