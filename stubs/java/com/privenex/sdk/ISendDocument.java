// Stands in for the office framework type com.privenex.sdk.ISendDocument.
package com.privenex.sdk;

import android.app.Activity;

public interface ISendDocument {
    void onClickSendDocument(String filePath);
    void onClickSendDocument(Activity activity, String filePath);
}
