// Stands in for the office framework type com.privenex.sdk.IProgressCallback.
package com.privenex.sdk;

public interface IProgressCallback {
    enum CALLBACK_PROGRESS_TYPE { OPEN }

    void onProgressCallback(CALLBACK_PROGRESS_TYPE type, boolean show);
}
