// Stands in for the office framework type com.privenex.sdk.IUserCustomDialog.
package com.privenex.sdk;

import android.app.Activity;
import android.app.Dialog;

public interface IUserCustomDialog {
    enum CUSTOM_DIALOG_TYPE { PRINT }

    Dialog getCustomDialog(CUSTOM_DIALOG_TYPE type, Activity activity, Runnable ok, Runnable cancel);
}
