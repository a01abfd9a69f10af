// Stands in for the office framework type com.privenex.sdk.ICopyPaste: the host's copy/paste hooks.
package com.privenex.sdk;

public interface ICopyPaste {
    /** Handed to beforePaste; the host calls performPaste to let the paste go on. */
    interface CallBackListener {
        void performPaste();
    }

    void beforePaste(CallBackListener callBack);
    void afterPaste(String text);
    void afterCopy(String text, String type);
    void afterSelection(String text);
}
