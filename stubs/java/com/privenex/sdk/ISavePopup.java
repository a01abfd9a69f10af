// Stands in for the office framework type com.privenex.sdk.ISavePopup.
package com.privenex.sdk;

public interface ISavePopup {
    void onDone();
    void onCancel();
}
